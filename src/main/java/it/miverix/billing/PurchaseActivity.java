/*
 * Makes one billing check in onCreate to decide how the offer starts, and turns a purchase's
 * response code into the activity result that the calling screen receives.
 */
package it.miverix.billing;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.vending.billing.InAppBillingStandIn;

/**
 * Base of the screens that sell subscriptions. onCreate sets billing up and reports the outcome to
 * dealWithIabSetupSuccess or dealWithIabSetupFailure; purchaseSubscription buys a product id.
 */
public abstract class PurchaseActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both callbacks run inside super.onCreate, so they come before any code a subclass places
		// after its own super call.
		if (InAppBillingStandIn.isBillingSupported() == InAppBillingStandIn.BILLING_RESPONSE_RESULT_OK)
			dealWithIabSetupSuccess();
		else
			dealWithIabSetupFailure();
	}

	protected abstract void dealWithIabSetupSuccess();

	protected abstract void dealWithIabSetupFailure();

	/**
	 * A paid purchase sets RESULT_OK and closes the screen; any other answer sets RESULT_CANCELED
	 * and leaves the offer open.
	 */
	protected void purchaseSubscription(String productId) {
		int response = InAppBillingStandIn.purchaseSubscription(productId);
		if (response == InAppBillingStandIn.BILLING_RESPONSE_RESULT_OK) {
			Log.d("Purchase of " + productId + " paid");
			// setResult comes before finish so that the caller receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
		} else {
			Log.d("Purchase of " + productId + " not paid (response " + response + "): canceled");
			// There is no finish here, so another button of the offer can still be tried.
			setResult(RESULT_CANCELED);
		}
	}
}
