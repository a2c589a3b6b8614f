package com.pelvalio.okhttp;

import com.pelvalio.okhttp.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Signed query strings for requests sent outside HttpClient: the common params (NetUtils.commonParams),
 * to which the caller adds its own, signed by NetUtils.signParams. The other names are the same two.
 */
public class ParamSigner {

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> createParams() {
        return (Map<String, V>) (Map<String, ?>) NetUtils.commonParams(HttpClient.instance.context);
    }

    public static String buildQuery(Map<String, ?> params) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            values.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
        }
        return NetUtils.signParams(values);
    }

    public static <V> Map<String, V> baseParams() { return createParams(); }
    public static <V> Map<String, V> getBaseParams() { return createParams(); }
    public static <V> Map<String, V> newParams() { return createParams(); }
    public static String toQuery(Map<String, ?> params) { return buildQuery(params); }
    public static String toQueryString(Map<String, ?> params) { return buildQuery(params); }
    public static String sign(Map<String, ?> params) { return buildQuery(params); }
}
