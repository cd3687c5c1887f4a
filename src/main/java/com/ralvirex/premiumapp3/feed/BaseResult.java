package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Common part of every "<Endpoint>Result" reply: the Info block with the status and the server's
 * messages. Subclasses add their own "Content".
 */
public class BaseResult {

    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_WARNING = "WARNING";

    @SerializedName("Info")
    public Info info;

    public static class Info {

        @SerializedName("Status")
        public String status;

        @SerializedName("Messages")
        public List<Message> messages;

        /**
         * The code of the first message, or an empty string when there is none.
         */
        public String getCode() {
            String retVal = "";
            if ((messages != null) && (messages.size() > 0) && (messages.get(0).code != null)) {
                retVal = messages.get(0).code;
            }
            return retVal;
        }
    }

    public static class Message {

        @SerializedName("Code")
        public String code;

        @SerializedName("Details")
        public String details;

        @SerializedName("Url")
        public String url;
    }

    /**
     * False when the reply carries no Info block.
     */
    public boolean isSuccess() {
        return (info != null) && STATUS_SUCCESS.equals(info.status);
    }

    public boolean isWarning() {
        return (info != null) && STATUS_WARNING.equals(info.status);
    }
}
