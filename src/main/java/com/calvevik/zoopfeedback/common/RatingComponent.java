/*
 * Source of a rating of type T that accepts handlers which receive RatingEvent<T>.
 */
package com.calvevik.zoopfeedback.common;

public interface RatingComponent<T> {

    public T getRating();

    public void addRatingEventHandler(RatingEventHandler<T> ratingEventHandler);

}
