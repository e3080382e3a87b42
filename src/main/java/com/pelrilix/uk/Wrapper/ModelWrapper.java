package com.pelrilix.uk.Wrapper;

/**
 * One model row of the catalogue table, linked to its make by make_id.
 */
public class ModelWrapper {

    private String make_id;
    private String model_id;
    private String model_data;

    public ModelWrapper(String make_id, String model_id, String model_data) {
        this.make_id = make_id;
        this.model_id = model_id;
        this.model_data = model_data;
    }

    public String getModel_data() {
        return model_data;
    }
}
