// Stand-in for the Alibaba NLS Android SDK's com.alibaba.idst.util.NlsClient (factory of recognizers).
package com.alibaba.idst.util;

public class NlsClient {
    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(callback);
    }
}
