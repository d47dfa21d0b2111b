/*
 * Shows a transaction's invoice in a WebView and lets the user send it by email or SMS to the
 * address or number typed in. After a successful send, transaction review mode leads on to
 * feedback, through LanguageActivity when there are several templates or straight to
 * FeedbackActivity otherwise; without review mode the screen simply closes. Results from those
 * screens return through onActivityResult, which opens ThankYouActivity for a completed review and
 * otherwise finishes. The transaction is the only state, read from the intent or the saved bundle
 * and carried into every later intent. In review mode, leaving with Back needs the device PIN.
 */
package com.calvevik.zoopfeedback.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.ActivityRequestCode;
import com.calvevik.zoopfeedback.common.IntentExtra;
import com.calvevik.zoopfeedback.common.OnCompleteCallback;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.dialog.DialogListener;
import com.calvevik.zoopfeedback.dialog.PinDialogFragment;
import com.calvevik.zoopfeedback.model.Review;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.service.ResponseError;
import com.calvevik.zoopfeedback.service.ResponseHandler;
import com.calvevik.zoopfeedback.service.ServiceFactory;
import com.calvevik.zoopfeedback.service.ServiceTask;
import com.calvevik.zoopfeedback.service.request.RESTService;
import com.calvevik.zoopfeedback.service.response.SendInvoiceByEmailResponse;
import com.calvevik.zoopfeedback.service.response.SendInvoiceBySmsResponse;
import com.calvevik.zoopfeedback.session.AppSession;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

public class InvoiceActivity extends AppCompatActivity implements DialogListener {

    private static final String TAG = InvoiceActivity.class.getSimpleName();

    /**
     * Request code for LanguageActivity; onActivityResult examines a result under this code
     * whatever its result code, unlike the feedback code.
     */
    private static final int LANGUAGE_ACTIVITY_CODE = 999;

    /**
     * Transaction whose invoice is shown; the patron email or mobile is set on it before sending,
     * and it is passed on to the language, feedback and thank-you screens.
     */
    private Transaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved bundle wins over the launching intent, so a patron email or
        // mobile already set here is not replaced by the intent's earlier copy.
        if (savedInstanceState != null) {
            transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
        } else {
            transaction = getIntent().getParcelableExtra(IntentExtra.TRANSACTION);
        }
        setContentView(R.layout.activity_invoice);
        setToolBar();
        doLayout();
    }

    private void setToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // No system title or up arrow; the toolbar shows its own title view and the close button
        // is hidden, so leaving goes through onBackPressed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView title = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.label_invoice);
        ImageView logo = (ImageView) myToolbar.findViewById(R.id.logo);
        Utils.setLogoUrl(this, logo);
        Button close = (Button) myToolbar.findViewById(R.id.toolbar_close);
        close.setVisibility(View.GONE);
    }

    /**
     * Ends the screen with RESULT_OK and an intent carrying no extras, then plays the
     * slide-out-right animation in place of the default.
     */
    private void close() {
        Intent output = new Intent();
        setResult(Activity.RESULT_OK, output);
        finish();
        overridePendingTransition(R.anim.animation_slide_in_right, R.anim.animation_slide_out_right);
    }

    private void doLayout() {
        WebView myWebView = (WebView) findViewById(R.id.invoice_view);
        // JavaScript is enabled for the invoice page, which stays hidden behind the progress bar
        // until onPageFinished.
        myWebView.getSettings().setJavaScriptEnabled(true);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.invoice_progress_bar);
        final LinearLayout webViewContainer = (LinearLayout) findViewById(R.id.invoice_view_container);
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Swaps the progress bar for the page container once loading ends.
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.VISIBLE);
            }

            // This four-argument callback only reports the error as a short toast; the progress
            // bar is left to onPageFinished.
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {
                Toast.makeText(InvoiceActivity.this, "Error:" + description, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        myWebView.loadUrl(transaction.getInvoiceUrl());
        Button done = (Button) findViewById(R.id.email_or_sms);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailOrSmsAndNavigateToFeedback();
            }
        });
        Button skip = (Button) findViewById(R.id.skip);
        // The skip button exists only in transaction review mode, where it goes to feedback
        // without sending the invoice.
        if (Utils.isApplicationReviewModeForTransaction(this)) {
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToFeedback();
                }
            });
        } else {
            skip.setVisibility(View.GONE);
        }

        EditText emailAddressOrMobileNumber = (EditText) findViewById(R.id.email_address_or_mobile_number);
        emailAddressOrMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // keyEvent is null when the action comes from an IME action button rather than an
                // Enter key, so that case always submits.
                if (keyEvent != null) {
                    // If shift key was down, then we want to insert a newline
                    // instead of submitting.
                    if (keyEvent.isShiftPressed()) {
                        return false;
                    }
                }
                sendEmailOrSmsAndNavigateToFeedback();
                return true;
            }
        });
    }

    /**
     * Chooses email or SMS from the trimmed input: a valid email is tried first, then a valid
     * mobile number, and anything else only shows a snackbar with nothing sent. The chosen value
     * is stored on the transaction before the request goes out.
     */
    private void sendEmailOrSmsAndNavigateToFeedback() {
        EditText emailAddressOrMobileNumber = (EditText) findViewById(R.id.email_address_or_mobile_number);
        String emailOrPhone = emailAddressOrMobileNumber.getText().toString();
        if(emailOrPhone != null) {
            emailOrPhone = emailOrPhone.trim();
        }
        if (Utils.isValidEmail(emailOrPhone)) {
            transaction.setPatronEmail(emailOrPhone);
            sendInvoiceAsEmail(transaction, emailOrPhone, new OnCompleteCallback() {
                @Override
                public void doIt() {
                    navigateBackOrToFeedback();
                }
            });
        } else if (Utils.isValidMobile(emailOrPhone)) {
            // An 11-character number starting with 0 loses the 0 before it is stored and sent,
            // e.g. 01234567890 becomes 1234567890; other valid numbers are sent unchanged.
            if (emailOrPhone.startsWith("0") && emailOrPhone.length() == 11) {
                emailOrPhone = emailOrPhone.substring(1);
            }
            transaction.setPatronMobile(emailOrPhone);
            sendInvoiceAsSms(transaction, emailOrPhone, new OnCompleteCallback() {
                @Override
                public void doIt() {
                    navigateBackOrToFeedback();
                }
            });
        } else {
            Utils.showSnackBar(this, "Not a valid email address or mobile number.");
        }
    }

    /**
     * Runs only after the server reports SUCCESS: review mode moves on to feedback, otherwise the
     * screen closes with RESULT_OK.
     */
    private void navigateBackOrToFeedback() {
        if(Utils.isApplicationReviewModeForTransaction(this)) {
            Utils.showSnackBar(this, "Navigating to feedback.");
            navigateToFeedback();
        } else {
            close();
        }
    }

    /**
     * Posts the send request with the session token as a Bearer authorization header and runs it
     * through ServiceTask; the callback runs only for a SUCCESS status.
     */
    private void sendInvoiceAsEmail(Transaction transaction, String emailAddress, OnCompleteCallback callback) {
        RESTService restService = ServiceFactory.getInstance().findOrCreateService(RESTService.class);
        Call<SendInvoiceByEmailResponse> sendInvoiceCall = restService.sendInvoiceByEmail("Bearer " + AppSession.getToken(this), transaction.getTransactionId(), emailAddress);
        ServiceTask<SendInvoiceByEmailResponse> task = new ServiceTask<>(this, new ResponseHandler<SendInvoiceByEmailResponse>() {
            @Override
            public void handleResult(SendInvoiceByEmailResponse result) {
                Log.d(TAG, "Response Status " + result.getStatus());
                // Any status other than SUCCESS is only logged, so the user stays on this screen
                // and can try again.
                if ("SUCCESS".equals(result.getStatus())) {
                    Utils.showMessage(InvoiceActivity.this, "Invoice sent to " + emailAddress);
                    if (callback != null) {
                        callback.doIt();
                    }
                } else {
                    Log.d(TAG, "Failed to send invoice by email : " + result.getReason());
                }
            }

            @Override
            public boolean handleIOException(IOException e) {
                return false;
            }

            @Override
            public void handleError(ResponseError error) {
                // Server errors appear as a long toast and no navigation happens.
                Toast.makeText(InvoiceActivity.this, error.getError(), Toast.LENGTH_LONG).show();
            }
        });
        task.execute(sendInvoiceCall);
    }

    /**
     * Same flow as the email path but for a mobile number; the SMS endpoint receives the number
     * after any leading-0 trim.
     */
    private void sendInvoiceAsSms(Transaction transaction, String mobileNumber, OnCompleteCallback callback) {
        RESTService restService = ServiceFactory.getInstance().findOrCreateService(RESTService.class);
        Call<SendInvoiceBySmsResponse> sendInvoiceCall = restService.sendInvoiceBySms("Bearer " + AppSession.getToken(this), transaction.getTransactionId(), mobileNumber);
        ServiceTask<SendInvoiceBySmsResponse> task = new ServiceTask<>(this, new ResponseHandler<SendInvoiceBySmsResponse>() {
            @Override
            public void handleResult(SendInvoiceBySmsResponse result) {
                Log.d(TAG, "Response Status " + result.getStatus());
                if ("SUCCESS".equals(result.getStatus())) {
                    Utils.showMessage(InvoiceActivity.this, "Invoice sent to " + mobileNumber);
                    if (callback != null) {
                        callback.doIt();
                    }
                } else {
                    Log.d(TAG, "Failed to send invoice by email : " + result.getReason());
                }
            }

            @Override
            public boolean handleIOException(IOException e) {
                return false;
            }

            @Override
            public void handleError(ResponseError error) {
                Toast.makeText(InvoiceActivity.this, error.getError(), Toast.LENGTH_LONG).show();
            }
        });
        task.execute(sendInvoiceCall);
    }

    /**
     * Builds a new Review from the first transaction template in both branches, so the session
     * must hold at least one template. With more than one template the user first picks a
     * language; with exactly one, feedback starts at screen 1 in that template's language.
     */
    private void navigateToFeedback() {
        ArrayList<Template> templates = AppSession.instance().getTransactionTemplates(this);
        if (templates.size() > 1) {
            Intent selectLanguageIntent = new Intent(this, LanguageActivity.class);
            selectLanguageIntent.putExtra(IntentExtra.TRANSACTION, transaction);
            Review review = Utils.createNewReview(this, templates.get(0), transaction);
            selectLanguageIntent.putExtra(IntentExtra.REVIEW, review);
            // The language screen reports back under LANGUAGE_ACTIVITY_CODE and the direct
            // feedback path under getActivityRequestCode(1); onActivityResult tells the two apart
            // by these codes.
            startActivityForResult(selectLanguageIntent, LANGUAGE_ACTIVITY_CODE);
            overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
        } else {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra(IntentExtra.SCREEN_SEQUENCE, 1);
            Review review = Utils.createNewReview(this, templates.get(0), transaction);
            intent.putExtra(IntentExtra.REVIEW, review);
            intent.putExtra(IntentExtra.TRANSACTION, transaction);
            intent.putExtra(IntentExtra.LANGUAGE, templates.get(0).getLanguage());
            startActivityForResult(intent, Utils.getActivityRequestCode(1));
            overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the transaction again after onCreate, giving the same value as the bundle branch
        // there.
        if (savedInstanceState != null) {
            transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the transaction, with any patron email or mobile already set, across recreation.
        outState.putParcelable(IntentExtra.TRANSACTION, transaction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Request Code = " + requestCode);
        Log.d(TAG, "Result Code = " + resultCode);
        // Feedback results count only with RESULT_OK, but any result from the language screen is
        // examined. Example: LanguageActivity closed with its X returns COMPLETE false, so nothing
        // happens and the invoice stays on screen. Any other request code, or a feedback result
        // that is not RESULT_OK, ends this screen with RESULT_OK.
        if ((resultCode == RESULT_OK && requestCode == Utils.getActivityRequestCode(1)) || requestCode == LANGUAGE_ACTIVITY_CODE) {
            // A null data intent counts as incomplete.
            boolean complete = data != null && data.getBooleanExtra(IntentExtra.COMPLETE, false);
            if (complete) {
                Intent finalIntent = new Intent(InvoiceActivity.this, ThankYouActivity.class);
                // Review, language and transaction are taken from the returned intent rather than
                // this activity's field, so the thank-you screen gets the review as feedback left
                // it.
                finalIntent.putExtra(IntentExtra.REVIEW, (Parcelable) data.getParcelableExtra(IntentExtra.REVIEW));
                finalIntent.putExtra(IntentExtra.LANGUAGE, data.getStringExtra(IntentExtra.LANGUAGE));
                finalIntent.putExtra(IntentExtra.TRANSACTION, (Parcelable) data.getParcelableExtra(IntentExtra.TRANSACTION));
                startActivityForResult(finalIntent, ActivityRequestCode.THANK_YOU_ACTIVITY);
                overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // In review mode Back opens the PIN dialog instead of closing, so the screen is left only
        // once the device PIN is entered; otherwise Back closes it.
        if (Utils.isApplicationReviewModeForTransaction(this)) {
            showPinInput(new Bundle());
        } else {
            close();
        }
    }

    /**
     * Adds the title resource to whatever arguments are given; every caller here passes a fresh
     * Bundle.
     */
    public void showPinInput(Bundle additionalArgs) {
        DialogFragment passwordDialog = new PinDialogFragment();
        additionalArgs.putInt(PinDialogFragment.TITLE, R.string.label_enter_pin);
        passwordDialog.setArguments(additionalArgs);
        passwordDialog.show(getFragmentManager(), "PIN");
    }

    @Override
    public void onSubmit(DialogFragment dialog, String pin) {
        // Compares against the signed-in user's device PIN; a null or wrong PIN shows a snackbar
        // and opens a new PIN dialog.
        String devicePin = AppSession.instance().getUser(this).getDevicePin();
        if (pin != null && pin.equals(devicePin)) {
            dialog.dismiss();
            close();
        } else {
            Utils.showSnackBar(this, "Invalid PIN");
            showPinInput(new Bundle());
        }

    }

    /**
     * Cancelling the dialog leaves the user on the invoice screen.
     */
    @Override
    public void onCancel(DialogFragment dialog) {
    }
}
