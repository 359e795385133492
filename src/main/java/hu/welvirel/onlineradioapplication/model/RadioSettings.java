/*
 * Radio display settings that Jackson binds from JSON, skipping unknown fields. Lombok generates
 * the accessors, except for the hand-written image URL getters and the promo flag.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.Util;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RadioSettings {

    private String   fb_cover;

    private String   play_250_250;

    private String   play_512;

    private String   play_256;

    private String   list_100;


    private String   list_45;

    private String   program_guide;

    private String   comment_send_radio;

    private  boolean scheduleOn;

    private  int promo;

    /**
     * Rewrites every .jpg occurrence to .webp, so cover.jpg becomes cover.webp. Values failing
     * Util.NotNullOrEmpty are returned as stored.
     */
    public String getPlay_250_250() {
        if(Util.NotNullOrEmpty(play_250_250)){
            return play_250_250.replace(".jpg", ".webp");
        }
        return play_250_250;
    }

    public String getPlay_512() {
        if(Util.NotNullOrEmpty(play_512)){
            return play_512.replace(".jpg", ".webp");
        }
        return play_512;
    }

    /**
     * Only the stored integer 1 yields true; 0, 2 or any other value yields false.
     */
    public  boolean getPromo(){
        if(promo == 1) return true;
        return false;
    }
}
