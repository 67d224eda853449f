/*
 * Error codes for the network layer, each pairing a number with a message; `toString` renders them
 * as a JSON error object.
 */
package com.selbetix.ids.thirdparty.network;

public enum ErrorCode {
    SUCCESS(0, "success"),

    /**
     * Messages containing [%s] hold a format placeholder for a detail value.
     */
    MALFORMEDURL(1, "MalformedURL : [%s]"),
    UNSUPPORTEDENCODING(2, "UnsupportedEncoding Please Set Encoding UTF-8"),
    URLCONNECTIONERROR(3, "Url Connection Error : [%s]"),
    NOTSUPPORTPROTOCOL(4, "Protocol Type Not Found"),
    JWTNOTERRORPARSE(5, "Unknown Error Secret Key JWT Response"),
    JWTEXPIRED(6, "JWT is Expired"),
    MALFORMEDJWT(7, "Malformed JWT"),
    ILLEGALARGUMENT(8, "Illegal Argument");

    private final int code;
    private final String description;

    private ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Example: SUCCESS renders as {"commandError" : {"code" : "0", "message" : "success"}};
        // the code is written as a quoted string.
        return String.format("{\"commandError\" : {\"code\" : \"%s\", \"message\" : \"%s\"}}", code, description);
    }

}
