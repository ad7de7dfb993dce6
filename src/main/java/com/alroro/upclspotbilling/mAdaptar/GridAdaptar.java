/*
 * Builds the cells of a grid from two parallel arrays: the label at a position comes from names
 * and its icon from images at the same index. The cell count follows names alone, so images must
 * hold at least as many entries. A recycled cell is reused, and only its text and icon are set
 * again.
 */
package com.alroro.upclspotbilling.mAdaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroro.upclspotbilling.R;

// One cell per name with its icon, for the meter status and meter make grids.
public class GridAdaptar extends BaseAdapter {
    private final Context context;
    /**
     * Labels of the cells; their length sets getCount, and each label is also the item that
     * getItem returns.
     */
    private final String[] names;
    private final int[] images;

    public GridAdaptar(Context context, String[] names, int[] images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid offers one; inflating with attachToRoot false
        // leaves attaching the new view to the grid.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adaptar_grid, parent, false);
        ((TextView) view.findViewById(R.id.txt)).setText(names[position]);
        ((ImageView) view.findViewById(R.id.img)).setImageResource(images[position]);
        return view;
    }
}
