/*
 * Lists inventory items, each with a name and yes/no buttons that record an answer. getView
 * rebuilds each row from the item's stored "Y" or "N". A tap writes that letter into the item. It
 * also stores the item at the same index in DataManager's interior or exterior list, chosen by
 * comparing the item's type with the localized interior and exterior strings. The two select
 * helpers only swap the button background images.
 */
package com.pelrilix.uk.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.DataManager;
import com.pelrilix.uk.Wrapper.InventoryWrapper;

import java.util.ArrayList;

public class InventoryAdapter extends ArrayAdapter<InventoryWrapper> {
    Context context;
    int layout;
    LayoutInflater layoutInflater;
    ArrayList<InventoryWrapper> inventory_list;

    public InventoryAdapter(Context context, int layout, ArrayList<InventoryWrapper> inventory_list) {
        super(context, layout, inventory_list);
        this.context = context;
        this.layout = layout;
        this.inventory_list = inventory_list;
        // Activity.LAYOUT_INFLATER_SERVICE is inherited from Context, so this is the ordinary
        // layout inflater.
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call inflates a fresh row, so both buttons start from
        // their layout backgrounds and then show the item's stored answer, if any.
        final ViewHolder viewHolder = new ViewHolder();
        convertView = layoutInflater.inflate(layout, parent, false);
        viewHolder.inventory_name = ((TextView) convertView.findViewById(R.id.inventory_name));
        viewHolder.yes = (Button) convertView.findViewById(R.id.yes);
        viewHolder.no = (Button) convertView.findViewById(R.id.no);


        viewHolder.inventory_name.setText(inventory_list.get(position).getInventory_name());
        // The literal is compared first, so a null answer does not throw and leaves both buttons
        // with their layout backgrounds.
        if ("Y".equals(inventory_list.get(position).getSelected())) {
            selectYesButton(viewHolder.yes, viewHolder.no);
        } else if ("N".equals(inventory_list.get(position).getSelected())) {
            selectNoButton(viewHolder.no, viewHolder.yes);
        }
        viewHolder.yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter's context to be an Activity, or it throws a
                // ClassCastException.
                ApplicationUtils.hideSoftKeyboard((Activity) context);
                selectYesButton(viewHolder.yes, viewHolder.no);
                InventoryWrapper _inventoryWrapper = inventory_list.get(position);
                _inventoryWrapper.setSelected("Y");
                // The type is matched case-insensitively against localized strings, and the
                // adapter's position is used as the index into DataManager's list. That list must
                // therefore line up with this adapter's list; for example, an interior item at
                // position 2 replaces entry 2. A type matching neither string updates only the
                // wrapper itself.
                if (inventory_list.get(position).getInventory_type().equalsIgnoreCase(context.getResources().getString(R.string.interior))) {
                    DataManager.getInstance().getInventoryInteriorList().set(position, _inventoryWrapper);
                } else if (inventory_list.get(position).getInventory_type().equalsIgnoreCase(context.getResources().getString(R.string.exterior))) {
                    DataManager.getInstance().getInventoryExteriorList().set(position, _inventoryWrapper);
                }
            }
        });
        viewHolder.no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.hideSoftKeyboard((Activity) context);
                selectNoButton(viewHolder.no, viewHolder.yes);
                InventoryWrapper _inventoryWrapper = inventory_list.get(position);
                // Same path as the yes button, but it records "N".
                _inventoryWrapper.setSelected("N");
                if (inventory_list.get(position).getInventory_type().equalsIgnoreCase(context.getResources().getString(R.string.interior))) {
                    DataManager.getInstance().getInventoryInteriorList().set(position, _inventoryWrapper);
                } else if (inventory_list.get(position).getInventory_type().equalsIgnoreCase(context.getResources().getString(R.string.exterior))) {
                    DataManager.getInstance().getInventoryExteriorList().set(position, _inventoryWrapper);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView inventory_name;
        public Button yes, no;
    }

    /**
     * Marks yes as selected and no as unselected.
     */
    public void selectYesButton(Button yes, Button no) {
        yes.setBackgroundResource(R.mipmap.ok_select);
        no.setBackgroundResource(R.mipmap.damage_unselect);
    }

    /**
     * The parameters come in the order (no, yes), the reverse of selectYesButton, so callers pass
     * the no button first.
     */
    public void selectNoButton(Button no, Button yes) {
        yes.setBackgroundResource(R.mipmap.ok_unselect);
        no.setBackgroundResource(R.mipmap.damage_select);
    }
}
