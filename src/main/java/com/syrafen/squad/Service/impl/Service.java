package com.syrafen.squad.Service.impl;

import android.content.Context;

import com.syrafen.squad.util.Util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the squad back end's service wrappers: Retrofit with the Gson converter on
 * Util.SERVERURL.
 */
public class Service {

    private final Retrofit retrofit;

    public Service(Context context) {
        this(context, Util.SERVERURL);
    }

    Service(Context context, String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
