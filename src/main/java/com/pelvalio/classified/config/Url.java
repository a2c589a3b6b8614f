package com.pelvalio.classified.config;

import com.pelvalio.classified.config2.AppConfig;

/** URLs named in the constant style; each follows AppConfig's rule (base URL + the name's words). */
public class Url {

    public static final String TRACK_EVENT = AppConfig.baseUrl + "track/event";
}
