/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.calvevik.zoopfeedback.common;

public interface OnCompleteCallback {
    void doIt();
}
