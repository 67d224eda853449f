package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

/**
 * Error reported by the dialogue server, or made by the dispatcher (code 4) when a response holds
 * no command it can run. CommandErrorController passes codes 2 and 4 on and reports the rest as 1.
 */
public class CommandError extends IdsCommand {

    private int code;
    private String message;

    public CommandError() {}

    public CommandError( int code, String message ) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode( int code ) {
        this.code = code;
    }

    public void setMessage( String message ) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "CommandError{" +
            "code=" + code +
            ", message=\'" + message + "\'" +
            "}";
    }

}
