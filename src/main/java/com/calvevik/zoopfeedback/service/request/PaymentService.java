/*
 * Retrofit API that fetches the payment details of one invoice as a PaymentInformationResponse.
 */
package com.calvevik.zoopfeedback.service.request;

import com.calvevik.zoopfeedback.service.response.PaymentInformationResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Payment processing related REST API services.
 */
public interface PaymentService {
  /**
   * The leading slash resolves against the host root, so invoiceId 42 requests
   * /api/payment-information/42.
   */
  @GET("/api/payment-information/{invoice_id}")
  Call<PaymentInformationResponse> getPaymentInformation(@Header("Authorization") String authorization,
                                                         @Path("invoice_id") Long invoiceId);

}
