package com.syrafen.squad.Service.impl;

import android.content.Context;

import com.syrafen.squad.util.Util;

/**
 * Base of the ABBBC back end's service wrappers: the same Retrofit set-up on Util.ABBBC_BASE_URL.
 */
public class ServiceSessionMain extends Service {

    public ServiceSessionMain(Context context) {
        super(context, Util.ABBBC_BASE_URL);
    }
}
