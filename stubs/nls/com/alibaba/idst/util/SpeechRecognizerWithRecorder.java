// Stand-in for the Alibaba NLS Android SDK's com.alibaba.idst.util.SpeechRecognizerWithRecorder. There is
// no speech service here: start() reports the failure through onTaskFailed and returns -1.
package com.alibaba.idst.util;

public class SpeechRecognizerWithRecorder {
    private final SpeechRecognizerWithRecorderCallback callback;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
    }

    public void setAppkey(String appkey) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enableVoiceDetection(boolean enable) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void setMaxEndSilence(int milliseconds) {
    }

    public void setMaxStartSilence(int milliseconds) {
    }

    public int start() {
        callback.onTaskFailed("speech recognition service not available", -1);
        return -1;
    }

    public int stop() {
        return 0;
    }
}
