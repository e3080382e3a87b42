/*
 * Callback pair: one no-argument notification, and a tab switch taking a number and a back flag.
 */
package com.pelrilix.uk.Interface;

public interface SwitchTabListenerSales {

    void onTradeMade();

    void onTabSwitch(int tabNumber, boolean isBack);

}
