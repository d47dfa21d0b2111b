/*
 * Gets a RatingEvent<T>. It is registered via RatingComponent.addRatingEventHandler.
 */
package com.calvevik.zoopfeedback.common;

public interface RatingEventHandler<T> {
    public void onRating(RatingEvent<T> ratingEvent);
}
