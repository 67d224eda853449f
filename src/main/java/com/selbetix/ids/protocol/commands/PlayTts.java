/*
 * Carries a text-to-speech request as an action word plus the text, built through one of three
 * constructors or the setters and rendered by toString.
 */
package com.selbetix.ids.protocol.commands;

public class PlayTts extends ActionCommand {

    /**
     * COMPLETED and PLAY are ready-made action values; for example, new PlayTts(PLAY, text) sets
     * action to "play".
     */
    public static final String COMPLETED = "completed";
    public static final String PLAY = "play";


    private String action;


    /** 
     * gets the Action value. 
     */
    public String getAction() {
        return action;
    }

    /** 
     * sets the Action value. 
     */
    public void setAction(String value) {
        action = value;
    }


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


    /** 
     * To String. 
     */
    public String toString() {
        return "PlayTts{"  + 
            "action='" + action + "', " +
            "text='" + text + "'"  + "}";
    }



    public PlayTts() {
    }


    /**
     * Leaves text null, which toString shows as text='null'.
     */
    public PlayTts(String action) {
        this.action = action;
    }


    public PlayTts(String action, String text) {
        this.action = action;
        this.text = text;
    }

}
