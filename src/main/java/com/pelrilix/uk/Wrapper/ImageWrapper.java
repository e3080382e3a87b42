/*
 * Gson-bound, Serializable record of one stored image: type, file names, status, angle and id, all
 * null when absent.
 */
package com.pelrilix.uk.Wrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageWrapper implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("image_name")
    public String image_name;

    @SerializedName("status")
    public String status;

    @SerializedName("thumb500_image_name")
    public String thumb500_image_name;

    @SerializedName("image_angle")
    public String image_angle;

    @SerializedName("image_id")
    public String image_id;

}
