package com.pelrilix.uk.Utils;

import retrofit2.Retrofit;

/**
 * Holds the Retrofit used for uploads: same base URL and converter as ApiClient, longer timeouts.
 */
public class ApiClientMedia {
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = ApiClient.build(180);
        }
        return retrofit;
    }
}
