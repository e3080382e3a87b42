/*
 * Gson target for a history response: a status string and a list of rows that stays empty, not
 * null, when the key is absent.
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoryMainWrapper {

    @SerializedName("status")
    public String status= "";
    public ArrayList<HistoryWrapper> data = new ArrayList<>();

}
