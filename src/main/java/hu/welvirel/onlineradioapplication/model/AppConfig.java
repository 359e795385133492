/*
 * Holds the app configuration that Jackson reads from JSON. Unknown keys are ignored. Socket
 * version, socket port and game layer keep their defaults ("2", 8000, 0) when their keys are
 * missing.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfig {
    @JsonProperty("socket-ver")
    String socketVer = "2";

    @JsonProperty("socket-port")
    int socketPort = 8000;

    @JsonProperty("game-layer")
    int gameLayer = 0;

    @JsonProperty("app-login")
    int appLogin;

    @JsonProperty("terms-of-use")
    String termsOfUse;

    @JsonProperty("privacy-policy")
    String privacyPolicy;


    @JsonProperty("flags")
    List<Country> countries;

    @JsonProperty("extra-ads")
    int extraAds;

    /**
     * Returns true only when the stored number is exactly 1, so 0, 2 or any other value reads as
     * false.
     */
    public boolean getExtraAds() {
       return extraAds == 1 ? true : false;
    }
}
