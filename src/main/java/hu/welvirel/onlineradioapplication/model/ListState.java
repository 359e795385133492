/*
 * The station list's mode; RadioManager picks the previous or next station within it.
 */
package hu.welvirel.onlineradioapplication.model;

public enum ListState {
    ORDER, LIKE, SEARCH
}
