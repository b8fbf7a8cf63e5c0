/*
 * Connects to Google Play Billing through one shared client and keeps the product catalog in step
 * with what the store reports. startConnection begins a connection. onBillingSetupFinished then
 * queries SKU details and owned purchases, and those results flow into onSkuDetailsResponse and
 * processPurchases. processPurchases stores each purchase on its products, then posts a consume to
 * the main thread or sends an acknowledge, and pendingPurchases stops a second request for the
 * same token. Disconnects go through RetryTask, which reconnects with a doubling delay, while
 * billingState publishes the latest connection code.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dralerex.easypics.R;

import app.quiz.core.AppLog;
import app.quiz.core.SoundManager;
import app.progress.Progress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;

public class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener, PurchaseHistoryResponseListener, ConsumeResponseListener
{
	@SuppressLint("StaticFieldLeak")
	public static BillingManager instance;
	/**
	 * Creates the shared instance on first call and returns that same object on later calls.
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
		// -1 is the starting state until a setup result arrives. setValue sets the value directly,
		// while postValue is used elsewhere for updates.
		billingState.setValue(-1);
	}

	/**
	 * Reconnects on the main looper with exponential backoff. scheduled stays true through the
	 * whole chain of reposts, so scheduleRetry calls made during it are ignored until cancelRetry
	 * resets it. Trace: the first run comes after 5 s. Each run that starts a connection while
	 * retryCount is below 5 bumps the count and doubles the delay, giving waits of 10, 20, 40, 80
	 * and 160 s, and the run after the fifth repost cancels.
	 */
	public class RetryTask implements Runnable {

		public final Handler handler;
		public int retryCount = 0;
		public long retryDelay = TIMEOUT_MILLIS;
		public boolean scheduled = false;

		public RetryTask() {
			handler = new Handler(Looper.getMainLooper());
		}

		public synchronized void scheduleRetry() {
			if (scheduled) return;
			scheduled = true;
			handler.postDelayed(this, retryDelay);
		}

		public synchronized void cancelRetry() {
			if (scheduled) {
				// Passing null clears everything posted on this handler, including the consume
				// tasks that processPurchases posts to it, not only this retry.
				handler.removeCallbacksAndMessages(null);
				retryCount = 0;
				retryDelay = TIMEOUT_MILLIS;
				scheduled = false;
			}
		}

		@Override
		public synchronized void run() {
			// startConnection returns false when the client is missing or already ready, which
			// ends the chain; otherwise an attempt has started and another run is queued until the
			// limit is reached.
			if (startConnection() && retryCount < RETRY_COUNT) {
				retryCount++;
				retryDelay *= 2;
				handler.postDelayed(this, retryDelay);
			} else {
				cancelRetry();
			}
		}
	}

	/**
	 * Each method reads this once into a local, so its null check and the calls that follow use
	 * the same reference.
	 */
	public volatile BillingClient billingClient;
	public PurchaseListener listener;

	public final RetryTask retryTask = new RetryTask();
	/**
	 * Purchase tokens with a consume or acknowledge request in flight; guarded by synchronizing on
	 * the set itself.
	 */
	public final Set<String> pendingPurchases = new HashSet<>();

	private static final int RETRY_COUNT = 5;
	private static final long TIMEOUT_MILLIS = 5 * 1000L;  // 5 second

	/**
	 * Latest connection state: -1 while nothing is known or a connection is starting, 0 when the
	 * client is found ready, otherwise the setup response code.
	 */
	public final MutableLiveData<Integer> billingState = new MutableLiveData<>();

	/**
	 * 開始連接
	 *
	 */
	public final boolean startConnection() {
		// Connect to the service
		final BillingClient billingClient = this.billingClient;
		if (billingClient == null)
			return false;
		// An already connected client reports 0 and returns false, so a running RetryTask stops
		// instead of reconnecting.
		if (billingClient.isReady()) {
			billingState.postValue(0);
			return false;
		}
		// -1 marks a connection attempt in progress until onBillingSetupFinished reports a result.
		billingState.postValue(-1);

		// The setup result arrives later through onBillingSetupFinished; true still lets RetryTask
		// back off and retry.
		billingClient.startConnection(this);
		return true;
	}

	/**
	 * 消耗消耗品
	 * @param purchase 消耗品
	 */
	public final void consumePurchaseAsync(Purchase purchase) {
		AppLog.log("consumePurchaseAsync: " + purchase);

		final String token = purchase.getPurchaseToken();
		final ProductCatalog db = ProductCatalog.requireInstance();
		// The reward and local bookkeeping happen before the store consume. A token already in
		// processedTokens skips straight to consuming, so a repeated consume does not grant the
		// reward twice.
		boolean processed = false;
		synchronized (db) {
			processed = db.processedTokens.contains(token);
		}
		if (!processed) {
			int processedSkuCount = 0;
			// Each SKU whose product qualifies adds that product's limit as hints, but only while
			// a listener is set; e.g. sortOrder 3 with limit 10 adds 10 hints, saves progress and
			// plays the win sound.
			for(String sku : purchase.getSkus()) {
				Product p = ProductCatalog.requireInstance().findProduct(sku);
				if (p != null) {
					final PurchaseListener listener = this.listener;
					if (listener != null) {
						// Only products with flag 2 grant their reward here
						if ((p.sortOrder & 2) == 2) {
							Progress progress = Progress.instance;
							progress.addHints(p.limit);
							progress.save(true);
							SoundManager.playSound(R.raw.win);
							processedSkuCount++;
						}
					}
				}
			}

			// With nothing granted, the purchase is neither recorded nor consumed, so it stays
			// owned at the store.
			if (processedSkuCount == 0) {
				AppLog.log("ERROR: a consumable purchase is not processed; "
					+ "aborting the consumption process");
				return;
			}

			final ProductCatalog catalog = ProductCatalog.requireInstance();
			synchronized (catalog) {
				// add returns true for a new token, which forces the save. Clearing the stored
				// purchase on each matching product keeps the consumed item from showing as owned
				// locally.
				processed |= catalog.processedTokens.add(purchase.getPurchaseToken());
				for(String sku : purchase.getSkus()) {
					Product p = catalog.findProduct(sku);
					if (p != null) processed |= p.updatePurchase(null);
				}
				if (processed) {
					catalog.saveProducts(true);
				}
			}
		}

		// The local record is already saved at this point even when no client exists; only the
		// store consume is skipped.
		final BillingClient billingClient = this.billingClient;
		if (billingClient == null) {
			return;
		}

		// A token already waiting for a consume or acknowledge response is not sent twice.
		// onConsumeResponse removes it when the response comes back.
		synchronized (pendingPurchases) {
			if (pendingPurchases.contains(token)) {
				AppLog.log("Repeated consume request for: " + purchase);
				return;
			} else {
				pendingPurchases.add(token);
			}
		}

		final String purchaseToken = purchase.getPurchaseToken();
		// The response arrives in onConsumeResponse, which frees the token in pendingPurchases.
		billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), this);
	}

	/**
	 * 購買更新結果
	 * @param billingResult 更新結果
	 * @param purchases 購買列表
	 */
	@Override
	public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
		AppLog.log("onPurchasesUpdated(%s): |list| = %d ('%s')",
			AppLog.responseCodeName(billingResult.getResponseCode()),
			(purchases != null) ? purchases.size() : -1,
			billingResult.getDebugMessage());

		// Code -1 schedules a reconnect, 0 processes the delivered list, and 7 re-queries current
		// purchases together with purchase history; any other code is only logged.
		switch (billingResult.getResponseCode()) {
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
		final BillingClient billingClient = this.billingClient;
		if (billingClient == null)
			return false;

		return billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	/**
	 * 連接結果監聽器
	 * @param billingResult 連接結果
	 */
	@Override
	public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
		AppLog.log("onBillingSetupFinished(%s): '%s'", AppLog.responseCodeName(billingResult.getResponseCode()), billingResult.getDebugMessage());

		// Every setup result, failures included, is published to billingState before it is
		// handled.
		billingState.postValue(billingResult.getResponseCode());
		switch (billingResult.getResponseCode()) {
			case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
				AppLog.log("Billing Disconnected");
				retryTask.scheduleRetry();
				break;
			}
			case BillingClient.BillingResponseCode.OK: {
				// On success the retry chain stops, then details and owned purchases are fetched;
				// purchase history is not loaded here.
				retryTask.cancelRetry();
				final ProductCatalog db = ProductCatalog.requireInstance();
				this.querySkuDetailsAsync("inapp", db.inAppSkus);
				this.querySkuDetailsAsync("subs", db.subscriptionSkus);
				this.queryPurchasesAsync(false);
				break;
			}
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
				AppLog.log("Billing is not Available");
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		// A connection lost after setup goes through the same backoff as a failed setup.
		retryTask.scheduleRetry();
	}

	/**
	 * 消耗資訊
	 * @param billingResult 消耗結果
	 */
	@Override
	public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
		AppLog.log("onConsumeResponse: " + billingResult.getDebugMessage());
		synchronized (pendingPurchases) {
			// The token is freed whatever the result, so a failed consume can be requested again.
			pendingPurchases.remove(purchaseToken);
		}
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			AppLog.log("consumePurchaseAsync: error: %s", AppLog.responseCodeName(billingResult.getResponseCode()));
		}
	}

	/**
	 * 購買歷史查詢結果
	 * @param billingResult 查詢結果
	 * @param purchaseHistoryRecordList 購買歷史記錄
	 */
	@Override
	public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
			@Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
		// Only a successful, non-empty history is used; any other result is dropped without
		// logging.
		if (billingResult.getResponseCode() == 0 && purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {

			List<Purchase> purchases = new ArrayList<>(purchaseHistoryRecordList.size());

			AppLog.log("onPurchaseHistoryResponse");

			for (PurchaseHistoryRecord p : purchaseHistoryRecordList) {
				if (p == null)
					continue;

				ArrayList<String> skus = p.getSkus();

				// Records with any SKU in permanentSkus are left out. The rest are rebuilt as
				// Purchase objects and fed through processPurchases, and a record whose JSON fails
				// to parse is skipped.
				boolean purchaseConsumable = false;
				for (String sku : skus) {
					if (ProductCatalog.requireInstance().permanentSkus.contains(sku)) {
						purchaseConsumable = true;
						break;
					}
				}

				if (!purchaseConsumable) {
					try {
						purchases.add(new Purchase(p.getOriginalJson(), p.getSignature()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			processPurchases(purchases);
		}
	}

	/**
	 * Called from onPurchasesUpdated and onPurchaseHistoryResponse. For each purchase it records
	 * the purchase on its products, then finishes it with a consume or an acknowledge.
	 */
	public final void processPurchases(List<Purchase> purchases) {
		StringBuilder sb = new StringBuilder();
		if (purchases != null) {
			for(Purchase p : purchases) {
				sb.append((p != null) ? p.toString() : "null");
				sb.append('\n');
			}
		} else {
			sb.append("null");
		}
		AppLog.log("processPurchases:\n%s", sb);

		// Logging comes before this check, so a null or empty result still shows in the log.
		if (purchases == null || purchases.isEmpty()) {
			return;
		}

		for(Purchase purchase : purchases) {
			if (purchase == null)
				continue;

			final ProductCatalog db = ProductCatalog.requireInstance();

			// Make sure this purchase is in the database
			boolean updated = false;
			for(String sku : purchase.getSkus()) {
				Product p = db.findProduct(sku);
				// Permanent products never receive a purchase here. Other matching products store
				// it, and any change triggers a save that writes purchases.
				if (p == null || p.isPermanent()) continue;
				updated |= p.updatePurchase(purchase);
			}
			if (updated) {
				db.saveProducts(true);
			}

			// Only consume or acknowledge the purchase if it is not pending
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				continue;
			}

			// Any SKU listed in permanentSkus sends the purchase down the consume path; a purchase
			// already acknowledged needs nothing further.
			boolean purchaseConsumable = false;
			for(String sku : purchase.getSkus()) {
				if (ProductCatalog.requireInstance().permanentSkus.contains(sku)) {
					purchaseConsumable = true;
					break;
				}
			}

			if (purchaseConsumable) {
				final Purchase fp = purchase;
				// Posted to the main-looper handler rather than called inline, so the consume and
				// its reward run on the main thread.
				retryTask.handler.post(() -> consumePurchaseAsync(fp));
			} else if (!purchase.isAcknowledged()) {
				final BillingClient billingClient = this.billingClient;
				if (billingClient == null) {
					continue;
				}

				final String token = purchase.getPurchaseToken();
				// Same dedupe as consume: a token already awaiting a response is skipped.
				// PurchaseAcknowledger receives this manager and the token to handle the response.
				synchronized (pendingPurchases) {
					if (pendingPurchases.contains(token)) {
						AppLog.log("Repeated acknowledge request for: " + purchase);
						continue;
					} else {
						pendingPurchases.add(token);
					}
				}
				final PurchaseAcknowledger ack = new PurchaseAcknowledger(this, token);
				billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), ack);
			}
		}
	}

	/**
	 * 查詢購買
	 * @param loadHistory 是否讀取購買歷史
	 */
	public final void queryPurchasesAsync(boolean loadHistory) {
		final BillingClient billingClient = this.billingClient;
		if (billingClient == null) {
			return;
		}

		AppLog.log("queryPurchasesAsync: " + loadHistory);

		if (loadHistory) {
			// Only the in-app purchase history is queried
			billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this);
		}

		// Each type is queried only when the catalog has SKUs of it, and subscriptions also need
		// client support; results go to the per-type listeners.
		if (!ProductCatalog.requireInstance().inAppSkus.isEmpty()) {
			billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new InAppPurchaseListener(this));
		}

		if (!ProductCatalog.requireInstance().subscriptionSkus.isEmpty()
				&& isSubscriptionSupported()) {
			billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new SubsPurchaseListener(this));
		}
	}

	/**
	 * 查詢商品訊息
	 * @param itemType 商品類別
	 * @param skuList 商品名列表
	 */
	public final void querySkuDetailsAsync(String itemType, List<String> skuList) {
		final BillingClient billingClient = this.billingClient;
		// Nothing is queried without a client, with no SKUs, or for subscriptions the client does
		// not support; results arrive in onSkuDetailsResponse.
		if (billingClient == null || skuList == null || skuList.isEmpty() ||
				("subs".equals(itemType) && !isSubscriptionSupported())) {
			return;
		}

		AppLog.log("querySkuDetailsAsync");

		// A copy of the catalog's unmodifiable list.
		ArrayList<String> skus = new ArrayList<>(skuList);

		billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(itemType).build(), this);
	}

	/**
	 * 商品訊息查詢結果
	 * @param billingResult 查詢結果
	 * @param skuDetailsList 商品訊息列表
	 */
	@Override
	public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
		AppLog.log("onSkuDetailsResponse(%s): |list| = %d ('%s')",
			AppLog.responseCodeName(billingResult.getResponseCode()),
			(skuDetailsList != null) ? skuDetailsList.size() : -1,
			billingResult.getDebugMessage());

		switch (billingResult.getResponseCode()) {
		case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
			retryTask.scheduleRetry();
			break;
		case BillingClient.BillingResponseCode.OK:
			if (skuDetailsList != null) {
				for(SkuDetails details : skuDetailsList) {
					final ProductCatalog db = ProductCatalog.requireInstance();
					if (details != null) {
						Product p = db.findProduct(details.getSku());
						if (p != null) {
							boolean changed;
							synchronized (p) {
								// Details are swapped under the product's lock and saved only when
								// they differ. saveProducts(false) only refreshes the LiveData and
								// leaves the preference cache alone.
								if (Objects.equals(p.skuDetails, details)) {
									changed = false;
								} else {
									p.skuDetails = details;
									changed = true;
								}
							}
							if (changed) {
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
	 * True when any purchased, non-pending product has every bit of flag set in its sortOrder;
	 * e.g. flag 1 matches sortOrder 1 or 3 but not 2.
	 */
	public boolean hasProductWithFlag(int flag) {
		return ProductCatalog.requireInstance().products.stream().anyMatch(
				(product) -> ((product.sortOrder & flag) == flag) && product.isPurchased()
				);
	}

	/**
	 * True only on a ready client with details for each product; an empty catalog on a ready
	 * client counts as loaded.
	 */
	public boolean areAllSkuDetailsLoaded() {
		if (billingClient != null && billingClient.isReady()) {
			return ProductCatalog.requireInstance().products.stream().allMatch(
					Product::hasSkuDetails);
		} else {
			return false;
		}
	}

	public void refreshBilling(boolean queryPurchases) {
		final BillingClient billingClient = this.billingClient;
		if (billingClient == null)
			return;

		// Any running backoff stops first. A ready client is re-queried directly; otherwise a
		// single connection attempt is made, and its result comes through onBillingSetupFinished.
		retryTask.cancelRetry();
		if (billingClient.isReady()) {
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

	/** Debug tool: consumes the owned remove-ads purchase, so it can be bought again. */
	public void consumeRemoveAds() {
		final BillingClient billingClient = this.billingClient;
		final ProductCatalog db = ProductCatalog.requireInstance();
		for (Product p : db.products) {
			// Targets products with bit 1 of sortOrder and a stored purchase. The local purchase
			// is cleared right after the consume is sent, without waiting for its response.
			if ((p.sortOrder & 1) == 1 && p.purchase != null && billingClient != null) {
				billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.purchase.getPurchaseToken()).build(), this);
				if (p.updatePurchase(null)) db.saveProducts(true);
			}
		}
	}
}
