/*
 * Result of an SMS invoice request, as a status string and a reason.
 */
package com.calvevik.zoopfeedback.service.response;

public class SendInvoiceBySmsResponse {

	private String status;
	private String reason;
	
	public String getStatus() {
		return status;
	}
	public String getReason() {
		return reason;
	}
	
}
