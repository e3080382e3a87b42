/*
 * Wraps the appraisal details under one "data" key; with no annotation, Gson binds the field by
 * its own name.
 */
package com.pelrilix.uk.Wrapper;

public class AppraisalData {

    public DetailsMainWrapper data;
}
