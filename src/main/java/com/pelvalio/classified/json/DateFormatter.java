package com.pelvalio.classified.json;

/**
 * Another name some pages use for TimeUtils; every call goes to TimeUtils' one implementation.
 */
public class DateFormatter extends TimeUtils {
}
