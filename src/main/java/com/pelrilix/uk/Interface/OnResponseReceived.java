/*
 * Single-method callback that hands an Activity instance to its implementer.
 */
package com.pelrilix.uk.Interface;

import android.app.Activity;

public interface OnResponseReceived {

    void onResponseReceived(Activity activity);
}
