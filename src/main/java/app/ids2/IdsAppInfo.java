/*
 * Mutable holder for a user's id, auth code, status, favorites and condition. The four-argument
 * constructor leaves condition null until setCondition runs, and toString prints all five fields.
 */
package app.ids2;

import java.util.List;

public class IdsAppInfo {

    private String userId;
    private String authCode;
    private String status;
    /**
     * Declared as a raw List, so getFavorites hands it back as List<String> without any element
     * check.
     */
    private List favorites;
    private String condition;

    public IdsAppInfo() {
    }

    public IdsAppInfo(String userId, String authCode, String status, List<String> favorites) {
        this.userId = userId;
        this.authCode = authCode;
        this.status = status;
        this.favorites = favorites;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCondition() {
        return condition;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Returns the stored reference itself, so changes made through it also change this object.
     */
    public List<String> getFavorites() {
        return favorites;
    }

    public String getStatus() {
        return status;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setFavorites(List<String> favorites) {
        this.favorites = favorites;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "IdsAppInfo{" +
                "userId='" + userId + '\'' +
                ", authCode='" + authCode + '\'' +
                ", status='" + status + '\'' +
                ", favorites=" + favorites +
                ", condition='" + condition + '\'' +
                '}';
    }
}
