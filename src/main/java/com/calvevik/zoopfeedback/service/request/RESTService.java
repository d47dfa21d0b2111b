/*
 * Declares Retrofit endpoints, each a POST under /api. They cover login, session checks and
 * logout, template lookup, transaction listing and status, saving a review, and sending an invoice
 * by SMS or email. ServiceFactory turns the interface into a proxy whose methods return unexecuted
 * Calls, which ServiceTask runs off the UI thread. Every method but login takes the Authorization
 * header value as its first argument. Response bodies are read by the Gson converter with
 * underscore field names, and failures by ErrorUtils.
 */
package com.calvevik.zoopfeedback.service.request;

import com.calvevik.zoopfeedback.service.response.ActiveTransactionsResponse;
import com.calvevik.zoopfeedback.service.response.CheckSessionResponse;
import com.calvevik.zoopfeedback.service.response.GetTemplateResponse;
import com.calvevik.zoopfeedback.service.response.LoginResponse;
import com.calvevik.zoopfeedback.service.response.LogoutResponse;
import com.calvevik.zoopfeedback.service.response.SaveReviewResponse;
import com.calvevik.zoopfeedback.service.response.SendInvoiceByEmailResponse;
import com.calvevik.zoopfeedback.service.response.SendInvoiceBySmsResponse;
import com.calvevik.zoopfeedback.service.response.TransactionStatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * REST services offered by the server app. The calls include:
 * <ul>
 * <li>login(email, password), attempt login with credentials</li>
 * <li>checkSession(), check session validity</li>
 * </ul>
 */
public interface RESTService {
  @POST("/api/login")
  @FormUrlEncoded
  Call<LoginResponse> login(@Field("email") String email,
                            @Field("password") String password);

  /**
   * A null authorization omits the Authorization header entirely, as in every method here. Not
   * form-encoded, as it has no field, so the POST goes out with an empty body.
   */
  @POST("/api/validate-session")
  Call<CheckSessionResponse> checkSession(@Header("Authorization") String authorization);

  /**
   * locationId is a primitive long, so it is always in the body; Retrofit writes it as decimal
   * text, so 7 becomes location_id=7. The form annotation is allowed because the method has a
   * field.
   */
  @POST("/api/get-template")
  @FormUrlEncoded
  Call<GetTemplateResponse> getTemplate(@Header("Authorization") String authorization,
                                        @Field("location_id") long locationId);

  /**
   * Not form-encoded, as it has no field, so the POST goes out with an empty body.
   */
  @POST("/api/logout")
  Call<LogoutResponse> logout(@Header("Authorization") String authorization);

  /**
   * Has no field and no form encoding, so, as with logout, the POST body is empty and only the
   * Authorization header varies between calls. The reply is converted into an
   * ActiveTransactionsResponse.
   */
  @POST("/api/active-transactions")
  Call<ActiveTransactionsResponse> activeTransactions(@Header("Authorization") String authorization);

  /**
   * transactionID is sent as transaction_id. Being a primitive long, it can never be left out, and
   * a value such as 1234567890123 is written in full as decimal text.
   */
  @POST("/api/transaction-status")
  @FormUrlEncoded
  Call<TransactionStatusResponse> transactionStatus(@Header("Authorization") String authorization,
                                                    @Field("transaction_id") long transactionID);

  /**
   * Posts a whole review as one form of 79 fields after the header. These are 14 review and
   * contact fields, numeric_rating1 to numeric_rating30, string_rating1 to string_rating10, and
   * numeric_list_rating1_1 to numeric_list_rating5_5 in five groups of five. The four ids and
   * versionNumber are primitives and always sent; Retrofit drops any null String, so empty slots
   * add nothing. Arguments are positional, so swapping two String ratings still compiles but sends
   * each value under the other's name.
   */
  @POST("/api/save-review")
  @FormUrlEncoded
  Call<SaveReviewResponse> saveReview(@Header("Authorization") String authorization,
                                         @Field("business_id") long businessID,
                                         @Field("location_id") long locationID,
                                         @Field("template_id") long templateID,
                                         @Field("version_number") int versionNumber,
                                         @Field("review_type") String reviewType,
                                         @Field("language") String language,
                                         @Field("transaction_id") long transactionID,
                                         @Field("name") String name, @Field("email") String email,
                                         @Field("mobile") String mobile, @Field("birthday") String birthday,
                                         @Field("anniversary") String anniversary,
                                         @Field("overall_rating") String overallRating,
                                         @Field("comments") String comments,
                                         @Field("numeric_rating1") String numeric_rating1,
                                         @Field("numeric_rating2") String numeric_rating2,
                                         @Field("numeric_rating3") String numeric_rating3,
                                         @Field("numeric_rating4") String numeric_rating4,
                                         @Field("numeric_rating5") String numeric_rating5,
                                         @Field("numeric_rating6") String numeric_rating6,
                                         @Field("numeric_rating7") String numeric_rating7,
                                         @Field("numeric_rating8") String numeric_rating8,
                                         @Field("numeric_rating9") String numeric_rating9,
                                         @Field("numeric_rating10") String numeric_rating10,
                                         @Field("numeric_rating11") String numeric_rating11,
                                         @Field("numeric_rating12") String numeric_rating12,
                                         @Field("numeric_rating13") String numeric_rating13,
                                         @Field("numeric_rating14") String numeric_rating14,
                                         @Field("numeric_rating15") String numeric_rating15,
                                         @Field("numeric_rating16") String numeric_rating16,
                                         @Field("numeric_rating17") String numeric_rating17,
                                         @Field("numeric_rating18") String numeric_rating18,
                                         @Field("numeric_rating19") String numeric_rating19,
                                         @Field("numeric_rating20") String numeric_rating20,
                                         @Field("numeric_rating21") String numeric_rating21,
                                         @Field("numeric_rating22") String numeric_rating22,
                                         @Field("numeric_rating23") String numeric_rating23,
                                         @Field("numeric_rating24") String numeric_rating24,
                                         @Field("numeric_rating25") String numeric_rating25,
                                         @Field("numeric_rating26") String numeric_rating26,
                                         @Field("numeric_rating27") String numeric_rating27,
                                         @Field("numeric_rating28") String numeric_rating28,
                                         @Field("numeric_rating29") String numeric_rating29,
                                         @Field("numeric_rating30") String numeric_rating30,
                                         @Field("string_rating1") String string_rating1,
                                         @Field("string_rating2") String string_rating2,
                                         @Field("string_rating3") String string_rating3,
                                         @Field("string_rating4") String string_rating4,
                                         @Field("string_rating5") String string_rating5,
                                         @Field("string_rating6") String string_rating6,
                                         @Field("string_rating7") String string_rating7,
                                         @Field("string_rating8") String string_rating8,
                                         @Field("string_rating9") String string_rating9,
                                         @Field("string_rating10") String string_rating10,
                                         @Field("numeric_list_rating1_1") String numeric_list_rating1_1,
                                         @Field("numeric_list_rating1_2") String numeric_list_rating1_2,
                                         @Field("numeric_list_rating1_3") String numeric_list_rating1_3,
                                         @Field("numeric_list_rating1_4") String numeric_list_rating1_4,
                                         @Field("numeric_list_rating1_5") String numeric_list_rating1_5,
                                         @Field("numeric_list_rating2_1") String numeric_list_rating2_1,
                                         @Field("numeric_list_rating2_2") String numeric_list_rating2_2,
                                         @Field("numeric_list_rating2_3") String numeric_list_rating2_3,
                                         @Field("numeric_list_rating2_4") String numeric_list_rating2_4,
                                         @Field("numeric_list_rating2_5") String numeric_list_rating2_5,
                                         @Field("numeric_list_rating3_1") String numeric_list_rating3_1,
                                         @Field("numeric_list_rating3_2") String numeric_list_rating3_2,
                                         @Field("numeric_list_rating3_3") String numeric_list_rating3_3,
                                         @Field("numeric_list_rating3_4") String numeric_list_rating3_4,
                                         @Field("numeric_list_rating3_5") String numeric_list_rating3_5,
                                         @Field("numeric_list_rating4_1") String numeric_list_rating4_1,
                                         @Field("numeric_list_rating4_2") String numeric_list_rating4_2,
                                         @Field("numeric_list_rating4_3") String numeric_list_rating4_3,
                                         @Field("numeric_list_rating4_4") String numeric_list_rating4_4,
                                         @Field("numeric_list_rating4_5") String numeric_list_rating4_5,
                                         @Field("numeric_list_rating5_1") String numeric_list_rating5_1,
                                         @Field("numeric_list_rating5_2") String numeric_list_rating5_2,
                                         @Field("numeric_list_rating5_3") String numeric_list_rating5_3,
                                         @Field("numeric_list_rating5_4") String numeric_list_rating5_4,
                                         @Field("numeric_list_rating5_5") String numeric_list_rating5_5);

  /**
   * Sends transaction_id and mobile_number as form fields; a null mobileNumber is dropped, leaving
   * only transaction_id in the body. The number is URL-encoded, so a leading plus sign goes out as
   * %2B and a space as +.
   */
  @POST("/api/send-invoice-by-sms")
  @FormUrlEncoded
  Call<SendInvoiceBySmsResponse> sendInvoiceBySms(@Header("Authorization") String authorization,
                                                  @Field("transaction_id") long transactionID,
                                                  @Field("mobile_number") String mobileNumber);

  /**
   * Works like sendInvoiceBySms but sends email_address in place of mobile_number. The address is
   * URL-encoded, so its @ is sent as %40, and a null address is left out of the form.
   */
  @POST("/api/send-invoice-by-email")
  @FormUrlEncoded
  Call<SendInvoiceByEmailResponse> sendInvoiceByEmail(@Header("Authorization") String authorization,
                                                      @Field("transaction_id") long transactionID,
                                                      @Field("email_address") String emailAddress);

}
