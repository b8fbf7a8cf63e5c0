package app.billing;

import androidx.annotation.NonNull;

import app.quiz.core.AppLog;

import d.a.a.a.f;

import java.util.Objects;

/**
 * Removes one purchase token from the owner's pending set once its acknowledgement response
 * arrives.
 */
public final class PurchaseAcknowledger {
	public final BillingManager owner;
	@NonNull public final String purchaseToken;
	public PurchaseAcknowledger(BillingManager owner, @NonNull String purchaseToken) {
		this.owner = owner;
		this.purchaseToken = purchaseToken;
	}
	public final void    onAcknowledgeResponse(@NonNull f result) {
		Objects.requireNonNull(owner);
		AppLog.debug("onAcknowledgePurchaseResponse(%s): %s", AppLog.describeResponseCode(result.a), result.b);
		// The lock matches other users of pendingAcknowledgements. The token is removed whatever
		// the response code, so a failed acknowledgement is not kept as pending here.
		synchronized (owner.pendingAcknowledgements) {
			owner.pendingAcknowledgements.remove(purchaseToken);
		}
	}
}
