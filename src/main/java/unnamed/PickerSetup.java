/*
 * Builds the picker's list UI when run: it creates the adapter and PickerView, attaches the
 * adapter, adds the view at full size to the owner's content layout, then refreshes the title.
 */
package unnamed;

import android.widget.LinearLayout;

import de.game.MainActivity;

final class PickerSetup implements Runnable {

    private SpinnerPicker owner;
    private final MainActivity host;

    PickerSetup(SpinnerPicker owner, MainActivity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void run() {
        // Setting adapter first ends the polling loop in SpinnerPicker.addItem, so entries may be
        // added before listView is assigned.
        this.owner.adapter = new PickerAdapter(this.owner);
        this.owner.listView = new PickerView(this.owner, this.host);
        this.owner.listView.setAdapter(this.owner.adapter);
        this.owner.listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        ((LinearLayout) this.owner.content).addView(this.owner.listView);
        this.owner.refreshTitle();
    }

}
