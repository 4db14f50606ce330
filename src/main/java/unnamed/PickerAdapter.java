/*
 * Turns the picker's label-and-icon entries into list rows, keeping them in insertion order in one
 * list. Entries arrive through addEntry, which appends a SpinnerItem and posts an AdapterObserver
 * to the host for each one. getView builds a horizontal icon-plus-text row only once per view and
 * refills it on reuse, so it relies on the image being child 0 and the text child 1.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class PickerAdapter extends BaseAdapter {
    
    private SpinnerPicker owner;
    private ArrayList items = new ArrayList();

    PickerAdapter(final SpinnerPicker owner) {
        this.owner = owner;
    }

    public final int addEntry(String label, Object icon) {
        SpinnerItem item = new SpinnerItem(this);
        item.icon = icon;
        item.label = label;
        this.items.add(item);
        owner.host.post(new AdapterObserver(this));
        // Each SpinnerItem is a new object, so lastIndexOf finds this entry; with three earlier
        // entries it returns 3.
        return this.items.lastIndexOf(item);
    }

    @Override
    public final SpinnerItem getItem(final int index) {
        return (SpinnerItem) this.items.get(index);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A row is built only when no view is passed in; any view passed in is cast to
        // LinearLayout, so it must be a row this adapter built.
        if (view == null) {
            LinearLayout layout = new LinearLayout(this.owner.host);
            layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            ImageView image = new ImageView(this.owner.host);
            TextView text = new TextView(this.owner.host);
            layout.addView(image);
            layout.addView(text);
            text.setTextAppearance(layout.getContext(), android.R.style.TextAppearance_Large);
            view = layout;
        }
        LinearLayout layout = (LinearLayout) view;
        SpinnerItem containerItem = this.getItem(position);
        TextView textView = (TextView) layout.getChildAt(1);
        textView.setText(containerItem.label);
        textView.setLines(1);
        // Rows without an icon clear the image a recycled row may still show.
        if (containerItem.icon != null) {
            final ImageView image = (ImageView) layout.getChildAt(0);
            Image icon = (Image) containerItem.icon;
            // Mutability decides the cast: mutable icons are BitmapSurface, all others ResourceIcon.
            if (icon.isMutable()) {
                image.setImageBitmap(((BitmapSurface) icon).bitmap);
            } else {
                image.setImageBitmap(((ResourceIcon) icon).resource);
            }
        } else {
            ((ImageView) layout.getChildAt(0)).setImageDrawable(null);
        }
        return view;
    }
}
