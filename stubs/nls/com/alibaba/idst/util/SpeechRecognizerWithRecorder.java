// Stand-in for the Alibaba NLS Android SDK's com.alibaba.idst.util.SpeechRecognizerWithRecorder. There is
// no microphone nor speech service here: what the user says is handed in with speak(text) (e.g. by a test);
// start() with a token then reports it as the recognized result (started, completed, channel closed), as the
// service does. Without a token, or with nothing said, start() reports the failure through onTaskFailed and
// returns -1.
package com.alibaba.idst.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizerWithRecorder {
    private static String spoken;

    private final SpeechRecognizerWithRecorderCallback callback;
    private String token;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    /** The text the next recording hears (once). */
    public static void speak(String text) {
        spoken = text;
    }

    public void setToken(String token) {
        this.token = token;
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
        if (token == null || token.isEmpty()) {
            callback.onTaskFailed("no access token", -1);
            return -1;
        }
        String text = spoken;
        spoken = null;
        if (text == null) {
            callback.onTaskFailed("speech recognition service not available", -1);
            return -1;
        }
        callback.onRecognizedStarted("", 0);
        try {
            JSONObject result = new JSONObject()
                    .put("header", new JSONObject().put("name", "RecognitionCompleted").put("status", 20000000))
                    .put("payload", new JSONObject().put("result", text));
            callback.onRecognizedCompleted(result.toString(), 0);
        } catch (JSONException e) {
            callback.onTaskFailed(e.getMessage(), -1);
            return -1;
        }
        callback.onChannelClosed("", 0);
        return 0;
    }

    public int stop() {
        return 0;
    }
}
