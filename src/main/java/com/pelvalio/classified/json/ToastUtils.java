package com.pelvalio.classified.json;

/**
 * Another name some pages use for ToastUtil; every call goes to ToastUtil's one implementation.
 */
public class ToastUtils extends ToastUtil {
}
