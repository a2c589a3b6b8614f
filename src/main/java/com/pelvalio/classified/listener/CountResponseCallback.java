package com.pelvalio.classified.listener;

import android.app.Activity;

import com.pelvalio.okhttp.callback.BaseResponseHandler;

/**
 * The point-spending answer under the name the info detail page uses (see PointServiceHandler).
 */
public class CountResponseCallback extends PointServiceHandler {
    public CountResponseCallback(BaseResponseHandler offer, Activity activity) {
        super(offer, activity);
    }
}
