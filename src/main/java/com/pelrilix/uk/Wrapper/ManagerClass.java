/*
 * Holds one manager row as passed to the constructor. Only id and location_id can be read back;
 * the name, location name and role have no getter.
 */
package com.pelrilix.uk.Wrapper;

/**
 * One sales manager of the dealer (manager picker).
 */
public class ManagerClass {

    private String id;
    private String name;
    private String location_name;
    private String location_id;
    private String role;

    public ManagerClass(String id, String name, String location_name, String location_id, String role) {
        this.id = id;
        this.name = name;
        this.location_name = location_name;
        this.location_id = location_id;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getLocation_id() {
        return location_id;
    }
}
