package app.billing;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import b.o.o;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.dralerex.easypics.R;

import d.a.a.a.b0;
import d.a.a.a.d0;
import d.a.a.a.e0;
import d.a.a.a.g0;
import d.a.a.a.h;
import d.a.a.a.i;
import d.a.a.a.k;
import d.a.a.a.l;
import d.a.a.a.n;
import d.a.a.a.r;
import d.a.a.a.t;
import d.a.a.a.u;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.x;
import d.a.a.a.y;
import d.a.a.a.z;

import app.quiz.core.AppLog;
import app.quiz.core.BuildFlags;
import app.quiz.core.SoundManager;
import app.progress.Progress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton facade over the billing client. It drives connection retries, purchase processing,
 * consumption and acknowledgement, and publishes the last setup result through billingState.
 */
public class BillingManager implements d.a.a.a.d_2, l, k, i, h
{
	@SuppressLint("StaticFieldLeak")
	public static BillingManager instance;
	/**
	 * Lazily created without synchronization, so only the main thread should call this first.
	 */
	public static BillingManager getInstance()
	{
		if (instance == null)
		{
			instance = new BillingManager();
		}
		return instance;
	}

	public interface PurchaseListener {
	}

	public BillingManager() {
		// -1 is the starting state until a setup result arrives. i sets the value directly, while
		// j is used elsewhere for updates.
		billingState.i(-1);
	}

	/**
	 * Reconnects on the main looper with exponential backoff. The delays double from 5 s, giving
	 * 10, 20, 40, 80 and 160 s across at most RETRY_COUNT reposts.
	 */
	public class RetryTask implements Runnable {

		public final Handler handler;
		public int retryCount = 0;
		public long retryDelay = TIMEOUT_MILLIS;
		public boolean scheduled = false;

		public RetryTask() {
			// value not used
			boolean debug = BuildFlags.DEBUG;
			handler = new Handler(Looper.getMainLooper());
		}

		/**
		 * A second call while a retry is queued is ignored, so only one retry chain runs at a
		 * time.
		 */
		public synchronized void scheduleRetry() {
			if (scheduled) return;
			scheduled = true;
			handler.postDelayed(this, retryDelay);
		}

		public synchronized void cancelRetry() {
			if (scheduled) {
				// Removes every callback on this handler, including consume tasks posted by
				// processPurchases through the same handler.
				handler.removeCallbacksAndMessages(null);
				retryCount = 0;
				retryDelay = TIMEOUT_MILLIS;
				scheduled = false;
			}
		}

		@Override
		public synchronized void run() {
			// startConnection returns true only when a bind was attempted, so a bound or missing
			// client stops the chain. Each pass doubles the delay before reposting.
			if (startConnection() && retryCount < RETRY_COUNT) {
				retryCount++;
				retryDelay *= 2;
				handler.postDelayed(this, retryDelay);
			} else {
				// Clears scheduled only if it was set. That resets the count and delay for the
				// next disconnect.
				cancelRetry();
			}
		}
	}

	public volatile d.a.a.a.b_2 billingClient;
	public PurchaseListener listener;

	public final RetryTask retryTask = new RetryTask();
	public final Set<String> pendingTokens = new HashSet<>();

	private static final int RETRY_COUNT = 5;
	private static final long TIMEOUT_MILLIS = 5 * 1000L;  // 5 second

	public final o<Integer> billingState = new o<>();

	/**
	 * 開始連接
	 *
	 */
	public final boolean startConnection() {
		// Connect to the service
		final d.a.a.a.b_2 billingClient = this.billingClient;
		// With no client there is nothing to connect, and false also ends any retry chain.
		if (billingClient == null)
			return false;
		// Already connected: report state 0 and tell RetryTask to stop.
		if (billingClient.b()) {
			billingState.j(0);
			return false;
		}
		// -1 marks a connection attempt in progress until g reports a result.
		billingState.j(-1);

		d.a.a.a.c_2 fooBillingClient = (d.a.a.a.c_2) billingClient;
		if (fooBillingClient.b()) {
			d.d.b.a.e.e.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
			BillingManager.this.g(t.l);
		} else if (fooBillingClient.a == 1) {
			d.d.b.a.e.e.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
			BillingManager.this.g(t.d);
		} else if (fooBillingClient.a == 3) {
			d.d.b.a.e.e.a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
			BillingManager.this.g(t.m);
		} else {
			Intent billingClientBroadCast;

			// Marks the client as connecting before binding. The failure path below returns it to
			// 0.
			fooBillingClient.a = 1;

			w receiver = fooBillingClient.d_4;
			v purchasesUpdatedListener = receiver.b;
			Context context = receiver.a;
			IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			// The purchases-updated receiver is registered only once per client. The flag prevents
			// a second registration on reconnect.
			if (!purchasesUpdatedListener.b) {
				context.registerReceiver(purchasesUpdatedListener.c.b, intentFilter);
				purchasesUpdatedListener.b = true;
			}

			d.d.b.a.e.e.a_2.e("BillingClient", "Starting in-app billing setup.");
			fooBillingClient.g = new r(fooBillingClient, this);
			Intent billingClientBroadCast2 = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			billingClientBroadCast2.setPackage("com.android.vending");
			List<ResolveInfo> intentServices = fooBillingClient.e.getPackageManager().queryIntentServices(billingClientBroadCast2, 0);
			if (intentServices != null && !intentServices.isEmpty()) {
				// Only the first resolved service is tried, and it must belong to
				// com.android.vending with a class name.
				ResolveInfo resolveInfo = intentServices.get(0);
				if (resolveInfo.serviceInfo != null) {
					String packageName = resolveInfo.serviceInfo.packageName;
					String className = resolveInfo.serviceInfo.name;
					if ("com.android.vending".equals(packageName) && className != null) {
						ComponentName component = new ComponentName(packageName, className);
						billingClientBroadCast = new Intent(billingClientBroadCast2);
						billingClientBroadCast.setComponent(component);
						billingClientBroadCast.putExtra("playBillingLibraryVersion", fooBillingClient.b);
						if (fooBillingClient.e.bindService(billingClientBroadCast, fooBillingClient.g, Context.BIND_AUTO_CREATE)) {
							d.d.b.a.e.e.a_2.e("BillingClient", "Service was bonded successfully.");
							// The setup result arrives later through the connection r, which calls
							// g on this manager.
							return true;
						}

						d.d.b.a.e.e.a_2.f("BillingClient", "Connection to Billing service is blocked.");
					} else {
						d.d.b.a.e.e.a_2.f("BillingClient", "The device doesn't have valid Play Store.");
					}
				}
			}

			// The bind failed or no service was found, so the state is reset to 0 to allow a later
			// retry. true still lets RetryTask back off and retry.
			fooBillingClient.a = 0;
			d.d.b.a.e.e.a_2.e("BillingClient", "Billing service unavailable on device.");
			BillingManager.this.g(t.c);
		}
		return true;
	}

	/**
	 * 消耗消耗品
	 * @param purchase 消耗品
	 */
	public final void consumePurchaseAsync(Purchase purchase) {
		AppLog.log("consumePurchaseAsync: " + purchase);

		final String token = purchase.a();
		final ProductCatalog db = ProductCatalog.requireInstance();
		boolean processed = false;
		// The token check takes the catalog lock because processPurchases and the constructor
		// touch processedTokens under it.
		synchronized (db) {
			processed = db.processedTokens.contains(token);
		}
		// The reward is granted only once per token. A token that was already recorded skips
		// straight to consumption, so a failed consume can be retried without paying out twice.
		if (!processed) {
			int processedSkuCount = 0;
			for(String sku : purchase.b()) {
				Product p = ProductCatalog.requireInstance().findProduct(sku);
				if (p != null) {
					// No listener means no reward is granted, which then aborts the whole
					// consumption below.
					final PurchaseListener listener = this.listener;
					if (listener != null) {
						// Only products with flag 2 grant their reward here
						if ((p.sortOrder & 2) == 2) {
							Progress progress = Progress.instance;
							progress.add(p.limit);
							progress.save(true);
							SoundManager.play(R.raw.win);
							processedSkuCount++;
						}
					}
				}
			}

			// No consume without a granted reward, so the purchase stays unconsumed and is offered
			// again on the next query.
			if (processedSkuCount == 0) {
				AppLog.log("ERROR: a consumable purchase is not processed; "
					+ "aborting the consumption process");
				return;
			}

			final ProductCatalog catalog = ProductCatalog.requireInstance();
			synchronized (catalog) {
				// Records the token before the purchase is cleared, so the reward is not granted
				// again after a restart.
				processed |= catalog.processedTokens.add(purchase.a());
				for(String sku : purchase.b()) {
					Product p = catalog.findProduct(sku);
					// Clearing the stored purchase marks the consumable as usable again.
					if (p != null) processed |= p.updatePurchase(null);
				}
				if (processed) {
					catalog.saveProducts(true);
				}
			}
		}

		final d.a.a.a.b_2 billingClient = this.billingClient;
		if (billingClient == null) {
			return;
		}

		// A token already waiting for a consume or acknowledge response is not sent twice. h
		// removes it when the response comes back.
		synchronized (pendingTokens) {
			if (pendingTokens.contains(token)) {
				AppLog.log("Repeated consume request for: " + purchase);
				return;
			} else {
				pendingTokens.add(token);
			}
		}

		final String purchaseToken = purchase.a();
		// The null check comes after the pendingTokens insert, so a null token would stay in the
		// set.
		if (purchaseToken == null) {
			throw new IllegalArgumentException("Purchase token must be set");
		}
		final d.a.a.a.g comsumeParams = new d.a.a.a.g();
		comsumeParams.a = purchaseToken;

		d.a.a.a.c_2 fooBillingClient = (d.a.a.a.c_2) billingClient;
		if (!fooBillingClient.b()) {
			// Not connected: the response is reported right away as t.m so that the pending token
			// is released.
			h(t.m, comsumeParams.a);
		} else if(fooBillingClient.h(new z(fooBillingClient, comsumeParams, this),
				30000L,
				new d0(this, comsumeParams),
				fooBillingClient.e()) == null) {
			// A null return means the async task could not start, and the client's result is
			// reported instead.
			h(fooBillingClient.g(), comsumeParams.a);
		}
	}

	/**
	 * 購買更新結果
	 * @param billingResult 更新結果
	 * @param purchases 購買列表
	 */
	public void j(d.a.a.a.f billingResult, List<Purchase> purchases) {
		AppLog.log("onPurchasesUpdated(%s): |list| = %d ('%s')",
			AppLog.responseCodeName(billingResult.a),
			(purchases != null) ? purchases.size() : -1,
			billingResult.b);

		// -1 is a disconnect, so a reconnect is scheduled. 7 re-reads purchases, including
		// history, so owned items get synced. Other codes are only logged.
		switch (billingResult.a) {
		case -1:
			retryTask.scheduleRetry();
			break;
		case 0:
			processPurchases(purchases);
			break;
		case 7:
			queryPurchasesAsync(true);
			break;
		}
	}

	/**
	 * 確認是否支援訂閱
	 * @return 是否支援訂閱
	 */
	public boolean isSubscriptionSupported() {
		final d.a.a.a.b_2 billingClient = this.billingClient;
		if (billingClient == null)
			return false;

		d.a.a.a.c_2 fooBillingClient = (d.a.a.a.c_2) billingClient;
		d.a.a.a.f billingResult;
		if (!fooBillingClient.b()) {
			billingResult = t.m;
		} else if (fooBillingClient.h) {
			billingResult = t.l;
		} else {
			billingResult = t.h;
		}

		return (billingResult.a == 0);
	}

	/**
	 * 連接結果監聽器
	 * @param billingResult 連接結果
	 */
	public void g(d.a.a.a.f billingResult) {
		AppLog.log("onBillingSetupFinished(%s): '%s'", AppLog.responseCodeName(billingResult.a), billingResult.b);

		// Published before the switch, so observers see every result code, including errors.
		billingState.j(billingResult.a);
		switch (billingResult.a) {
			case -1: {
				AppLog.log("Billing Disconnected");
				retryTask.scheduleRetry();
				break;
			}
			case 0: {
				// Success stops any pending reconnect and then refreshes details and purchases.
				// History is not loaded here.
				retryTask.cancelRetry();
				final ProductCatalog db = ProductCatalog.requireInstance();
				this.querySkuDetailsAsync("inapp", db.inAppSkus);
				this.querySkuDetailsAsync("subs", db.subscriptionSkus);
				this.queryPurchasesAsync(false);
				break;
			}
			case 3:
				AppLog.log("Billing is not Available");
		}
	}

	/**
	 * 消耗資訊
	 * @param billingResult 消耗結果
	 */
	public void h(d.a.a.a.f billingResult, String purchaseToken) {
		// Always releases the token, even on error, so a later query can retry the consume.
		AppLog.log("onConsumeResponse: " + billingResult.b);
		synchronized (pendingTokens) {
			pendingTokens.remove(purchaseToken);
		}
		if (billingResult.a != 0) {
			AppLog.log("consumePurchaseAsync: error: %s", AppLog.responseCodeName(billingResult.a));
		}
	}

	/**
	 * 購買歷史查詢結果
	 * @param billingResult 查詢結果
	 * @param purchaseHistoryRecordList 購買歷史記錄
	 */
	public void i(d.a.a.a.f billingResult,
			List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
		if (billingResult.a == 0 && purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {

			List<Purchase> purchases = new ArrayList<>(purchaseHistoryRecordList.size());

			AppLog.log("onPurchaseHistoryResponse");

			for (PurchaseHistoryRecord p : purchaseHistoryRecordList) {
				if (p == null)
					continue;

				ArrayList<String> skus = new ArrayList<>();
				// productIds takes precedence. Older records carry a single productId.
				if (p.c.has("productIds")) {
					JSONArray productIds = p.c.optJSONArray("productIds");
					if (productIds != null) {
						for (int i = 0; i < productIds.length(); i++) {
							skus.add(productIds.optString(i));
						}
					}
				} else if (p.c.has("productId")) {
					skus.add(p.c.optString("productId"));
				}

				// Despite the name, this flag is true for permanent SKUs, and those records are
				// skipped. Only the other history entries are rebuilt as purchases and processed.
				boolean purchaseConsumable = false;
				for (String sku : skus) {
					if (ProductCatalog.requireInstance().permanentSkus.contains(sku)) {
						purchaseConsumable = true;
						break;
					}
				}

				if (!purchaseConsumable) {
					try {
						purchases.add(new Purchase(p.a, p.b));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			processPurchases(purchases);
		}
	}

	public final void processPurchases(List<Purchase> purchases) {
		StringBuilder sb = new StringBuilder();
		// Logs the whole list, with null entries, before any early return.
		if (purchases != null) {
			for(Purchase p : purchases) {
				sb.append((p != null) ? p.toString() : "null");
				sb.append('\n');
			}
		} else {
			sb.append("null");
		}
		AppLog.log("processPurchases:\n%s", sb);

		if (purchases == null || purchases.isEmpty()) {
			return;
		}

		for(Purchase purchase : purchases) {
			if (purchase == null)
				continue;

			final ProductCatalog db = ProductCatalog.requireInstance();

			// Make sure this purchase is in the database
			boolean updated = false;
			for(String sku : purchase.b()) {
				Product p = db.findProduct(sku);
				// Permanent products are never given a stored purchase here.
				if (p == null || p.isPermanent()) continue;
				updated |= p.updatePurchase(purchase);
			}
			if (updated) {
				db.saveProducts(true);
			}

			// Only consume or acknowledge the purchase if it is not pending (purchaseState 4)
			if (purchase.c.optInt("purchaseState", 1) == 4) {
				continue;
			}

			// Purchases of permanent SKUs go to consumption. Everything else is acknowledged if it
			// has not been already.
			boolean purchaseConsumable = false;
			for(String sku : purchase.b()) {
				if (ProductCatalog.requireInstance().permanentSkus.contains(sku)) {
					purchaseConsumable = true;
					break;
				}
			}

			if (purchaseConsumable) {
				final Purchase fp = purchase;
				// Posted to the main looper, so the reward and its sound run on the main thread.
				retryTask.handler.post(() -> consumePurchaseAsync(fp));
			} else if (!purchase.c.optBoolean("acknowledged", true)) {
				final d.a.a.a.b_2 billingClient = this.billingClient;
				if (billingClient == null) {
					continue;
				}

				final String token = purchase.a();
				synchronized (pendingTokens) {
					if (pendingTokens.contains(token)) {
						AppLog.log("Repeated acknowledge request for: " + purchase);
						continue;
					} else {
						pendingTokens.add(token);
					}
				}
				if (token == null) {
					throw new IllegalArgumentException("Purchase token must be set");
				}
				final d.a.a.a.a_2 acknowledgeParams = new d.a.a.a.a_2();
				acknowledgeParams.a = token;
				final PurchaseAcknowledger ack = new PurchaseAcknowledger(this, token);

				final d.a.a.a.c_2 fooBillingClient = (d.a.a.a.c_2) billingClient;
				if(!fooBillingClient.b()) {
					ack.a(t.m);
				} else if (TextUtils.isEmpty(acknowledgeParams.a)) {
					d.d.b.a.e.e.a_2.f("BillingClient", "Please provide a valid purchase token.");
					ack.a(t.j);
				} else if (!fooBillingClient.m) {
					ack.a(t.b);
				} else if (fooBillingClient.h(new y(fooBillingClient, acknowledgeParams, ack),
						30000L,
						new x(ack),
						fooBillingClient.e()) == null) {
					ack.a(fooBillingClient.g());
				}
			}
		}
	}

	/**
	 * 查詢購買
	 * @param loadHistory 是否讀取購買歷史
	 */
	public final void queryPurchasesAsync(boolean loadHistory) {
		final d.a.a.a.b_2 billingClient = this.billingClient;
		if (billingClient == null) {
			return;
		}

		AppLog.log("queryPurchasesAsync: " + loadHistory);

		if (loadHistory) {
			// Only the in-app purchase history is queried
			final d.a.a.a.c_2 fooBillingClient = (d.a.a.a.c_2) billingClient;
			if (!fooBillingClient.b()) {
				i(t.m, null);
			} else if (fooBillingClient.h(new n(fooBillingClient, "inapp", this),
					30000L,
					new e0(this),
					fooBillingClient.e()) == null) {
				i(fooBillingClient.g(), null);
			}
		}

		// Current purchases are queried only for types that have SKUs in the catalog.
		// Subscriptions also need client support.
		if (!ProductCatalog.requireInstance().inAppSkus.isEmpty()) {
			billingClient.d("inapp", new InAppPurchasesListener(this));
		}

		if (!ProductCatalog.requireInstance().subscriptionSkus.isEmpty()
				&& isSubscriptionSupported()) {
			billingClient.d("subs", new SubsPurchasesListener(this));
		}
	}

	/**
	 * 查詢商品訊息
	 * @param itemType 商品類別
	 * @param skuList 商品名列表
	 */
	public final void querySkuDetailsAsync(String itemType, List<String> skuList) {
		final d.a.a.a.b_2 billingClient = this.billingClient;
		// An empty list or unsupported subscriptions make the query return without a callback.
		if (billingClient == null || skuList == null || skuList.isEmpty() ||
				("subs".equals(itemType) && !isSubscriptionSupported())) {
			return;
		}

		AppLog.log("querySkuDetailsAsync");

		// A copy, so the loop does not iterate the catalog's unmodifiable list.
		ArrayList<String> params = new ArrayList<>(skuList);

		final d.a.a.a.c_2 fooBillingClient = (d.a.a.a.c_2) billingClient;
		if (!fooBillingClient.b()) {
			k(t.m, null);
		} else if (TextUtils.isEmpty(itemType)) {
			d.d.b.a.e.e.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
			k(t.f, null);
		} else {
			ArrayList<u> skuParams = new ArrayList<>();

			for (String sku : (ArrayList<String>) params) {
				if (TextUtils.isEmpty(sku)) {
					// One empty SKU aborts the whole query with an exception before any request is
					// sent.
					throw new IllegalArgumentException("SKU must be set.");
				}

				skuParams.add(new u(sku));
			}

			if (fooBillingClient.h(new b0(fooBillingClient, itemType, skuParams, this),
					30000L,
					new g0(this),
					fooBillingClient.e()) == null) {
				k(fooBillingClient.g(), null);
			}
		}
	}

	/**
	 * 商品訊息查詢結果
	 * @param billingResult 查詢結果
	 * @param skuDetailsList 商品訊息列表
	 */
	public void k(d.a.a.a.f billingResult, List<SkuDetails> skuDetailsList) {
		AppLog.log("onSkuDetailsResponse(%s): |list| = %d ('%s')",
			AppLog.responseCodeName(billingResult.a),
			(skuDetailsList != null) ? skuDetailsList.size() : -1,
			billingResult.b);

		switch (billingResult.a) {
		case -1:
			retryTask.scheduleRetry();
			break;
		case 0:
			if (skuDetailsList != null) {
				for(SkuDetails d : skuDetailsList) {
					final ProductCatalog db = ProductCatalog.requireInstance();
					if (d != null) {
						Product p = db.findProduct(d.a());
						if (p != null) {
							boolean changed;
							// The swap happens under the product lock, which matches Product's
							// synchronized readers.
							synchronized (p) {
								if (AppLog.equal(p.skuDetails, d)) {
									changed = false;
								} else {
									p.skuDetails = d;
									changed = true;
								}
							}
							if (changed) {
								// false: the price details only notify observers and are not
								// written to preferences.
								db.saveProducts(false);
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * True when some purchased, non-pending product has every bit of flag in sortOrder. flag 0
	 * matches any purchased product.
	 */
	public boolean hasProductWithFlag(int flag) {
		return ProductCatalog.requireInstance().products.stream().anyMatch(
				(product) -> ((product.sortOrder & flag) == flag) && product.isPurchased()
				);
	}

	public boolean areAllSkuDetailsLoaded() {
		// Returns false while disconnected, even if the details were cached earlier.
		if (billingClient != null && billingClient.b()) {
			return ProductCatalog.requireInstance().products.stream().allMatch(
					Product::hasSkuDetails);
		} else {
			return false;
		}
	}

	public void refreshBilling(boolean queryPurchases) {
		final d.a.a.a.b_2 billingClient = this.billingClient;
		if (billingClient == null)
			return;

		// A manual refresh resets the backoff. If not connected, it starts one immediately.
		retryTask.cancelRetry();
		if (billingClient.b()) {
			final ProductCatalog db =  ProductCatalog.requireInstance();
			this.querySkuDetailsAsync("inapp", db.inAppSkus);
			this.querySkuDetailsAsync("subs", db.subscriptionSkus);
			if (queryPurchases) {
				this.queryPurchasesAsync(false);
			}
		} else {
			this.startConnection();
		}
	}
}
