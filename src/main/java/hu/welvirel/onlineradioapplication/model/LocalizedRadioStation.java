/*
 * Pairs a station id with a locale parsed from text such as id-locale.
 */
package hu.welvirel.onlineradioapplication.model;

public class LocalizedRadioStation {
    String locale;
    String rId;

    public LocalizedRadioStation(String rId, String locale) {

        this.locale = locale;
        this.rId = rId;
    }

    /**
     * The first piece becomes the id and the last the locale, so "12-x-en_US" gives 12 and en_US.
     * Text without a hyphen keeps the whole input as id with locale it_IT. Null input returns
     * null.
     */
    public static LocalizedRadioStation parseLocalizedStation(String input) {
        if (input == null) return null;

        String[] splits = input.split("-");

        if (splits.length == 1)
            return new LocalizedRadioStation(input, "it_IT");

        return new LocalizedRadioStation(splits[0], splits[splits.length - 1]);

    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }
}
