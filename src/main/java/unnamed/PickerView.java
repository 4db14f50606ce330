package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.game.MainActivity;

/** The Android list of a SpinnerPicker: a click selects the row and fires the list's command. */
final class PickerView extends ListView implements AdapterView.OnItemClickListener {

  private final SpinnerPicker owner;

  PickerView(SpinnerPicker owner, MainActivity host) {
    super(host);
    this.owner = owner;
    setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    owner.selectedPosition = position;
    Platform.currentPresenter().view.dispatch(owner.command, owner.state);
  }
}
