/*
 * One shared instance holds the base URL and the timeouts that ServiceFactory reads when it builds
 * its HTTP client.
 */
package com.calvevik.zoopfeedback.service;

public class ServiceConfiguration {
  private static final ServiceConfiguration configInstance = new ServiceConfiguration();
  /**
   * The system property zoop.service.url, when set, points the app at another server.
   */
  private String serviceBaseUrl = System.getProperty("zoop.service.url", "https://feedback-api.example/");

  /**
   * Both timeouts are plain counts that ServiceFactory applies as seconds, giving a 1000-second
   * connect timeout and a 30-second read timeout.
   */
  private int connectTimeOut = 1000;
  private int readTimeOut = 30;

  private ServiceConfiguration() { }

  public String getServiceBaseUrl() {
    return this.serviceBaseUrl;
  }

  public int getReadTimeOut() {
    return this.readTimeOut;
  }

  public int getConnectTimeOut() {
    return this.connectTimeOut;
  }

  public static ServiceConfiguration getInstance() {
    return configInstance;
  }

}
