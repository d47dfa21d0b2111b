/*
 * Outcome of saving a review: a boolean status and a review id.
 */
package com.calvevik.zoopfeedback.service.response;

public class SaveReviewResponse {

	private boolean status;
	private long reviewId;
	
	public boolean isStatus() {
		return status;
	}
	public long getReviewId() {
		return reviewId;
	}
}
