/*
 * Carries a server error message, either filled by Gson from an error key or given directly.
 */
package com.calvevik.zoopfeedback.service;

public class ResponseError {
  private String error;

  public String getError() {
    return this.error;

  }

  public ResponseError() { }

  public ResponseError(String message) {
    this.error = message;
  }

  @Override
  public String toString() {
    return "ERROR " + error;
  }
}
