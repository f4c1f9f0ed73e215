// Stand-in for the iFlytek speech SDK's SpeechRecognizer: a device with no speech engine. Parameters are
// accepted; every grammar build or listening session ends, on the main thread, with a SpeechError and no result.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int buildGrammar(String grammarType, String grammarContent, final GrammarListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBuildFinish(null, new SpeechError(SpeechError.NO_ENGINE, "no speech engine"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public int startListening(final RecognizerListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(SpeechError.NO_ENGINE, "no speech engine"));
            }
        });
        return ErrorCode.SUCCESS;
    }
}
