/*
 * Result of a session check. AppSession.updateTokenIfRequired stores the new token only when both
 * valid and tokenRefresh are true.
 */
package com.calvevik.zoopfeedback.service.response;

public class CheckSessionResponse {

	private boolean valid;
	private boolean tokenRefresh;
	private String token;
	
	public boolean isValid() {
		return valid;
	}
	public boolean isTokenRefresh() {
		return tokenRefresh;
	}
	public String getToken() {
		return token;
	}
	
}
