package app.billing;

import d.a.a.a.f;
import d.a.a.a.j;

import java.util.List;
import java.util.Objects;

public final class SubsPurchaseListener implements j {
	public final BillingManager owner;
	public SubsPurchaseListener(BillingManager owner) {
		this.owner = owner;
	}

	@Override
	public final void a(f billingResult, List purchases) {
		Objects.requireNonNull(owner);
		// Only code 0 is handled; for any other result, both the cached purchases and the purchase
		// processing are skipped.
		if (billingResult.a == 0) {
			// Passes type 4 for subscriptions; the in-app listener passes 1.
			ProductCatalog.getInstance().updatePurchases(purchases, 4);
			owner.processPurchases(purchases);
		}
	}
}
