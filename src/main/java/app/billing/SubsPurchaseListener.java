/*
 * Handles the answer to a purchases query by recording the returned purchases in the shared
 * ProductCatalog under tag 4, then passing them to the owning BillingManager.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;
import java.util.Objects;

public final class SubsPurchaseListener implements PurchasesResponseListener {
	public final BillingManager owner;
	public SubsPurchaseListener(BillingManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
		Objects.requireNonNull(owner);
		// Code 0 is the billing library's OK; any other code updates nothing, and the list is
		// dropped.
		if (billingResult.getResponseCode() == 0) {
			ProductCatalog.requireInstance().updatePurchases(purchases, 4);
			owner.processPurchases(purchases);
		}
	}
}
