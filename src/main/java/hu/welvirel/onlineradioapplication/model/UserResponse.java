package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Answer of the sign-in; stored with Gson under "settings"/"User".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResponse {
    private User user;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        private String u_email;
        private Settings settings;
        private Subscription subscription;
    }

    /**
     * order is the OrderState ordinal as text, "0".."4".
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Settings {
        private String order;
    }

    /**
     * Dates are "yyyy-MM-dd HH:mm:ss".
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Subscription {
        private String s_name;
        private String us_from;
        private String us_to;
    }
}
