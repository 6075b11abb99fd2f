/*
 * Wraps a server reply's text together with a code. fromText always sets the code to 2 and leaves
 * finalResult false.
 */
package com.dradenor.voice.evaluate.upload;

public class RecognitionResult {
    public String text;
    public int code;
    public boolean finalResult;

    private RecognitionResult(String text, int code) {
        this.text = text;
        this.code = code;
    }

    public static RecognitionResult fromText(String data) {
        return new RecognitionResult(data, 2);
    }
}
