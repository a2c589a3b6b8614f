package com.pelvalio.classified.api;

/**
 * Another name the screens use for CircleApi; its calls are CircleApi's.
 */
public class ApiClient extends CircleApi {
}
