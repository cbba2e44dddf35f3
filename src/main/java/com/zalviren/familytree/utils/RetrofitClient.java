package com.zalviren.familytree.utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service once, over the shared Config.client. Relative paths in ApiInterface
 * resolve against UrlData.base_Url; calls with @Url use their full URL.
 */
public class RetrofitClient {

    private static ApiInterface apiInterface;

    public static synchronized ApiInterface getApiInterface() {
        if (apiInterface == null) {
            // Creates Config.client with the app's timeouts if nothing has created it yet.
            UrlData.createOkHttpClient();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(UrlData.base_Url)
                    .client(Config.client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiInterface = retrofit.create(ApiInterface.class);
        }
        return apiInterface;
    }
}
