/*
 * Callback that reports the integer position of a clicked row.
 */
package com.pelrilix.uk.Interface;

public interface OnRecycleClickListener {
    void onRowClicked(int pos);
}
