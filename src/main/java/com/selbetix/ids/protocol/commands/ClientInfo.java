/*
 * Groups seven string values (version, user and client identifiers, an auth code, a user type, a
 * status and a condition) into a mutable value object. It has getters, setters and a toString, and
 * holds no logic of its own.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class ClientInfo extends IdsCommand {

    private String version;
    private String userId;
    private String clientId;
    private String authCode;
    private String userType;
    private String status;
    private String condition;

    /**
     * All seven fields start as null until they are set through the setters.
     */
    public ClientInfo(){}

    /**
     * All parameters are Strings, so passing two of them in the wrong order still compiles and
     * silently stores swapped values. The order must match the declaration order shown here.
     */
    public ClientInfo( String version, String userId, String clientId, String authCode, String userType, String status, String condition ) {
        this.version = version;
        this.userId = userId;
        this.clientId = clientId;
        this.authCode = authCode;
        this.userType = userType;
        this.status = status;
        this.condition = condition;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCondition() {
        return condition;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getVersion() {
        return version;
    }

    public void setAuthCode( String authCode ) {
        this.authCode = authCode;
    }

    public void setClientId( String clientId ) {
        this.clientId = clientId;
    }

    public void setCondition( String condition ) {
        this.condition = condition;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    public void setUserId( String userId ) {
        this.userId = userId;
    }

    public void setUserType( String userType ) {
        this.userType = userType;
    }

    public void setVersion( String version ) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order, each in single quotes. A null field
        // appears as 'null' rather than being omitted.
        return "ClientInfo{" +
            "version='" + version + '\'' +
            ", userId='" + userId + '\'' +
            ", clientId='" + clientId + '\'' +
            ", authCode='" + authCode + '\'' +
            ", userType='" + userType + '\'' +
            ", status='" + status + '\'' +
            ", condition='" + condition + '\'' +
            '}';
    }

}
