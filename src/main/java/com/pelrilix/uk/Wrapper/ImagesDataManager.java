/*
 * Holds two lists of ImageWrapperSales in one lazily created shared instance that screens can
 * reach through getInstance. Getters return the live lists, so changes made through them are seen
 * by every caller; setters store the caller's list itself.
 */
package com.pelrilix.uk.Wrapper;

import java.util.ArrayList;

public class ImagesDataManager {

    ArrayList<ImageWrapperSales> imageWrapperSalesArrayList = new ArrayList<>();
    ArrayList<ImageWrapperSales> vehicleDamageImageWrapperArrayList = new ArrayList<>();

    public ArrayList<ImageWrapperSales> getVehicleDamageImageWrapperArrayList() {
        return vehicleDamageImageWrapperArrayList;
    }

    public void setVehicleDamageImageWrapperArrayList(ArrayList<ImageWrapperSales> vehicleDamageImageWrapperArrayList) {
        this.vehicleDamageImageWrapperArrayList = vehicleDamageImageWrapperArrayList;
    }

    public ArrayList<ImageWrapperSales> getImageWrapperSalesArrayList() {
        return imageWrapperSalesArrayList;
    }

    public void setImageWrapperSalesArrayList(ArrayList<ImageWrapperSales> imageWrapperSalesArrayList) {
        this.imageWrapperSalesArrayList = imageWrapperSalesArrayList;
    }

    /**
     * Public, so code can also assign it directly; getInstance creates an object only while it is
     * null.
     */
    public static ImagesDataManager instance ;

    public static ImagesDataManager getInstance()
    {
        if(instance == null)
        {
            instance = new ImagesDataManager();
        }
        return instance;
    }

}
