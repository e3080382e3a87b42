/*
 * Callback that passes a single integer choice back to its implementer.
 */
package com.pelrilix.uk.Interface;

public interface ChooseListener {

    void onChoose(int choose);
}
