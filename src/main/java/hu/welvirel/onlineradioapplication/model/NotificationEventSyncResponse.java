/*
 * Gson-mapped reply of a notification-event sync that groups events into four lists under the keys
 * archive, radio, schedule and strmerr. It also has a locale field with no Gson annotations, which
 * starts as it_IT.
 */
package hu.welvirel.onlineradioapplication.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationEventSyncResponse {
    /**
     * Each list stays null when its key is absent from the JSON, so callers should check before
     * iterating.
     */
    @SerializedName("archive")
    @Expose
    private List<NotificationEvent> archive;
    @SerializedName("radio")
    @Expose
    private List<NotificationEvent> radio;
    @SerializedName("schedule")
    @Expose
    private List<NotificationEvent> schedule;
    @SerializedName("strmerr")
    @Expose
    private List<NotificationEvent> strmerr;
    String locale = "it_IT";

    public List<NotificationEvent> getArchive() {
        return archive;
    }

    public void setArchive(List<NotificationEvent> archive) {
        this.archive = archive;
    }

    public List<NotificationEvent> getRadio() {
        return radio;
    }

    public void setRadio(List<NotificationEvent> radio) {
        this.radio = radio;
    }

    public List<NotificationEvent> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<NotificationEvent> schedule) {
        this.schedule = schedule;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public List<NotificationEvent> getStrmerr() {
        return strmerr;
    }

    public void setStrmerr(List<NotificationEvent> strmerr) {
        this.strmerr = strmerr;
    }

}
