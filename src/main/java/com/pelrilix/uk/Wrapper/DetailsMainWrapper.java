/*
 * Groups one appraisal's trade details, damage details and image and status lists. Every nested
 * type is Serializable, and the lists start empty while the two objects start null.
 */
package com.pelrilix.uk.Wrapper;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailsMainWrapper implements Serializable {
    public VehicleTradeWrapp vehicle_trade;
    public VehicleDamageWrapp vehical_damage_details;

    public ArrayList<ImageWrapper> image = new ArrayList<>();
    public ArrayList<VehicleDamageStatusWrapper> vehical_damage_status = new ArrayList<>();
    public ArrayList<VehicleInventoryStatus> vehical_inventory_status = new ArrayList<>();
}
