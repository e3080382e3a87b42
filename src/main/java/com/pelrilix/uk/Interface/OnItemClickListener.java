/*
 * Callback that reports the integer position of a clicked item.
 */
package com.pelrilix.uk.Interface;

public interface OnItemClickListener {

    void onItemClick(int pos);
}
