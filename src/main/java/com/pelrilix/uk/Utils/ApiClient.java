package com.pelrilix.uk.Utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.pelrilix.uk.BuildConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit used for the JSON calls. The base URL comes from the system property
 * pmc.api.base, else BuildConfig.BASE_API.
 */
public class ApiClient {
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = build(30);
        }
        return retrofit;
    }

    /**
     * Gson without HTML escaping, so the body sent equals the JsonObject text that was signed.
     * Callbacks run on the main thread, as they touch views.
     */
    static Retrofit build(int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("pmc.api.base", BuildConfig.BASE_API))
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().create()))
                .build();
    }
}
