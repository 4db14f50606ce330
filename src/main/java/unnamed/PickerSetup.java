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
        // addItem spins until this field is set.
        this.owner.adapter = new PickerAdapter(this.owner);
        this.owner.view2 = new PickerView(this.owner, this.host);
        this.owner.view2.setAdapter(this.owner.adapter);
        // -1, -1 means MATCH_PARENT for width and height.
        this.owner.view2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        ((LinearLayout) this.owner.content).addView(this.owner.view2);
        // The title is refreshed only once the list is attached.
        this.owner.refreshTitle();
    }

}
