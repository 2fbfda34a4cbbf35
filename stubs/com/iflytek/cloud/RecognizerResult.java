// Stand-in for iFlytek speech's RecognizerResult: one result as JSON
// {"sn":1,"ls":true,"ws":[{"cw":[{"w":"word"}]},...]}.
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
