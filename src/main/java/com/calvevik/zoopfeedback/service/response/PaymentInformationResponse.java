package com.calvevik.zoopfeedback.service.response;

import com.calvevik.zoopfeedback.model.PaymentInformation;

/**
 * Reply of the payment-information call: the payment made for one invoice.
 */
public class PaymentInformationResponse {

	private PaymentInformation details;

	public PaymentInformation getDetails() {
		return details;
	}

}
