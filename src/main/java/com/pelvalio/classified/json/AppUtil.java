package com.pelvalio.classified.json;

/**
 * Another name some pages use for NetworkUtils; every call goes to NetworkUtils' one
 * implementation.
 */
public class AppUtil extends NetworkUtils {
}
