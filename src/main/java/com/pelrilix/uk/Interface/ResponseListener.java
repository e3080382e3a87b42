package com.pelrilix.uk.Interface;

import com.google.gson.JsonObject;

import retrofit2.Response;

/**
 * This class is used to Listening API success,failure,NoInternet response from server
 */

public interface ResponseListener {

    /**
     * Response can hold an error status; call isSuccessful first, since body is null otherwise.
     */
    void onSuccess(Response<JsonObject> response, int requestCode);
    /**
     * Called when the request could not complete at all.
     */
    void onFailure(Throwable t, int requestCode);
    /**
     * Called instead of sending when there is no network, carrying the same requestCode.
     */
    void noInternet(int requestCode);

}
