/*
 * Holds one inventory item's id, name, type and selection marker as strings, set through its only
 * constructor and changeable through setters.
 */
package com.pelrilix.uk.Wrapper;

public class InventoryWrapper {

    /**
     * Every creation must give all four values; the "" initializers run first and are then
     * overwritten, so null arguments leave null fields.
     */
    public InventoryWrapper(String inventory_id, String inventory_name, String inventory_type, String selected) {
        this.inventory_id = inventory_id;
        this.inventory_name = inventory_name;
        this.inventory_type = inventory_type;
        this.selected = selected;
    }

    /**
     * Package-private, so classes in this package can read and write these fields directly,
     * bypassing the setters.
     */
    String inventory_id = "";
    String inventory_name = "";
    String inventory_type = "";
    /**
     * A String rather than a boolean, so callers compare its text to learn the state.
     */
    String selected = "";

    public String getInventory_id() {
        return inventory_id;
    }

    public void setInventory_id(String inventory_id) {
        this.inventory_id = inventory_id;
    }

    public String getInventory_name() {
        return inventory_name;
    }

    public void setInventory_name(String inventory_name) {
        this.inventory_name = inventory_name;
    }

    public String getInventory_type() {
        return inventory_type;
    }

    public void setInventory_type(String inventory_type) {
        this.inventory_type = inventory_type;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

}
