/*
 * Single-method callback taking two values together, in order.
 */
package hu.welvirel.onlineradioapplication.util;

public interface Callback2<A, B> {
    void handle(A first, B second);
}
