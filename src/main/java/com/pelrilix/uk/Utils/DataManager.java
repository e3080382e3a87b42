package com.pelrilix.uk.Utils;

import com.pelrilix.uk.Wrapper.InventoryWrapper;

import java.util.ArrayList;

/**
 * Process-wide holder of the damage page's inventory answers. The InventoryAdapters show these same
 * lists, so a position indexes both.
 */
public class DataManager {

    private static DataManager instance;

    private final ArrayList<InventoryWrapper> inventoryInteriorList = new ArrayList<>();
    private final ArrayList<InventoryWrapper> inventoryExteriorList = new ArrayList<>();

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public ArrayList<InventoryWrapper> getInventoryInteriorList() {
        return inventoryInteriorList;
    }

    public ArrayList<InventoryWrapper> getInventoryExteriorList() {
        return inventoryExteriorList;
    }
}
