/*
 * Gson-bound record of one earlier appraisal. It uses the same JSON keys as twelve of
 * HistoryWrapper's fields, plus staff_name. Every field starts as "", which remains when a key is
 * absent, and Serializable allows Java serialization, for example as an Intent extra.
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreviousAppraisalWrapper implements Serializable {

    @SerializedName("appraisal_id")
   public String appraisal_id= "";

    @SerializedName("manger_name")
   public String manger_name= "";

    @SerializedName("manger_id")
   public String manger_id= "";

    @SerializedName("register_no")
   public String register_no= "";

    @SerializedName("make")
   public String make= "";

    @SerializedName("model")
   public String model= "";

    @SerializedName("color")
   public String color= "";

    @SerializedName("image")
   public String image= "";

    @SerializedName("name")
   public String name= "";

    @SerializedName("created_on")
   public String created_on = "";

    @SerializedName("final_price")
   public String final_price = "";

    @SerializedName("appraisal_final_status")
   public String appraisal_final_status = "";

    @SerializedName("staff_name")
   public String staff_name = "";



}
