// Stand-in for iFlytek MSC's RecognizerResult (not served by any registry): the JSON text of one result.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
