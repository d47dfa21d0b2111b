/*
 * Signs a user in from a username and password form. Input is trimmed and checked locally first,
 * and only when both fields pass is a login call run through ServiceTask. A successful response
 * starts the AppSession and opens MainActivity, while I/O and server errors are shown on the
 * username field and in a snackbar. Back is ignored, so this screen is left only by signing in.
 */
package com.calvevik.zoopfeedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.service.ResponseError;
import com.calvevik.zoopfeedback.service.ResponseHandler;
import com.calvevik.zoopfeedback.service.ServiceFactory;
import com.calvevik.zoopfeedback.service.ServiceTask;
import com.calvevik.zoopfeedback.service.request.RESTService;
import com.calvevik.zoopfeedback.service.response.LoginResponse;
import com.calvevik.zoopfeedback.session.AppSession;

import java.io.IOException;

import retrofit2.Call;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    // UI references.
    private EditText mUsernameView;
    /**
     * Kept as fields because attemptLogin and the response handler both set errors on them.
     */
    private EditText mPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUsernameView = (EditText) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key, so both the keyboard's Done action and Enter
                // submit; other actions fall through to default handling.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }


    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (invalid password, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        mUsernameView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String username = mUsernameView.getText().toString();
        if(username != null) {
            username = username.trim();
        }
        String password = mPasswordView.getText().toString();
        if(password != null) {
            password = password.trim();
        }

        // cancel marks any failed check; focusView ends on the last failing field, and the
        // username is checked after the password, so if both fail the username gets focus.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            mUsernameView.setError(getString(R.string.error_field_required));
            focusView = mUsernameView;
            cancel = true;
        } else if (!isEmailValid(username)) {
            mUsernameView.setError(getString(R.string.error_invalid_email));
            focusView = mUsernameView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            RESTService restService = ServiceFactory.getInstance().findOrCreateService(RESTService.class);
            // The trimmed values are what is sent.
            Call<LoginResponse> loginCall = restService.login(username, password);
            ServiceTask<LoginResponse> loginTask = new ServiceTask<LoginResponse>(this, new ResponseHandler<LoginResponse>() {
                @Override
                public void handleResult(LoginResponse result) {
                    // The session is started from the response before MainActivity opens; this
                    // activity is not finished here.
                    AppSession.instance().startSession(LoginActivity.this, result);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    LoginActivity.this.startActivity(intent);
                }

                @Override
                public boolean handleIOException(IOException e) {
                    // The exception message is shown both as the username field error and in a
                    // snackbar.
                    mUsernameView.setError(e.getMessage());
                    Utils.showSnackBar(LoginActivity.this, "Error:"+e.getMessage());
                    return false;
                }

                @Override
                public void handleError(ResponseError error) {
                    // The invalid_credentials code is turned into readable text; any other error
                    // code is shown as it arrives.
                    if("invalid_credentials".equals(error.getError())) {
                        mUsernameView.setError("Invalid credentials.");
                        Utils.showSnackBar(LoginActivity.this, "Invalid credentials.");
                    } else {
                        mUsernameView.setError(error.getError());
                        Utils.showSnackBar(LoginActivity.this, "Error:"+error.getError());
                    }

                }
            });
            loginTask.execute(loginCall);
        }
    }

    /**
     * Counts characters only, so 1234 and abcd both pass while 123 fails.
     */
    private boolean isPasswordValid(String password) {
        if(password == null) {
            return false;
        }
        return password.length() == 4;
    }

    private boolean isEmailValid(String email) {
        // Any non-empty username is accepted.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the login screen.
    }
}
