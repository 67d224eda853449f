/*
 * Holds four strings, version, sessionId, timestamp and serverType, as a mutable command;
 * timestamp is kept as text, so no parsing or format check happens here.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class ServerInfo extends IdsCommand {

    private String version;
    private String sessionId;
    private String timestamp;
    private String serverType;

    /**
     * Leaves every field null, and toString prints each one as 'null' until a setter runs.
     */
    public ServerInfo() {}

    public String getServerType() {
        return serverType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
                "version='" + version + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", serverType='" + serverType + '\'' +
                '}';
    }

    /**
     * Arguments come in field order and all four are String, so the compiler cannot catch two
     * swapped values such as sessionId and timestamp.
     */
    public ServerInfo(String version, String sessionId, String timestamp, String serverType) {
        this.version = version;
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.serverType = serverType;
    }
}
