// Stand-in for the iFlytek speech SDK's RecognizerResult (the stand-in engine never produces one).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
