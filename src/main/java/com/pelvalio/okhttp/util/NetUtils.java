/*
 * Builds request pieces for the HTTP layer: a fresh map of common parameters, a signed query
 * string, and TLS trust settings. signParams accepts such a map and URL-encodes its non-empty
 * values into a query. It then appends an MD5 sign computed over the keys in sorted order followed
 * by the app secret. createSslSocketFactory trusts a single certificate loaded through CertDao,
 * and trustAllManager returns an X509TrustManager.
 */
package com.pelvalio.okhttp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pelvalio.okhttp.config.CertDao;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NetUtils {
    @SuppressLint("NewApi")
    public static Map<String, String> commonParams(Context context) {
        // The token comes from the private "Classified" preferences and is an empty string when
        // none is stored.
        SharedPreferences preferences = context.getSharedPreferences("Classified", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        // Timestamp and nonce change on every call, so repeated requests produce different signs.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", String.valueOf(Math.random()));
        params.put("sign_method", "md5");
        params.put("uutype", "21");
        params.put("sv", AppConstants.serverVersion);
        params.put("token", preferences.getString("token", ""));
        return params;
    }

    public static String signParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        List<String> keyList = new ArrayList<>();

        for (String key : params.keySet()) {
            if (!keyList.contains(key)) {
                String value = params.get(key);
                // Null or empty values are left out of both the query and the signature input.
                if (value != null && !value.equals("")) {
                    keyList.add(key);
                    query.append(key).append("=").append(CodecUtils.urlEncode(value)).append("&");
                }
            }
        }

        // The comparator only clamps compareTo to -1, 0 or 1, so keys end up in plain
        // lexicographic order.
        Collections.sort(keyList, (o1, o2) -> Integer.compare(o1.compareTo(o2), 0));

        // Example: for {b=2, a=1} the hashed text is "a=1&b=2&" followed by the secret, while the
        // query keeps map iteration order, which may differ.
        StringBuilder signInput = new StringBuilder();
        for (String key : keyList) {
            signInput.append(key).append("=").append(CodecUtils.urlEncode(params.get(key))).append("&");
        }
        signInput.append(AppConstants.appSecret);

        // The result has the form "k1=v1&k2=v2&sign=" plus 32 hex characters.
        return query + "sign=" + CodecUtils.md5(signInput.toString());
    }

    public static SSLSocketFactory createSslSocketFactory(Context context) {
        CertDao certDao = new CertDao(context);
        SSLSocketFactory result = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            String data = certDao.getValidCertData();
            // Without stored certificate data the method returns null.
            if (data != null && !data.isEmpty()) {
                byte[] decode = Base64.decode(data, Base64.DEFAULT);
                InputStream caInput = new ByteArrayInputStream(decode);
                Certificate cert = cf.generateCertificate(caInput);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                // A fresh empty key store holding only this certificate, under the alias "trust",
                // becomes the sole trust anchor for the factory.
                keyStore.setCertificateEntry("trust", cert);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
                result = sslContext.getSocketFactory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("TrustAllX509TrustManager")
    public static X509TrustManager trustAllManager() {
        return new X509TrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }
}
