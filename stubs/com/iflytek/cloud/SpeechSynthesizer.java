// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: a device with no speech engine. Parameters are
// accepted; every text ends, on the main thread, with onCompleted(SpeechError) and no sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(SpeechError.NO_ENGINE, "no speech engine"));
            }
        });
        return ErrorCode.SUCCESS;
    }
}
