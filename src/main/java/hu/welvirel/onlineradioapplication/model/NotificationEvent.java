/*
 * Gson reads each field from the JSON key of the same name; with getters only and no setters,
 * values come solely from parsing.
 */
package hu.welvirel.onlineradioapplication.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class NotificationEvent {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("time")
    @Expose
    private String time;
}
