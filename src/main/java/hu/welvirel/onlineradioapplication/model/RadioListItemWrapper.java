/*
 * Wraps either a country or a radio station as one list row, each with its own expanded flag that
 * starts false.
 */
package hu.welvirel.onlineradioapplication.model;

public class RadioListItemWrapper {
    Country country;
    RadioStation radioStation;
    boolean isExpanded = false;

    public RadioListItemWrapper(Country country) {
        this.country = country;
    }

    public RadioListItemWrapper(RadioStation radioStation) {
        this.radioStation = radioStation;
    }

    /**
     * A row built from a country is a header. Setting a station on it later turns it into a
     * station row, and clearing the station turns it back.
     */
    public boolean isHeader() {
        return radioStation == null;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public RadioStation getRadioStation() {
        return radioStation;
    }

    public void setRadioStation(RadioStation radioStation) {
        this.radioStation = radioStation;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
