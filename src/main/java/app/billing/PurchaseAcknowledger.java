package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.quiz.core.AppLog;

import java.util.Objects;

/**
 * Removes one purchase token from the owner's pending set once its acknowledgement response
 * arrives.
 */
public final class PurchaseAcknowledger implements AcknowledgePurchaseResponseListener {
	public final BillingManager owner;
	@NonNull public final String purchaseToken;
	public PurchaseAcknowledger(BillingManager owner, @NonNull String purchaseToken) {
		this.owner = owner;
		this.purchaseToken = purchaseToken;
	}
	@Override
	public final void    onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
		Objects.requireNonNull(owner);
		AppLog.log("onAcknowledgePurchaseResponse(%s): %s", AppLog.responseCodeName(result.getResponseCode()), result.getDebugMessage());
		// The lock matches other users of pendingPurchases. The token is removed whatever
		// the response code, so a failed acknowledgement is not kept as pending here.
		synchronized (owner.pendingPurchases) {
			owner.pendingPurchases.remove(purchaseToken);
		}
	}
}
