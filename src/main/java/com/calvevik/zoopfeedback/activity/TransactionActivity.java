/*
 * Shows the active transactions of the session's location in a grid and starts the review flow for
 * the one the user taps. The list comes from the REST service through loadTransactions, which
 * swaps in a new adapter on success. The list is also saved in the instance state, so a recreated
 * screen reuses it instead of fetching again. A tap first asks the service whether the transaction
 * is still valid, then opens the invoice, payment details, language picker or first feedback
 * screen. Completed feedback comes back through onActivityResult, which opens the thank-you
 * screen; when that screen or the invoice returns, the list reloads.
 */
package com.calvevik.zoopfeedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.adapter.TransactionAdapter;
import com.calvevik.zoopfeedback.common.ActivityRequestCode;
import com.calvevik.zoopfeedback.common.IntentExtra;
import com.calvevik.zoopfeedback.common.OnCompleteCallback;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.model.PaymentStatus;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.model.YesNoInt;
import com.calvevik.zoopfeedback.service.ResponseError;
import com.calvevik.zoopfeedback.service.ResponseHandler;
import com.calvevik.zoopfeedback.service.ServiceFactory;
import com.calvevik.zoopfeedback.service.ServiceTask;
import com.calvevik.zoopfeedback.service.request.RESTService;
import com.calvevik.zoopfeedback.service.response.ActiveTransactionsResponse;
import com.calvevik.zoopfeedback.service.response.TransactionStatusResponse;
import com.calvevik.zoopfeedback.session.AppSession;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

public class TransactionActivity extends AppCompatActivity {
    private static final String TAG = "TransactionActivity";
    /**
     * Backing list for the grid. Each successful load replaces it rather than changing it, so an
     * adapter built earlier keeps the old list until a new adapter is set.
     */
    private ArrayList<Transaction> transactions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen takes the saved list and makes no request; a fresh one starts a load
        // with no callback. That load is started before setContentView, and its result handler
        // finds the grid by id, so the layout must be set before the result is handled.
        if (savedInstanceState != null) {
            transactions = savedInstanceState.getParcelableArrayList(IntentExtra.TRANSACTION_LIST);
        }
        else {
            loadTransactions(null);
        }
        setContentView(R.layout.activity_transaction);
        setToolBar();
        doLayout();
    }

    private boolean isPaymentSupported() {
        // True only when the location flag is exactly YesNoInt.Y. It is read again each time an
        // adapter is built or a review is routed, so a changed session location shows up on the
        // next load or tap.
        return AppSession.instance().getLocation(this).getPaymentSupported() == YesNoInt.Y;
    }

    private void doLayout() {
        final GridView transactionView = (GridView) findViewById(R.id.transaction_list);
        transactionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item from the grid's current adapter rather than the field, so the
                // item matches the list on screen after a reload.
                Transaction transaction = (Transaction) transactionView.getAdapter().getItem(position);
                Log.e(TAG, "Start review of transaction: " + transaction.getAlternateIdentifier());
                startReviewForTransaction(transaction);
            }
        });
        // This first adapter shows the restored list, or the empty list while the first load is
        // still running.
        TransactionAdapter adapter = new TransactionAdapter(this, transactions, isPaymentSupported());
        transactionView.setAdapter(adapter);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        final SwipeRefreshLayout swipeRefreshLayoutEmpty = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_empty);
        // The second refresh layout is the grid's empty view, so pull-to-refresh still works when
        // there are no transactions. Each layout stops only its own spinner when its load
        // completes.
        transactionView.setEmptyView(swipeRefreshLayoutEmpty);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadTransactions(new OnCompleteCallback() {
                    @Override
                    public void doIt() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        swipeRefreshLayoutEmpty.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayoutEmpty.setRefreshing(true);
                loadTransactions(new OnCompleteCallback() {
                    @Override
                    public void doIt() {
                        swipeRefreshLayoutEmpty.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void setToolBar() {
        Toolbar toolbarTrans = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarTrans);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((TextView)toolbarTrans.findViewById(R.id.toolbar_title)).setText(R.string.label_transactions);
        Utils.setLogoUrl(this, (ImageView)toolbarTrans.findViewById(R.id.logo));
        Button toolbarCloseButton = (Button) toolbarTrans.findViewById(R.id.toolbar_close);
        toolbarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        // Reports RESULT_OK with an empty intent to the caller, then slides out to the right, the
        // reverse of the left slide this screen uses when it opens its child screens.
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.animation_slide_in_right, R.anim.animation_slide_out_right);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes. onCreate has already built the
            // adapter from its own read of the bundle.
            transactions = savedInstanceState.getParcelableArrayList(IntentExtra.TRANSACTION_LIST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list lets onCreate skip the network request when the activity is recreated.
        outState.putParcelableArrayList(IntentExtra.TRANSACTION_LIST, transactions);
    }

    private void loadTransactions(final OnCompleteCallback onComplete) {
        // Each call sends the session token as a Bearer authorization header.
        Call<ActiveTransactionsResponse> call = ServiceFactory.getInstance().findOrCreateService(RESTService.class)
                .activeTransactions("Bearer " + AppSession.getToken(this));

        new ServiceTask<>(this, new ResponseHandler<ActiveTransactionsResponse>() {
            @Override
            public void handleResult(ActiveTransactionsResponse response) {
                // Only a status of exactly SUCCESS replaces the list. A new adapter is built with
                // the current payment flag instead of updating the old one.
                if ("SUCCESS".equals(response.getStatus())) {
                    transactions = response.getTransactionList();
                    TransactionAdapter adapter = new TransactionAdapter(TransactionActivity.this, transactions, isPaymentSupported());
                    GridView transactionView = (GridView) findViewById(R.id.transaction_list);
                    transactionView.setAdapter(adapter);
                    if (onComplete != null) {
                        onComplete.doIt();
                    }
                }
                else {
                    Log.d(TAG, "Failed to load active transactions : " + response.getReason());
                    // A failed load completes too, so that a refresh stops spinning.
                    if (onComplete != null) onComplete.doIt();
                }
            }

            @Override
            public void handleError(ResponseError e) {
                // An expired token ends the session and opens the login screen; any other error
                // shows its text in a toast. In both cases the callback runs, so a refresh spinner
                // stops.
                if ("token_expired".equals(e.getError())) {
                    Utils.showSnackBar(TransactionActivity.this, "Session expired.");
                    logout();
                }
                else {
                    Toast.makeText(TransactionActivity.this, e.getError(), Toast.LENGTH_SHORT).show();
                }
                if (onComplete != null) onComplete.doIt();
            }

            @Override
            public boolean handleIOException(IOException e) {
                return false;
            }
        }).execute(call);
    }

    private void logout() {
        // Clears the session and opens the login screen. This activity is not finished here.
        AppSession.instance().terminateSession(TransactionActivity.this);
        startActivity(new Intent(TransactionActivity.this, LoginActivity.class));
    }

    private void transactionStatus(long transactionId, final OnCompleteCallback onComplete) {
        Call<TransactionStatusResponse> call = ServiceFactory.getInstance().findOrCreateService(RESTService.class)
                .transactionStatus("Bearer " + AppSession.getToken(this), transactionId);

        new ServiceTask<>(this, new ResponseHandler<TransactionStatusResponse>() {
            @Override
            public void handleResult(TransactionStatusResponse response) {
                // The callback runs only for a VALID status. For any other status, or an error,
                // the tap ends with a log line or a toast and no screen opens.
                if ("VALID".equals(response.getStatus())) {
                    if (onComplete != null) {
                        onComplete.doIt();
                    }
                }
                else {
                    Log.d(TAG, "Transaction is closed/expired: " + response.getReason());
                }
            }

            @Override
            public void handleError(ResponseError e) {
                Toast.makeText(TransactionActivity.this, e.getError(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean handleIOException(IOException e) {
                return false;
            }
        }).execute(call);
    }

    public void startReviewForTransaction(final Transaction transaction) {
        // Checks that the transaction is still valid before choosing a screen, so a transaction
        // closed since the list loaded opens nothing.
        transactionStatus(transaction.getTransactionId(), new OnCompleteCallback() {
            @Override
            public void doIt() {
                // Routing order: an invoice comes before templates; more than one template opens
                // the language picker; otherwise the single template goes straight to feedback
                // screen 1.
                ArrayList<Template> transactionTemplates = AppSession.instance().getTransactionTemplates(TransactionActivity.this);
                if (Utils.hasInvoice(TransactionActivity.this, transaction)) {
                    if (isPaymentSupported()) {
                        // With payments enabled, a PAID invoice opens the payment details and
                        // anything else opens the invoice. Without payment support, the invoice is
                        // always shown.
                        if (transaction.getInvoice().getPaymentStatus() == PaymentStatus.PAID) {
                            Intent paymentIntent = new Intent(TransactionActivity.this, PaymentDetailsActivity.class);
                            paymentIntent.putExtra(IntentExtra.TRANSACTION, transaction);
                            startActivityForResult(paymentIntent, ActivityRequestCode.PAYMENT_DETAILS_ACTIVITY);
                        }
                        else {
                            Intent invoiceIntent = new Intent(TransactionActivity.this, InvoiceActivity.class);
                            invoiceIntent.putExtra(IntentExtra.TRANSACTION, transaction);
                            startActivityForResult(invoiceIntent, ActivityRequestCode.INVOICE_ACTIVITY);
                        }
                    }
                    else {
                        Intent invoiceIntent = new Intent(TransactionActivity.this, InvoiceActivity.class);
                        invoiceIntent.putExtra(IntentExtra.TRANSACTION, transaction);
                        startActivityForResult(invoiceIntent, ActivityRequestCode.INVOICE_ACTIVITY);
                    }
                    // Both invoice paths share this left slide; close() uses the matching right
                    // slide.
                    overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
                }
                else if (transactionTemplates.size() > 1) {
                    Intent languageIntent = new Intent(TransactionActivity.this, LanguageActivity.class);
                    languageIntent.putExtra(IntentExtra.TRANSACTION, transaction);
                    // The draft review is built from the first template and passed to the language
                    // picker together with the transaction.
                    languageIntent.putExtra(IntentExtra.REVIEW, Utils.createNewReview(TransactionActivity.this, transactionTemplates.get(0), transaction));
                    startActivityForResult(languageIntent, ActivityRequestCode.LANGUAGE_ACTIVITY);
                    overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
                }
                else {
                    // This branch is reached only with at most one template, and an empty template
                    // list would throw at get(0).
                    Intent feedbackIntent = new Intent(TransactionActivity.this, FeedbackActivity.class);
                    // Screen sequence 1 pairs with request code getActivityRequestCode(1), which
                    // onActivityResult matches to forward a completed review to the thank-you
                    // screen.
                    feedbackIntent.putExtra(IntentExtra.SCREEN_SEQUENCE, 1);
                    feedbackIntent.putExtra(IntentExtra.REVIEW, Utils.createNewReview(TransactionActivity.this, transactionTemplates.get(0), transaction));
                    feedbackIntent.putExtra(IntentExtra.TRANSACTION, transaction);
                    feedbackIntent.putExtra(IntentExtra.LANGUAGE, transactionTemplates.get(0).getLanguage());
                    startActivityForResult(feedbackIntent, Utils.getActivityRequestCode(1));
                    overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Results from the language picker and feedback screen 1 lead to the thank-you screen only
        // when "Complete" is true. Results from the thank-you screen and the invoice reload the
        // list. Payment details and any other codes are ignored.
        if (requestCode != Utils.getActivityRequestCode(1)
                && requestCode != ActivityRequestCode.LANGUAGE_ACTIVITY) {
            if (requestCode == ActivityRequestCode.THANK_YOU_ACTIVITY
                    || requestCode == ActivityRequestCode.INVOICE_ACTIVITY) {
                loadTransactions(null);
            }
        }
        else if (data.getBooleanExtra(IntentExtra.COMPLETE, false)) {
            // Forwards the review, language and transaction that the finishing screen put in its
            // result intent. The result intent must be non-null on this path, because its COMPLETE
            // extra has already been read.
            Intent thankYouIntent = new Intent(this, ThankYouActivity.class);
            thankYouIntent.putExtra(IntentExtra.REVIEW, (Parcelable) data.getParcelableExtra(IntentExtra.REVIEW));
            thankYouIntent.putExtra(IntentExtra.LANGUAGE, data.getStringExtra(IntentExtra.LANGUAGE));
            thankYouIntent.putExtra(IntentExtra.TRANSACTION, (Parcelable) data.getParcelableExtra(IntentExtra.TRANSACTION));
            // This request code makes the list reload once the thank-you screen returns RESULT_OK.
            startActivityForResult(thankYouIntent, ActivityRequestCode.THANK_YOU_ACTIVITY);
            overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
        }
    }
}
