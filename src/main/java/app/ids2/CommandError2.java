/*
 * Holds one error as a category, taken from the five TYPE constants, plus a numeric code; there
 * are no setters, so both stay fixed after construction.
 */
package app.ids2;

public class CommandError2 {

    public static final int UNKNOWN_TYPE = 0;
    public static final int NETWORK_TYPE = 1;
    public static final int RECOGNIZER_TYPE = 2;
    public static final int TTS_TYPE = 3;
    public static final int WAKEUP_TYPE = 4;

    private int type;
    private int code;

    /**
     * Type is stored as given and is not checked against 0 to 4, so other values also pass
     * through.
     */
    public CommandError2(int type, int code) {
        this.type = type;
        this.code = code;
    }

    @Override
    public String toString() {
        return "CommandError{" +
                "type=" + type +
                ", code=" + code +
                '}';
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

}
