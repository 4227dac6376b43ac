package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.billing.BillingOutcome;
import app.billing.ProductListing;
import app.billing.ProductOffer;
import app.billing.PurchaseRecord;
import app.consent.BillingManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    BillingManager billing;

    @Before
    public void setUp() {
        TestSupport.reset();
        billing = BillingManager.getInstance(RuntimeEnvironment.getApplication());
    }

    void process(String json, boolean fromRestore) throws Exception {
        List<PurchaseRecord> purchases = new ArrayList<>();
        if (json != null) {
            purchases.add(new PurchaseRecord(new JSONObject(json)));
        }
        billing.processPurchases(purchases, fromRestore);
    }

    static ProductOffer offer(int rank) {
        ProductOffer offer = new ProductOffer("Offer " + rank, "token" + rank);
        offer.rank = rank;
        return offer;
    }

    /** productIds wins over productId, state 4 is pending, unacknowledged purchases are acknowledged, an empty restore clears ownership. */
    @Test
    public void processPurchasesReadsIdsPendingAcknowledgeAndRestore() throws Exception {
        process("{\"productIds\":[\"other\"],\"productId\":\"pro_upgrade_lifetime\"}", false);
        assertFalse(billing.isProOwned());
        process("{\"productIds\":[\"other\",\"pro_upgrade_lifetime\"],\"purchaseState\":4,\"acknowledged\":false,\"purchaseToken\":\"t0\"}", false);
        assertFalse(billing.isProOwned());
        assertTrue(billing.proPending);
        process("{\"productId\":\"pro_upgrade_lifetime\",\"purchaseToken\":\"t1\"}", false);
        assertNull(billing.billingClient.acknowledgedToken);
        process("{\"productId\":\"pro_upgrade_lifetime\",\"acknowledged\":false,\"purchaseToken\":\"t2\"}", false);
        assertEquals("t2", billing.billingClient.acknowledgedToken);
        assertTrue(billing.isProOwned());
        assertFalse(billing.proPending);
        process(null, false);
        assertTrue(billing.isProOwned());
        process(null, true);
        assertFalse(billing.isProOwned());
    }

    /** selectOffer skips subscription and discount offers, takes the lowest rank, and falls back to the default offer. */
    @Test
    public void selectOfferFiltersRanksAndFallsBack() {
        assertNull(billing.selectOffer());
        ProductOffer subscription = offer(0);
        subscription.subscriptionDetails = new Object();
        ProductOffer discounted = offer(1);
        discounted.discount = new Object();
        ProductOffer low = offer(3);
        billing.productDetails = new ProductListing("pro_upgrade_lifetime", offer(5));
        billing.productDetails.offers.addAll(List.of(subscription, discounted, low, offer(3)));
        assertSame(low, billing.selectOffer());
        billing.productDetails.offers.clear();
        assertSame(billing.productDetails.oneTimeOffer, billing.selectOffer());
        billing.productDetails = new ProductListing("pro_upgrade_lifetime", discounted);
        billing.productDetails.offers.clear();
        assertNull(billing.selectOffer());
    }

    /** describeError: 3 unavailable, 7 owned and reconnects, a blank message gives the code. */
    @Test
    public void describeErrorMapsCodes() {
        assertEquals("Google Play billing is unavailable on this device or account.", billing.describeError(new BillingOutcome(3, "x")));
        assertFalse(billing.billingClient.connected);
        assertEquals("This item is already owned. Restoring purchase...", billing.describeError(new BillingOutcome(7, "x")));
        assertTrue(billing.billingClient.connected);
        assertEquals("Google Play billing error (5).", billing.describeError(new BillingOutcome(5, " ")));
        assertEquals("Busy", billing.describeError(new BillingOutcome(5, "Busy")));
    }
}
