/*
 * Shows whether a transaction's invoice is paid, using details fetched by invoice id. onCreate
 * takes the transaction from the intent or saved state and starts loadPaymentInformation. doLayout
 * then fills the views, called either from the response handler or from onCreate when saved
 * details exist. The transaction and the details are both saved, so recreating the screen does not
 * fetch again once the details arrived. The close button and back both end the screen through
 * close.
 */
package com.calvevik.zoopfeedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.ActivityRequestCode;
import com.calvevik.zoopfeedback.common.IntentExtra;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.model.PaymentInformation;
import com.calvevik.zoopfeedback.model.PaymentStatus;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.service.ResponseError;
import com.calvevik.zoopfeedback.service.ResponseHandler;
import com.calvevik.zoopfeedback.service.ServiceFactory;
import com.calvevik.zoopfeedback.service.ServiceTask;
import com.calvevik.zoopfeedback.service.request.PaymentService;
import com.calvevik.zoopfeedback.service.response.PaymentInformationResponse;
import com.calvevik.zoopfeedback.session.AppSession;

import java.io.IOException;

import retrofit2.Call;

/**
 * Shows the payment status and details of a transaction's invoice.
 */
public class PaymentDetailsActivity extends AppCompatActivity
{
	private static final String TAG = PaymentDetailsActivity.class.getSimpleName();

	/**
	 * The customer transaction.
	 */
	private Transaction transaction;

	/**
	 * Null until the response arrives or the saved state restores it; doLayout only reads it in
	 * the PAID branch.
	 */
	private PaymentInformation paymentInformation;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On recreation both values come from the bundle, and a request is made only when the
		// details had not arrived yet.
		if(savedInstanceState != null)
		{
			transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
			paymentInformation = savedInstanceState.getParcelable(IntentExtra.PAYMENT_INFORMATION);
			if(paymentInformation == null) loadPaymentInformation();
		}
		else
		{
			// The launching intent must carry the transaction, because loadPaymentInformation
			// reads its invoice id right away.
			transaction = getIntent().getParcelableExtra(IntentExtra.TRANSACTION);
			loadPaymentInformation();
		}

		setContentView(R.layout.activity_payment_details);
		setToolBar();
		// Skipped on first creation while paymentInformation is still null; there handleResult
		// calls doLayout instead.
		if(paymentInformation != null) doLayout();
	}

	private void setToolBar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The built-in title and up arrow are turned off; the custom toolbar_title text and
		// toolbar_close button take their place.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		title.setText(R.string.label_payment_details);

		ImageView logo = (ImageView) toolbar.findViewById(R.id.logo);
		Utils.setLogoUrl(this, logo);

		Button close = (Button)toolbar.findViewById(R.id.toolbar_close);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				close();
			}
		});
	}

	/**
	 * Requests payment details by invoice id with the stored bearer token. Only handleResult
	 * stores the details, and it or a recreation with them calls doLayout. An IOException returns
	 * false, and an error response is shown as a toast.
	 */
	private void loadPaymentInformation()
	{
		PaymentService service = ServiceFactory.getInstance().findOrCreateService(PaymentService.class);
		Call<PaymentInformationResponse> paymentInformationCall = service.getPaymentInformation("Bearer " + AppSession.getToken(this), transaction.getInvoiceId());

		new ServiceTask<PaymentInformationResponse>(this, new ResponseHandler<PaymentInformationResponse>() {
			@Override
			public void handleResult(final PaymentInformationResponse response) {
				Log.e(TAG, "NOVAK:: Response received");
				// Keeping the details in the field lets onSaveInstanceState save them, so a later
				// recreation skips the request.
				PaymentDetailsActivity.this.paymentInformation = response.getDetails();
				doLayout();
			}

			@Override
			public boolean handleIOException(final IOException e) {
				return false;
			}

			@Override
			public void handleError(final ResponseError e) {
				Toast.makeText(PaymentDetailsActivity.this, e.getError(), Toast.LENGTH_SHORT).show();
			}
		}).execute(paymentInformationCall);
	}

	private void doLayout()
	{
		// The status comes from the transaction's invoice passed in, not from the fetched details;
		// the details only supply the confirmation number and payment method texts. PAID shows a
		// checkmark and fills those three texts. Any other status shows the pending icon and hides
		// them.
		if(transaction.getInvoice().getPaymentStatus() == PaymentStatus.PAID)
		{
			ImageView paymentStatusIcon = (ImageView) findViewById(R.id.payment_status_icon);
			paymentStatusIcon.setImageResource(R.drawable.checkmark);

			TextView paymentStatus = (TextView) findViewById(R.id.payment_message_title);
			paymentStatus.setText(R.string.label_payment_successful);

			TextView confirmationNumber = (TextView) findViewById(R.id.payment_confirmation_number);
			confirmationNumber.setText(paymentInformation.getPaymentTransactionId());

			TextView paymentMethodType = (TextView) findViewById(R.id.payment_method_type);
			paymentMethodType.setText("Payment mode - " + paymentInformation.getPaymentMethodType());

			TextView paymentMethod = (TextView) findViewById(R.id.payment_method);
			paymentMethod.setText("Payment method - " + paymentInformation.getPaymentMethod());
		}
		else
		{
			ImageView paymentStatusIcon = (ImageView) findViewById(R.id.payment_status_icon);
			paymentStatusIcon.setImageResource(R.drawable.pending);

			TextView paymentStatus = (TextView) findViewById(R.id.payment_message_title);
			paymentStatus.setText(R.string.label_payment_pending);

			TextView confirmationNumber = (TextView) findViewById(R.id.payment_confirmation_number);
			confirmationNumber.setVisibility(View.GONE);

			TextView paymentMethodType = (TextView) findViewById(R.id.payment_method_type);
			paymentMethodType.setVisibility(View.GONE);

			TextView paymentMethod = (TextView) findViewById(R.id.payment_method);
			paymentMethod.setVisibility(View.GONE);
		}

		// Set in both branches, so the invoice can be opened whether it is paid or pending.
		Button viewInvoiceButton = (Button) findViewById(R.id.view_invoice);
		viewInvoiceButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				navigateToInvoice();
			}
		});
	}

	/**
	 * This activity does not override onActivityResult, so the invoice screen's result is not read
	 * here.
	 */
	private void navigateToInvoice()
	{
		Intent intent = new Intent(this, InvoiceActivity.class);
		intent.putExtra(IntentExtra.TRANSACTION, transaction);
		startActivityForResult(intent, ActivityRequestCode.INVOICE_ACTIVITY);
	}

	private void close()
	{
		// The caller gets RESULT_OK with an empty intent in every case.
		setResult(RESULT_OK, new Intent());
		finish();
		overridePendingTransition(R.anim.animation_slide_in_right, R.anim.animation_slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		// Runs after onCreate and reads the same keys, so the fields match what onCreate already
		// loaded; doLayout is not called again here.
		super.onRestoreInstanceState(savedInstanceState);

		if(savedInstanceState != null)
		{
			transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
			paymentInformation = savedInstanceState.getParcelable(IntentExtra.PAYMENT_INFORMATION);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the keys that onCreate reads back. If the response had not arrived,
		// paymentInformation is saved as null and onCreate will request it again.
		outState.putParcelable(IntentExtra.TRANSACTION, transaction);
		outState.putParcelable(IntentExtra.PAYMENT_INFORMATION, paymentInformation);
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the close button.
		close();
	}
}
