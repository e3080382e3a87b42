/*
 * One inventory status entry listed in DetailsMainWrapper; its key is spelled "inventry_type" and
 * must match the JSON exactly, and type is a separate key.
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleInventoryStatus implements Serializable {

    @SerializedName("inventry_type")
    public String inventry_type= "";

    @SerializedName("status")
    public String status= "";

    @SerializedName("type")
    public String type= "";

}
