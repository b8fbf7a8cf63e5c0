/*
 * Holds one store product: fixed settings copied from a ProductDefinition, plus the SKU details
 * and purchase that billing code fills in later. The synchronized methods read and write those
 * mutable fields under the product's own lock. updatePurchase reports whether anything changed, so
 * callers know when to save.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Objects;

public class Product {
	/**
	 * Mutable holder of settings: type starts at 1, while sortOrder and limit start at 0 until
	 * they are set before the Product is made.
	 */
	public static class ProductDefinition {
		final public String productId;
		final public int group, count;
		public int type, sortOrder, limit;

		public ProductDefinition(String productId, int group, int count) {
			this.productId = productId;
			this.group = group;
			this.count = count;
			this.type = 1;
		}
	}

	public final String productId;
	public final int type;
	public final int group;
	public final int count;

	public final int sortOrder;
	public final int limit;

	public boolean isPermanent() {
		// Bit 2 of type marks a permanent product; ProductCatalog uses bit 1 for in-app and bit 4
		// for subscriptions.
		return (type & 2) != 0;
	}

	public SkuDetails skuDetails;
	public Purchase purchase;

	public Product(ProductDefinition def) {
		this.productId = def.productId;
		this.type = def.type;
		this.group = def.group;
		this.count = def.count;
		this.sortOrder = def.sortOrder;
		this.limit = def.limit;
	}

	public synchronized boolean hasSkuDetails() {
		return skuDetails != null;
	}

	public synchronized String getPurchaseKey() {
		// The cache form joins the purchase JSON and signature with '|', and ProductCatalog splits
		// at the first '|' to rebuild the purchase; null when nothing is stored.
		return (purchase != null) ? purchase.getOriginalJson() + '|' + purchase.getSignature() : null;
	}

	public synchronized boolean isPurchased() {
		// A pending purchase does not count as purchased
		return purchase != null
				&& purchase.getPurchaseState() != Purchase.PurchaseState.PENDING;
	}

	/**
	 * Returns true only when the stored purchase actually changes, so passing null clears it and
	 * reports whether there was one.
	 */
	public synchronized boolean updatePurchase(Purchase newPurchase) {
		if(Objects.equals(purchase, newPurchase)) {
			return false;
		}
		this.purchase = (newPurchase != null) ? newPurchase : null;
		return true;
	}

	/**
	 * Equality and the hash both include the mutable details and purchase, so both results change
	 * as those fields are updated.
	 */
	@Override
	public synchronized boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Product)) {
			return false;
		}
		Product other = (Product) obj;
		return this.productId.equals(other.productId)
				&& Objects.equals(this.skuDetails, other.skuDetails)
				&& Objects.equals(this.purchase, other.purchase);
	}

	@Override
	public synchronized int hashCode() {
		return productId.hashCode()
			^ ((skuDetails != null) ? skuDetails.hashCode() : 0)
			^ ((purchase != null) ? purchase.hashCode() : 0);
	}
}
