/*
 * Builds the fixed product list, sorts its SKUs into in-app, subscription and permanent lists, and
 * mirrors purchases and processed consumable tokens in SharedPreferences. The constructor restores
 * cached purchases. saveProducts republishes the list through LiveData and can write the cache
 * back. BillingManager reaches the catalog through requireInstance and locks it while touching
 * processedTokens.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;

import app.quiz.core.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class ProductCatalog {

	public final List<String> inAppSkus;
	public final List<String> subscriptionSkus;
	public final List<String> permanentSkus;
	public final List<Product> products;

	public final MutableLiveData<List<Product>> productsLiveData;

	public final SharedPreferences preferences;
	/**
	 * Tokens of consumables whose reward was already granted; read and changed under this
	 * catalog's lock.
	 */
	public final Set<String> processedTokens;

	public ProductCatalog(Context context,
			Product... allProducts) {
		ArrayList<String> inAppSkus = new ArrayList<>(8);
		ArrayList<String> subscriptionSkus = new ArrayList<>(2);
		ArrayList<String> permanentSkus = new ArrayList<>(4);

		ArrayList<Product> products = new ArrayList<>(allProducts.length);

		for (Product product : allProducts) {
			products.add(product);

			final String productId = product.productId;
			final int type = product.type;

			// Type bits decide the lists: 3 goes to in-app and permanent, 4 goes to subscriptions,
			// and 5 goes only to in-app because the subscription check sits in an else branch.
			final boolean isInApp = (type & 1) != 0;
			final boolean isSubscription = (type & 4) != 0;

			if (isInApp) {
				inAppSkus.add(productId);
				if (product.isPermanent()) {
					permanentSkus.add(productId);
				}
			} else if (isSubscription) {
				subscriptionSkus.add(productId);
			}
		}
		this.inAppSkus = Collections.unmodifiableList(inAppSkus);
		this.subscriptionSkus = Collections.unmodifiableList(subscriptionSkus);
		this.permanentSkus = Collections.unmodifiableList(permanentSkus);
		this.products = Collections.unmodifiableList(products);

		processedTokens = new HashSet<>();

		preferences = context.getApplicationContext().getSharedPreferences("products",
				Context.MODE_PRIVATE);
		synchronized (this) {
			if (preferences != null) {
				for(Product product : this.products) {
					String cache = preferences.getString(product.productId, null);
					Purchase purchase = null;
					synchronized (product) {
						// A cache entry without '|' or with bad JSON leaves the product with no
						// purchase.
						if (cache != null && !cache.isEmpty()) {
							String[] parts = cache.split("\\|", 2);
							if (parts.length == 2) {
								try {
									purchase = new Purchase(parts[0], parts[1]);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						product.updatePurchase(purchase);
					}
				}
				Set<String> cache = preferences.getStringSet("processed_consumable", null);
				if (cache != null) {
					this.processedTokens.addAll(cache);
				}
			}
		}

		productsLiveData = new MutableLiveData<>();
		// setValue publishes immediately and requires the main thread, unlike the postValue used
		// in saveProducts.
		productsLiveData.setValue(this.products);
	}

	public static volatile ProductCatalog instance;
	/**
	 * Throws until instance is assigned, so every BillingManager path that reaches the catalog
	 * needs it set up first.
	 */
	public static ProductCatalog requireInstance() {
		if (instance == null) {
			throw new IllegalStateException("Products are not initialized: "
				+ "call init() in application's onCreate()");
		}
		return instance;
	}

	/**
	 * Linear search by ID; a null or unknown ID returns null.
	 */
	public Product findProduct(String productId) {
		if (productId != null) {
			for(Product p : products) {
				if (productId.equals(p.productId)) {
					return p;
				}
			}
		}
		return null;
	}

	public final void saveProducts(boolean savePurchases) {
		productsLiveData.postValue(products);

		if (savePurchases) {
			synchronized (this) {
				if (preferences != null) {
					AppLog.log("updateProductsCache");
					SharedPreferences.Editor editor = preferences.edit();
					for (Product p : products) {
						String cache = p.getPurchaseKey();
						editor.putString(p.productId, cache);
					}
					// A null value removes the key, so a product without a purchase or an empty
					// token set leaves no stale entry; apply writes in the background.
					editor.putStringSet("processed_consumable",
							!processedTokens.isEmpty() ? processedTokens : null);
					editor.apply();
				}
			}
		}
	}

	/**
	 * Reconciles the cache with a full purchase list. Owned SKUs are stored on non-permanent
	 * products. Products missing from the list are cleared when outdatedProductType is 0 or shares
	 * a type bit with them, e.g. 4 clears only subscriptions. If several purchases share a SKU,
	 * the last one wins, and a null list changes nothing.
	 */
	public synchronized void updatePurchases(List<Purchase> purchases, int outdatedProductType) {
		if(purchases == null) return;

		boolean needClear = false;
		HashMap<String, Purchase> productToPurchase = new HashMap<>();
		for(Purchase p : purchases) {
			if (p == null) continue;
			for(String sku : p.getSkus()) {
				productToPurchase.put(sku, p);
			}
		}

		for(Product product : products) {
			Purchase purchase = productToPurchase.get(product.productId);
			if (purchase != null) {
				if (product.isPermanent()) continue;
				needClear |= product.updatePurchase(purchase);
			} else if (outdatedProductType == 0
					|| (product.type & outdatedProductType) != 0) {
				needClear |= product.updatePurchase(null);
			}
		}

		if (needClear) {
			saveProducts(true);
		}
	}
}
