package com.pelvalio.classified.util;

/**
 * Another name a filter page uses for SelectionHelper; every call goes to SelectionHelper's one
 * implementation.
 */
public class FilterHelper extends SelectionHelper {
}
