/*
 * Forwards answer strings that WebView page scripts send to the registered listener; they are
 * dropped while no listener is set.
 */
package com.sysavan.zhantoefl.markdown;

import android.webkit.JavascriptInterface;

public class MarkdownJS {

    private AnswerCompleteListening completeListening;

    public void registListening(AnswerCompleteListening listening){
        completeListening = listening;
    }

    /**
     * WebView calls this on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void sendElementValues(String s) {
       if(completeListening != null){
           completeListening.sendAnswer(s);
       }
    }

    public interface AnswerCompleteListening{
        void sendAnswer(String answers);
    }
}
