/*
 * Checks the Pro purchase screen against the test billing connection. With no purchase, a canceled
 * buy and an empty restore leave Pro locked. With a test purchase set before launch, the screen
 * shows Pro as active.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.billing.BillingConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {
    /**
     * The note shown when a purchase lookup finds nothing; it appears once at launch and again
     * after Restore.
     */
    static final String NOT_FOUND = "No Pro purchase was found for this Google Play account.";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The offer's name, a canceled purchase, an empty restore, Back; Pro stays locked. */
    @Test
    public void offerCanceledPurchaseEmptyRestoreAndBack() throws Exception {
        ProActivity activity = Robolectric.buildActivity(ProActivity.class).setup().get();
        // The screen looks up purchases by itself on launch, so the test waits for that lookup
        // before clicking.
        TestSupport.idleUntil(() -> NOT_FOUND.equals(activity.noteText.getText().toString()));
        assertEquals(activity.getString(R.string.pro_not_active, "Pro Upgrade"), activity.statusText.getText().toString());
        activity.purchaseButton.performClick();
        assertEquals("Purchase canceled. You were not charged.", activity.noteText.getText().toString());
        activity.findViewById(R.id.restore_purchase_button).performClick();
        TestSupport.idleUntil(() -> NOT_FOUND.equals(activity.noteText.getText().toString()));
        // Restore found nothing, so the billing connection still reports Pro as not owned.
        assertFalse(activity.billing.isProOwned());
        activity.findViewById(R.id.pro_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    /** An owned test purchase shows Pro active. */
    @Test
    public void ownedPurchaseShowsProActive() throws Exception {
        // Set before the activity is built, so the launch lookup already sees the owned purchase.
        BillingConnection.setTestPurchase(TestSupport.OWNED_PRO);
        ProActivity activity = Robolectric.buildActivity(ProActivity.class).setup().get();
        TestSupport.idleUntil(() -> activity.getString(R.string.pro_active).equals(activity.statusText.getText().toString()));
        // Purchase is disabled once Pro is active.
        assertFalse(activity.purchaseButton.isEnabled());
    }
}
