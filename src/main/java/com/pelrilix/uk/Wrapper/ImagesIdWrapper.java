package com.pelrilix.uk.Wrapper;

/**
 * Server image id of one photo slot. position is the slot index as text; id is "0" after a failed
 * upload.
 */
public class ImagesIdWrapper {

    private String position;
    private String id;

    public ImagesIdWrapper(String position, String id) {
        this.position = position;
        this.id = id;
    }

    public String getPosition() {
        return position;
    }

    public String getId() {
        return id;
    }
}
