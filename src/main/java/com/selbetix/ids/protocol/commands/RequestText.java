/*
 * Carries a text string with optional RecognitionData, built from no values, the text alone or
 * both, and printed by toString.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.data.RecognitionData;

public class RequestText extends IdsCommand {


    private String text;


    /** 
     * gets the Text value. 
     */
    public String getText() {
        return text;
    }

    /** 
     * sets the Text value. 
     */
    public void setText(String value) {
        text = value;
    }


    private RecognitionData recognitionData;


    /** 
     * gets the RecognitionData value. 
     */
    public RecognitionData getRecognitionData() {
        return recognitionData;
    }

    /** 
     * sets the RecognitionData value. 
     */
    public void setRecognitionData(RecognitionData value) {
        recognitionData = value;
    }


    /** 
     * To String. 
     */
    public String toString() {
        // The text is quoted but recognitionData is not; it prints through its own toString.
        return "RequestText{"  + 
            "text='" + text + "', " +
            "recognitionData=" + recognitionData + "}";
    }



    public RequestText() {
    }


    /**
     * Leaves recognitionData null, which toString prints as recognitionData=null.
     */
    public RequestText(String text) {
        this.text = text;
    }


    public RequestText(String text, RecognitionData recognitionData) {
        this.text = text;
        this.recognitionData = recognitionData;
    }

}
