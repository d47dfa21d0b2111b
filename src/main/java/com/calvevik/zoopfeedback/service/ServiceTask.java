/*
 * Runs one Retrofit call on an AsyncTask background thread while a progress dialog shows, then
 * routes the outcome to a ResponseHandler on the UI thread. onPreExecute shows the dialog.
 * doInBackground wraps the body, the parsed server error or the IOException in a
 * ServiceTaskResult. onPostExecute dismisses the dialog and picks the handler method or a toast. A
 * failed online check is signalled by a fixed exception message that onPostExecute looks for.
 */
package com.calvevik.zoopfeedback.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvevik.zoopfeedback.R;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceTask<T> extends AsyncTask<Call<T>, Void, ServiceTaskResult<T>> {
  private static final String TAG = "ServiceTask";

  private Context context;
  private ProgressDialog dialog;
  private ResponseHandler<T> responseHandler;

  public ServiceTask(Context context, ResponseHandler<T> handler) {
    this.responseHandler = handler;
    this.context = context;
  }

  @Override
  protected ServiceTaskResult<T> doInBackground(Call<T>... calls) {
    // Only the first Call passed to execute is run; its toString names the task in log messages.
    String taskName = calls[0].toString();
    try {
      if(!NetworkUtil.isOnline(this.context)) {
        // onPostExecute matches the message NO_NETWORK_ERROR and shows the no-network toast
        // instead of calling the handler.
        return new ServiceTaskResult<>(taskName, new IOException("NO_NETWORK_ERROR"));
      } else {
        Response<T> response = calls[0].execute();
        if(response.isSuccessful()) {
          return new ServiceTaskResult<>(taskName, response.body());
        } else {
          String contentType = response.headers().get("Content-Type");
          Log.d(TAG, "Content Type: " + contentType);
          // A non-2xx reply does not throw; its body is parsed into a ResponseError and handed to
          // handleError.
          ResponseError error = ErrorUtils.parseError(response);
          return new ServiceTaskResult<>(taskName, error);
        }
      }
    } catch(IOException e) {
      return new ServiceTaskResult<>(taskName, e);
    }
  }

  @Override
  protected void onPostExecute(ServiceTaskResult<T> tServiceTaskResult) {
    if(dialog != null) {
      if(dialog.isShowing()) {
        dialog.dismiss();
      }
    }
    if(tServiceTaskResult.isSuccess()) {
      responseHandler.handleResult(tServiceTaskResult.getResponse());
    } else if(tServiceTaskResult.isServiceError()) {
      responseHandler.handleError(tServiceTaskResult.getError());
    } else {
      if("NO_NETWORK_ERROR".equals(tServiceTaskResult.getException().getMessage())) {
        Toast.makeText(this.context, R.string.msg_no_network_error, Toast.LENGTH_LONG).show();
      } else {
        String eMsg = "Network I/O ResponseError during invocation of " + tServiceTaskResult.getTaskName();
        Log.e(TAG, eMsg, tServiceTaskResult.getException());
        // If the handler returns false, the generic network-error toast is shown after the error
        // is logged.
        if(!responseHandler.handleIOException(tServiceTaskResult.getException())) {
          Toast.makeText(this.context, R.string.msg_network_error, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  @Override
  protected void onPreExecute() {
    dialog = ProgressDialog.show(context, "Wait", "Processing ...", true);
  }
}
