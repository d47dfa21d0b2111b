/*
 * Holds one outcome of a ServiceTask: a body, a ResponseError or an IOException, chosen by which
 * constructor runs. ServiceTask checks isSuccess first, then isServiceError, and treats anything
 * else as an I/O failure, so the flags set here decide which getter carries data.
 */
package com.calvevik.zoopfeedback.service;

import java.io.IOException;

public class ServiceTaskResult<T> {
  private boolean serviceError = false;
  private IOException exception;
  private ResponseError error;
  private T response;
  private String taskName;
  private boolean success;

  public ServiceTaskResult(final String taskName, final ResponseError error) {
    this.error = error;
    this.taskName = taskName;
    this.success = false;
    this.serviceError = true;
  }

  public ServiceTaskResult(final String taskName, IOException exception) {
    this.exception = exception;
    this.taskName = taskName;
    this.success = false;
    this.serviceError = false;
  }

  /**
   * serviceError keeps its false initializer here, and a null body still counts as success.
   */
  public ServiceTaskResult(final String taskName, final T response) {
    this.response = response;
    this.taskName = taskName;
    this.success = true;
  }

  public String getTaskName() {
    return this.taskName;
  }

  public boolean isSuccess() {
    return this.success;
  }

  public T getResponse() {
    return this.response;
  }

  public IOException getException() {
    return this.exception;
  }

  public ResponseError getError() {
    return this.error;
  }

  public boolean isServiceError() {
    return this.serviceError;
  }

}
