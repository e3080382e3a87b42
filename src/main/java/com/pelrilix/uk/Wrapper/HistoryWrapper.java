/*
 * Gson target for one appraisal history row; the quoted keys, not the field names, must match the
 * JSON, spellings included. Each string starts as "", so a missing key reads as empty rather than
 * null.
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

public class HistoryWrapper{

    @SerializedName("appraisal_id")
    public String appraisal_id= "";

    @SerializedName("manger_name")
    public String manger_name= "";

    @SerializedName("manager_contact")
    public String manager_contact= "";

    @SerializedName("dealership")
    public String dealership= "";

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

    @SerializedName("deal_status")
    public String deal_status = "";

    @SerializedName("isassigned")
    public String isassigned= "";

    @SerializedName("created_by")
    public String created_by= "";

    /**
     * Defaults to "0" instead of "", so an absent key reads as the text "0".
     */
    @SerializedName("demo_appraisal")
    public String demo_appraisal= "0";

    /**
     * Has no default, so it stays null when the key is absent; it links a row to its
     * DetailsMainWrapper details.
     */
    @SerializedName("appraisal_data")
    public AppraisalData appraisal_data;

    /**
     * Without an annotation, Gson's default naming binds it under its own name; otherwise it keeps
     * 0 until code sets it.
     */
    public  int unread_msg_count = 0;

}
