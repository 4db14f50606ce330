/*
 * Presents a choice list as a list view on a BaseScreen. The constructor posts PickerSetup to the
 * host, and that later creates the adapter and list. addItem polls every 100 ms until the adapter
 * exists. getLabel, select and getSelectedPosition use adapter or listView directly, so they need
 * setup to have run first.
 */
package unnamed;

import android.widget.ListView;

import de.game.MainActivity;

public final class SpinnerPicker extends BaseScreen implements ItemList {

    /**
     * Volatile, so addItem's polling loop sees the adapter that PickerSetup assigns.
     */
    volatile PickerAdapter adapter;
    PickerView listView;

    Result command = ChoiceList.EMPTY_COMMAND;
    int selectedPosition = -1;

    public SpinnerPicker(MainActivity host, ChoiceList choices) {
        super(host, choices, true);
        host.post(new PickerSetup(this, host));
    }

    @Override
    public final int addItem(String label, Image icon) {
        // The adapter is created on the UI thread; wait until it exists.
        while (this.adapter == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return this.adapter.addEntry(label, icon);
    }

    @Override
    public final String getLabel(int index) {
        return this.adapter.getItem(index).label;
    }

    @Override
    public final void select(int index, boolean selected) {
        if (selected) {
            this.listView.setSelection(index);
        }
    }

    @Override
    public final int getSelectedPosition() {
        // A stored -1 means nothing is recorded, so the list view's own selection is returned
        // instead, with INVALID_POSITION reported as -1.
        if (this.selectedPosition == -1) {
            int select = this.listView.getSelectedItemPosition();
            if (select == ListView.INVALID_POSITION) {
                select = -1;
            }
            return select;
        }
        return this.selectedPosition;
    }
}
