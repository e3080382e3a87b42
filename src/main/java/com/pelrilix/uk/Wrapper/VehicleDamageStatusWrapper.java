/*
 * One type and status pair, listed in DetailsMainWrapper; both fields stay "" when a key is
 * absent.
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleDamageStatusWrapper implements Serializable {

    @SerializedName("type")
    public String type= "";

    @SerializedName("status")
    public String status= "";

}
