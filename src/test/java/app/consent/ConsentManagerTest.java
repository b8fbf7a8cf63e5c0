/*
 * Walks ConsentManager through each stored consent status and checks whether the consent form
 * should show and whether non-personalised ads count as consented.
 */
package app.consent;

import static org.junit.Assert.assertEquals;

import com.google.ads.consent.ConsentStatus;

import app.billing.ProductCatalog;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    @Test
    public void formAndNonPersonalisedAdsFollowTheStatus() {
        ConsentManager consent = ConsentManager.getInstance();
        // An empty purchase list puts the catalog in the state the table assumes, with no
        // remove-ads purchase.
        ProductCatalog.requireInstance().updatePurchases(Collections.emptyList(), 0);
        // status -> {form shown, non-personalised ads}, for a user in the EEA without remove-ads
        Object[][] cases = {
                {ConsentStatus.UNKNOWN, true, false},
                {ConsentStatus.NON_PERSONALIZED, false, true},
                {ConsentStatus.PERSONALIZED, false, false}};
        // Each row's status goes straight into the field, and the status name is used as the
        // assert message.
        for (Object[] c : cases) {
            consent.consentStatus = (ConsentStatus) c[0];
            assertEquals(c[0].toString(), c[1], consent.shouldShowForm());
            assertEquals(c[0].toString(), c[2], consent.hasConsented());
        }
    }
}
