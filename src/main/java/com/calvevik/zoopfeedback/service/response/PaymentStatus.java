package com.calvevik.zoopfeedback.service.response;

/**
 * Unlike the reply types here, this has setters, so code can build it directly.
 */
public class PaymentStatus {

	//Pass Fail
	private boolean passed;
	private String error; //If failed, then the error message
	
	public boolean isPassed() {
		return passed;
	}
	public String getError() {
		return error;
	}
	public void setPassed(boolean passed) {
		this.passed = passed;
	}
	public void setError(String error) {
		this.error = error;
	}	
	
}
