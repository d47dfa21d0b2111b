/*
 * Carries one rating value of type T, set once at construction.
 */
package com.calvevik.zoopfeedback.common;

public class RatingEvent<T> {
    private T value;

    public RatingEvent(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
