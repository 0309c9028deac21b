/*
 * Gson-mapped server reply carrying a status code, a message, an optional user token and an
 * optional subscription list. When their keys are absent, status defaults to 0 and message to an
 * empty string.
 */
package com.aj.currentadda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespModel {
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message = "";
    @SerializedName("user_token")
    private String userToken;

    @SerializedName("subscribes")
    private List<SubscribeModel> mSubscribes;

    public List<SubscribeModel> getSubscribes() {
        return mSubscribes;
    }

    public String getMessage() {
        return message;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }
}
