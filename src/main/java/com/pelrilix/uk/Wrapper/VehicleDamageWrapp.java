/*
 * Gson-bound damage details for four sides of a vehicle, plus key count and last service date. All
 * are strings with no format checked, and absent keys stay "".
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleDamageWrapp implements Serializable {

    @SerializedName("driver_side")
    public String driver_side= "";

    @SerializedName("passenger_side")
    public String passenger_side= "";

    @SerializedName("rear_driver_side")
    public String rear_driver_side= "";

    @SerializedName("rear_passenger_side")
    public String rear_passenger_side= "";

    @SerializedName("number_of_keys")
    public String number_of_keys = "";

    @SerializedName("last_service_date")
    public String last_service_date = "";

}
