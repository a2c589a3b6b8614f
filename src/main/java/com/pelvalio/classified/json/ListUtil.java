package com.pelvalio.classified.json;

/**
 * Another name some pages use for StringUtils; every call goes to StringUtils' one implementation.
 */
public class ListUtil extends StringUtils {
}
