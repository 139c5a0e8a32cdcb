/*
 * Gson fills this holder from the "success" and "message" fields of a JSON server reply.
 */
package com.allafen.cmpk.Activity;

import com.google.gson.annotations.SerializedName;

class ServerResponse {
    @SerializedName("success")
    boolean success;
    @SerializedName("message")
    String message;

    String getMessage() {
        return message;
    }
    boolean getSuccess() {
        return success;
    }
}
