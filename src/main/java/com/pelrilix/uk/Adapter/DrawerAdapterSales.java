/*
 * RecyclerView adapter for a drawer menu built from DrawerWrapper titles and icon resources. Each
 * bound row stores its position as the view's tag. A click reads that tag back and passes it to
 * OnRecycleClickListener.onRowClicked. The first row gets a blue border background.
 */
package com.pelrilix.uk.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.Interface.OnRecycleClickListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.DrawerWrapper;

import java.util.ArrayList;

public class DrawerAdapterSales extends RecyclerView.Adapter<DrawerAdapterSales.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private String[] mNavTitles;
    private ArrayList<DrawerWrapper> drawerWrapperArrayList;
    private int[] mIcons;
    private OnRecycleClickListener mListener;

    public DrawerAdapterSales(ArrayList<DrawerWrapper> drawerWrapperArrayList, OnRecycleClickListener mListener) {
        this.drawerWrapperArrayList = drawerWrapperArrayList;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; the ViewHolder receives viewType
        // but does not keep it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_sales, parent, false);
        ViewHolder vhItem = new ViewHolder(v, viewType);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.textView.setText(drawerWrapperArrayList.get(position).getTitles());
        holder.imageView.setImageResource(drawerWrapperArrayList.get(position).getImage());
        // The tag is rewritten on every bind, so a recycled row reports its current position when
        // clicked.
        holder.rowView.setTag(position);
        // The first row is highlighted
        if (position == 0)
            holder.cell.setBackgroundResource(R.drawable.blue_border_bg);
        else
            holder.cell.setBackgroundResource(0);

    }

    @Override
    public int getItemCount() {
        return drawerWrapperArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        ImageView imageView;
        View rowView;
        LinearLayout cell;

        int Holderid;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.rowText);
            imageView = (ImageView) itemView.findViewById(R.id.rowIcon);

            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            rowView = itemView;
            // The holder is its own click listener, so each row forwards clicks without a per-bind
            // listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The tag set in onBindViewHolder is the index into drawerWrapperArrayList; mListener
            // must be non-null or this call throws.
            Integer tag = (Integer) view.getTag();
            mListener.onRowClicked(tag);
        }
    }
}
