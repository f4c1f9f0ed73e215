// Stand-in for the iFlytek speech SDK's SpeechError: how a session of the stand-in engine ends.
package com.iflytek.cloud;

public class SpeechError {

    // Every session of the stand-in ends with this error: there is no speech engine on the device.
    static final int NO_ENGINE = 1;

    private final int errorCode;
    private final String description;

    SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (" + errorCode + ")" : description;
    }
}
