/*
 * Shows read-only inventory rows, each with a type name and a status. getView inflates a fresh row
 * every call. It rewrites a "Y" or "N" status in place on the shared item to "Yes" or "No", then
 * styles the text by that result. "Yes" shows in bold primary colour and "No" in plain black.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.VehicleInventoryStatus;

import java.util.ArrayList;

public class InventoryAdapterManager extends ArrayAdapter<VehicleInventoryStatus> {
    Context context;
    int layout;
    LayoutInflater layoutInflater;
    ArrayList<VehicleInventoryStatus> inventory_list;

    public InventoryAdapterManager(Context context, int layout, ArrayList<VehicleInventoryStatus> inventory_list) {
        super(context, layout, inventory_list);
        this.context = context;
        this.layout = layout;
        this.inventory_list = inventory_list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();
        convertView = layoutInflater.inflate(layout, parent, false);
        viewHolder.inventory_name = ((TextView) convertView.findViewById(R.id.inventory_name));
        viewHolder.inventory_status = ((TextView) convertView.findViewById(R.id.status));

        // The item itself is changed, so the list keeps "Yes" or "No" afterwards. Those words do
        // not match "Y" or "N" ignoring case, so later binds leave them as they are. status must
        // not be null, or equalsIgnoreCase throws.
        if (inventory_list.get(position).status.equalsIgnoreCase("Y")) {
            inventory_list.get(position).status = "Yes";
        } else if (inventory_list.get(position).status.equalsIgnoreCase("N")) {
            inventory_list.get(position).status = "No";
        }
        viewHolder.inventory_name.setText(inventory_list.get(position).type);
        viewHolder.inventory_status.setText(inventory_list.get(position).status);

        // Any status other than "Yes" or "No" is shown as it is, in the layout's default colour
        // and typeface.
        if ("Yes".equals(inventory_list.get(position).status)) {
            viewHolder.inventory_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.inventory_status.setTypeface(null, Typeface.BOLD);
        } else if ("No".equals(inventory_list.get(position).status)) {
            viewHolder.inventory_status.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.inventory_status.setTypeface(null, Typeface.NORMAL);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView inventory_name, inventory_status;
    }
}
