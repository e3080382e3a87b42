package com.pelrilix.uk.Interface;

import android.view.View;

/**
 * Holder of the row-click callback used by the invitation lists.
 */
public class RecyclerItemClickListener {

    /**
     * view may be null when the adapter reports the click itself.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }
}
