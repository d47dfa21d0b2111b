/*
 * Turns the error body of a failed Retrofit response into a ResponseError. It falls back to one
 * fixed generic message whenever the body is too large, empty, unreadable or not valid JSON.
 */
package com.calvevik.zoopfeedback.service;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.joda.time.DateTime;

import retrofit2.Response;

public class ErrorUtils {
  /**
   * Uses the same naming policy and DateTime adapter as the Retrofit converter in ServiceFactory,
   * so error bodies map the way success bodies do.
   */
  private static Gson newGsonInstance() {
    GsonBuilder gBuilder = new GsonBuilder();
    gBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    gBuilder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
    return gBuilder.create();
  }

  public static ResponseError parseError(Response<?> response) {
    try {
      // Bodies of 500 bytes or more are never read. OkHttp reports an unknown length as -1, and
      // such a body passes this check.
      if (response.errorBody().contentLength() < 500) {
        String errorStr = response.errorBody().string();
        Log.d("ERROR", errorStr);
        // An empty body parses to null, and gets the generic message too.
        ResponseError error = newGsonInstance().fromJson(errorStr, ResponseError.class);
        return error != null ? error : new ResponseError("Server side compilation error.");
      } else {
        return new ResponseError("Server side compilation error.");
      }
    } catch(IOException | JsonParseException e) {
      return new ResponseError("Server side compilation error.");

    }
  }
}
