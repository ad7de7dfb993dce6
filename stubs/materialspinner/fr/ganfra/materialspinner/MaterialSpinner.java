// Stand-in for the material-spinner library (fr.ganfra), which no registry here serves: only what the app
// calls. A spinner whose layout sets app:ms_hint shows the hint as position 0; item k of the app's adapter is
// position k + 1, and getSelectedItem() returns that item.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Unlike the fr.ganfra MaterialSpinner, which draws its own underline, floating label and error
 * text, this stub draws nothing beyond AppCompatSpinner and the grey hint row.
 */
public class MaterialSpinner extends AppCompatSpinner {
    private final CharSequence hint;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = readHint(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hint = readHint(context, attrs);
    }

    private static CharSequence readHint(Context context, AttributeSet attrs) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!"ms_hint".equals(attrs.getAttributeName(i))) continue;
            int res = attrs.getAttributeResourceValue(i, 0);
            return res != 0 ? context.getText(res) : attrs.getAttributeValue(i);
        }
        return null;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(hint == null || adapter == null ? adapter : new HintAdapter(adapter));
    }

    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter items;

        HintAdapter(SpinnerAdapter items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView() : items.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView() : items.getDropDownView(position - 1, reusable(convertView), parent);
        }

        private View reusable(View convertView) {
            return convertView != null && convertView.getTag() == hint ? null : convertView;
        }

        private View hintView() {
            TextView view = new TextView(getContext());
            view.setText(hint);
            view.setTextColor(Color.GRAY);
            view.setPadding(16, 16, 16, 16);
            view.setTag(hint);
            return view;
        }
    }
}
