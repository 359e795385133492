/*
 * Single-method callback taking one result, such as a dialog button code.
 */
package hu.welvirel.onlineradioapplication.util;

public interface Callback<T> {
    void handle(T result);
}
