/*
 * Gson-bound trade-in description of one vehicle, held by DetailsMainWrapper. Every value, numbers
 * and dates included, arrives and stays a string, so arithmetic needs parsing, which fails on the
 * "" default. The quoted keys, not the field names, decide the binding.
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleTradeWrapp implements Serializable {

    @SerializedName("register_no")
    public String register_no = "";

    @SerializedName("make")
    public String make= "";

    @SerializedName("color")
    public String color= "";

    @SerializedName("model")
    public String model= "";

    @SerializedName("model_variant")
    public String model_variant = "";

    @SerializedName("transmission")
    public String transmission= "";

    @SerializedName("fuel_type")
    public String fuel_type= "";

    @SerializedName("body_type")
    public String body_type= "";

    /**
     * Age, mileage, engine size and the tax and payment amounts are text, so compare or parse them
     * rather than using them as numbers.
     */
    @SerializedName("age")
    public String age = "";

    @SerializedName("mileage")
    public String mileage = "";

    @SerializedName("engine_size")
    public String engine_size= "";

    /**
     * Expiry dates are plain text; no date format is parsed or checked here.
     */
    @SerializedName("nct_expiry")
    public String nct_expiry= "";

    @SerializedName("tax_expiry")
    public String tax_expiry= "";

    @SerializedName("monthly_instalment")
    public String monthly_instalment= "";

    @SerializedName("monthly_payment")
    public String monthly_payment= "";

    @SerializedName("source_finance")
    public String source_finance= "";

    @SerializedName("body_work")
    public String body_work= "";

    @SerializedName("warranty")
    public String warranty= "";

    @SerializedName("tyres")
    public String tyres= "";

    @SerializedName("service")
    public String service= "";

    /**
     * Keys such as "winscreen" and "total_reparis" must keep this exact spelling in the
     * annotation, or the value stops binding and stays "".
     */
    @SerializedName("winscreen")
    public String winscreen= "";

    @SerializedName("other_repairs")
    public String other_repairs= "";

    @SerializedName("total_reparis")
    public String total_reparis= "";

    @SerializedName("odometer_unit")
    public String odometer_unit= "";

    @SerializedName("co2")
    public String co2= "";

    @SerializedName("tax_band")
    public String tax_band= "";

    @SerializedName("annual_tax")
    public String annual_tax= "";

}
