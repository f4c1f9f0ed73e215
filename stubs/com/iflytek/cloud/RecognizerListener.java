// Stand-in for the iFlytek speech SDK's RecognizerListener (the single-argument onVolumeChanged IflytekUtil overrides).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int volume);

    void onResult(RecognizerResult results, boolean isLast);
}
