package com.pelrilix.uk.Wrapper;

/**
 * One make row of the catalogue table: id, make name and the date it was stored.
 */
public class MakeWrapper {

    private String id;
    private String data;
    private String date;

    public MakeWrapper(String id, String data, String date) {
        this.id = id;
        this.data = data;
        this.date = date;
    }

    public String getData() {
        return data;
    }
}
