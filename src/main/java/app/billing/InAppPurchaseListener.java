package app.billing;

import d.a.a.a.f;
import d.a.a.a.j;

import java.util.List;
import java.util.Objects;

public final class InAppPurchaseListener implements j {
	public final BillingManager owner;
	public InAppPurchaseListener(BillingManager owner) {
		this.owner = owner;
	}

	@Override
	public final void a(f billingResult, List purchases) {
		Objects.requireNonNull(owner);
		// Only code 0 updates anything; on other codes the purchases list is ignored.
		if (billingResult.a == 0) {
			// Passes type 1 for in-app items, which keeps them apart from the subscription
			// updates.
			ProductCatalog.getInstance().updatePurchases(purchases, 1);
			owner.processPurchases(purchases);
		}
	}
}
