package com.pelvalio.classified.data;

/**
 * Another name a filter page uses for DataProvider; every call goes to DataProvider's one
 * implementation.
 */
public class FilterDataHelper extends DataProvider {
}
