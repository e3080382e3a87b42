package com.pelrilix.uk.Wrapper;

/**
 * Result of ChatProvider.ifRecordExist: whether the users row exists, and its row id.
 */
public class DataWrapper {

    private int id;
    private boolean status;

    public DataWrapper() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
