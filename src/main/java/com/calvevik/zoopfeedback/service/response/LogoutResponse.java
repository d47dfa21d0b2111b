package com.calvevik.zoopfeedback.service.response;

/**
 * Has no fields, so Gson ignores any reply body and maps it to an empty object.
 */
public class LogoutResponse {

	//No members
	
}
