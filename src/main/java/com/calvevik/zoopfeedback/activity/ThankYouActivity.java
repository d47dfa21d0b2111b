/*
 * Shows the thank-you screen with brand details and template messages once a review is complete.
 * onCreate reads language and transaction from the launching intent or from saved state. The
 * transaction decides whether the transaction or the ad hoc template supplies the texts. The close
 * button opens PinDialogFragment, and onSubmit calls doClose only when the entered PIN matches the
 * stored device PIN. doClose returns COMPLETE true with RESULT_OK.
 */
package com.calvevik.zoopfeedback.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.IntentExtra;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.dialog.DialogListener;
import com.calvevik.zoopfeedback.dialog.PinDialogFragment;
import com.calvevik.zoopfeedback.model.Brand;
import com.calvevik.zoopfeedback.model.Review;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.session.AppSession;
import com.squareup.picasso.Picasso;

/**
 * Shows the thank you message after feedback is given. Closing requires the device PIN.
 */
public class ThankYouActivity extends AppCompatActivity implements DialogListener
{
	private static final String TAG = ThankYouActivity.class.getSimpleName();

	/**
	 * The default is replaced in onCreate by the saved value or the intent extra, which is null if
	 * the caller did not set it.
	 */
	private String language = "en";

	/**
	 * The customer transaction.
	 */
	private Transaction transaction;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thank_you);
		setToolBar();

		if(savedInstanceState != null)
		{
			language = savedInstanceState.getString(IntentExtra.LANGUAGE);
			transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
		}
		else
		{
			language = getIntent().getStringExtra(IntentExtra.LANGUAGE);
			transaction = getIntent().getParcelableExtra(IntentExtra.TRANSACTION);
		}

		Brand brand = AppSession.instance().getBrand(this);
		ImageView imageView = (ImageView)findViewById(R.id.business_logo);
		Picasso.with(this).load(brand.getBrandLogoUrl()).error(R.drawable.toolbar_logo).into(imageView);

		TextView textView = (TextView) findViewById(R.id.business_name);
		textView.setText(brand.getBrandName());

		Template template;
		// A non-null transaction selects the transaction template, otherwise the ad hoc one, both
		// looked up by language. MainActivity forwards the transaction from the feedback result,
		// so ad hoc feedback arrives without one.
		if(transaction != null)
		{
			template = AppSession.instance().getTransactionTemplate(this, language);
		}
		else
		{
			template = AppSession.instance().getAdhocTemplate(this, language);
		}

		// Each of the three texts is hidden only when the template value is null; an empty string
		// is still shown.
		TextView thankYouTitle = (TextView) findViewById(R.id.feedback_message_title);
		if(template.getThankYouTitle() != null){
			thankYouTitle.setText(template.getThankYouTitle());
		}else
		{
			thankYouTitle.setVisibility(View.GONE);
		}

		TextView thankYouSubtitle = (TextView) findViewById(R.id.feedback_message_subtitle);
		if(template.getThankYouSubtitle() != null){
			thankYouSubtitle.setText(template.getThankYouSubtitle());
		}else
		{
			thankYouSubtitle.setVisibility(View.GONE);
		}

		TextView thankYouMessage = (TextView) findViewById(R.id.feedback_message);
		if(template.getThankYouMessage() != null){
			thankYouMessage.setText(template.getThankYouMessage());
		} else{
			thankYouMessage.setVisibility(View.GONE);
		}

		// The review is always read from the launching intent, because it is not saved in the
		// bundle; its response values are only logged.
		Review review = getIntent().getParcelableExtra(IntentExtra.REVIEW);
		Bundle values = review.getResponseValues();
		for (String key: values.keySet()) {
			Log.d (TAG, key + " = " + values.get(key));
		}
	}

	private void setToolBar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		title.setText(R.string.label_thank_you);

		ImageView logo = (ImageView) toolbar.findViewById(R.id.logo);
		Utils.setLogoUrl(this, logo);

		Button close = (Button)toolbar.findViewById(R.id.toolbar_close);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Closing needs the PIN: the button opens the dialog, and the result is only set
				// after a correct entry.
				showPinInput(new Bundle());
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if(savedInstanceState != null)
		{
			language = savedInstanceState.getString(IntentExtra.LANGUAGE);
			transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(IntentExtra.LANGUAGE, language);
		outState.putParcelable(IntentExtra.TRANSACTION, transaction);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_slide_in_right, R.anim.animation_slide_out_right);
	}

	/**
	 * Left empty so back does nothing, leaving the PIN-protected close button as the only exit.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * The locale is reset before returning. The overridden finish adds the slide-out animation.
	 */
	private void doClose()
	{
		Utils.resetToDefaultLocale(this);
		Intent data = new Intent();
		data.putExtra(IntentExtra.COMPLETE, true);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Adds the title resource to the bundle given by the caller before using it as the dialog's
	 * arguments.
	 */
	public void showPinInput(Bundle additionalArgs)
    {
        DialogFragment newFragment = new PinDialogFragment();
        additionalArgs.putInt(PinDialogFragment.TITLE, R.string.label_enter_pin);
        newFragment.setArguments(additionalArgs);
        newFragment.show(getFragmentManager(), "PIN");
    }

    @Override
    public void onSubmit(DialogFragment dialog, String pin)
    {
        String devicePin = AppSession.instance().getUser(this).getDevicePin();

        // The PIN must equal the stored device PIN exactly; a null or wrong entry shows a message
        // and opens a new dialog, and this branch does not dismiss the submitted one.
        if(pin == null || !pin.equals(devicePin))
        {
            Utils.showSnackBar(this, "Invalid PIN");
            showPinInput(new Bundle());
        }
        else
        {
            dialog.dismiss();
			doClose();
        }
    }

    /**
     * Cancelling the dialog keeps this screen open with no result set.
     */
    @Override
    public void onCancel(DialogFragment dialog)
    {

    }
}
