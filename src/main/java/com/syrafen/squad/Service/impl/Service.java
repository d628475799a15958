package com.syrafen.squad.Service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syrafen.squad.util.Util;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the squad back end's service wrappers: Retrofit with the Gson converter on
 * Util.SERVERURL.
 */
public class Service {

    /**
     * Callbacks run on the main thread, as screens touch their views in them. (Retrofit picks this
     * itself only where it detects the Dalvik VM.)
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private final Retrofit retrofit;

    public Service(Context context) {
        this(context, Util.SERVERURL);
    }

    Service(Context context, String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
