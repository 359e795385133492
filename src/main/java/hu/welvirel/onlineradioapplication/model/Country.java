/*
 * One Jackson-bound entry of the config's flags list, with unknown JSON keys ignored.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
    String flag_title;
    String site_title;
    String url;
    String def_domain_file_name;
    String locale;

}
