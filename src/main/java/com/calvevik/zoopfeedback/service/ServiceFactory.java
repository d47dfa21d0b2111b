/*
 * Builds one Retrofit instance from ServiceConfiguration and hands out cached API proxies for
 * interfaces such as RESTService. getInstance creates the factory on first use. Its constructor
 * builds an OkHttp client with the configured timeouts and a Gson converter that uses underscore
 * field names and DateTimeDeserializer for DateTime. find and findOrCreateService then return one
 * proxy per interface class, so all calls share one client and one converter.
 */
package com.calvevik.zoopfeedback.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

  /**
   * Maps an interface's canonical name to the Retrofit proxy made for it. Only findOrCreateService
   * adds entries.
   */
  private HashMap<String, Object> serviceMap = new HashMap<>();

  private ServiceConfiguration configuration;
  private Retrofit retrofit;

  private static ServiceFactory factory;

  private ServiceFactory(ServiceConfiguration configuration) {
    this.configuration = configuration;
    // createRetrofit reads configuration, so that field has to be assigned before this call.
    this.retrofit = this.createRetrofit();
  }

  private static X509TrustManager getAllTrustManager() {
    return new X509TrustManager() {
      @Override
      public void checkClientTrusted(X509Certificate[] chain, String authType) {

      }

      @Override
      public void checkServerTrusted(X509Certificate[] chain, String authType) {

      }

      @Override
      public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
      }
    };
  }

  private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
        TrustManagerFactory.getDefaultAlgorithm());
    trustManagerFactory.init((KeyStore) null);
    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
      throw new IllegalStateException("Unexpected default trust managers:"
          + Arrays.toString(trustManagers));
    }
    return (X509TrustManager) trustManagers[0];
  }

  private Retrofit createRetrofit() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Configuration values are treated as seconds, whatever unit they were written in.
    builder.connectTimeout(this.configuration.getConnectTimeOut(), TimeUnit.SECONDS);
    builder.readTimeout(this.configuration.getReadTimeOut(), TimeUnit.SECONDS);
    OkHttpClient client = builder.build();

    GsonBuilder gBuilder = new GsonBuilder();
    // Matches ErrorUtils, so a JSON key such as invoice_id maps to a Java field named invoiceId
    // and back.
    gBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    gBuilder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());

    GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gBuilder.create());
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    // Retrofit rejects a base URL whose path does not end in a slash, so a zoop.service.url
    // override needs one.
    retrofitBuilder.baseUrl(this.configuration.getServiceBaseUrl());
    retrofitBuilder.addConverterFactory(gsonConverterFactory);
    retrofitBuilder.client(client);
    return retrofitBuilder.build();
  }

  public <T> T findOrCreateService(final Class<T> serviceClass) {
    String cName = serviceClass.getCanonicalName();
    // The proxy is created once per interface and then reused, so a second find for RESTService
    // returns the same object.
    if(!this.serviceMap.containsKey(cName)) {
      T service = this.retrofit.create(serviceClass);
      this.serviceMap.put(cName, service);
    }
    // The unchecked cast holds because each entry was made by retrofit.create for the class whose
    // name is its key.
    return (T) this.serviceMap.get(cName);
  }

  public static <T> T find(Class<T> serviceClass) {
    return ServiceFactory.getInstance().findOrCreateService(serviceClass);
  }

  public Retrofit getRetrofit() {
    return this.retrofit;
  }

  public static ServiceFactory getInstance() {
    // The factory is created on the first call and returned unchanged after that.
    if (ServiceFactory.factory == null) {
      ServiceFactory.factory = new ServiceFactory(ServiceConfiguration.getInstance());
    }
    return ServiceFactory.factory;
  }

}
