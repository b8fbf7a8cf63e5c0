/*
 * Feeds BillingManager purchases built from Play Billing style JSON and checks what they grant. A
 * hint pack must add its hints only once, even when the same purchase token is delivered twice. A
 * remove-ads purchase must turn on product flag 1 only when its purchase state is 0, and not when
 * it is 4. The second test also runs a real BillingClient, which finds no store under Robolectric.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.progress.Progress;
import app.quiz.core.QuizItem;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * One successful BillingResult, shared by every onPurchasesUpdated call in this class.
     */
    static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    /**
     * Builds a Purchase from the JSON fields Play Billing reports, with a fixed signature. The sku
     * is appended to the app's product prefix, and state becomes the purchaseState field.
     */
    static Purchase purchase(String sku, String token, int state) throws Exception {
        return new Purchase("{\"productId\":\"com.dralerex.easypics." + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":true}", "sig");
    }

    @Test
    public void hintPackAddsItsHintsOncePerToken() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        billing.listener = new QuizItem();
        int before = Progress.instance.getHints();
        // Delivers the same silver-pack purchase twice, both times with token silver-1. The assert
        // expects 5000 more hints, not 10000, so the second delivery must add nothing.
        for (int i = 0; i < 2; i++) {
            billing.onPurchasesUpdated(OK, Collections.singletonList(purchase("hints_silver", "silver-1", 0)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 5000, Progress.instance.getHints());
    }

    @Test
    public void onlyAnOwnedRemoveAdsPurchaseMakesTheAppPaid() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        // No Play Store here: the real client answers "unavailable" and no purchase is known.
        billing.billingClient = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener(billing).enablePendingPurchases().build();
        billing.startConnection();
        // Hands the listener an empty purchase list directly, standing in for the query the
        // missing store never answers, so no purchase is known.
        new InAppPurchaseListener(billing).onQueryPurchasesResponse(OK, Collections.<Purchase>emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, (int) billing.billingState.getValue());
        assertFalse(billing.hasProductWithFlag(1));

        // The same product with state 4 leaves flag 1 off. Only the later delivery with state 0
        // turns it on.
        billing.onPurchasesUpdated(OK, Collections.singletonList(purchase("remove_ads", "ads-1", 4)));
        assertFalse(billing.hasProductWithFlag(1));
        billing.onPurchasesUpdated(OK, Collections.singletonList(purchase("remove_ads", "ads-1", 0)));
        assertTrue(billing.hasProductWithFlag(1));
        // The client is dropped so that the queued update runs without it.
        billing.billingClient = null;
        // the product list update it queued runs before the next test
        shadowOf(Looper.getMainLooper()).idle();
    }
}
