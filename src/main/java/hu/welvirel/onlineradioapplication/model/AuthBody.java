package hu.welvirel.onlineradioapplication.model;

import java.util.Set;

import lombok.Data;

/**
 * Sign-in request body; field names are the JSON keys. order stays null when no order is saved.
 */
@Data
public class AuthBody {
    private String email;
    private String first_name;
    private String last_name;
    private String provider;
    private String source;
    private String token;
    private String oauthTokenSecret;
    private Object subInfo;
    private Set<String> fav;
    private boolean squality_on;
    private boolean favSelected;
    private String uuid;
    private Integer order;
}
