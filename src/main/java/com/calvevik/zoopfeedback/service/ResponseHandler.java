/*
 * Receives a ServiceTask outcome; handleIOException returning true suppresses the task's own
 * toast.
 */
package com.calvevik.zoopfeedback.service;

import java.io.IOException;

public interface ResponseHandler<T> {
  void handleResult(T result);
  void handleError(ResponseError error);
  boolean handleIOException(IOException exception);
}
