/*
 * Callback that reports the integer position of an image removal click.
 */
package com.pelrilix.uk.Interface;

public interface RemoveImageListener {

    void onImageRemoveClick(int position);
}
