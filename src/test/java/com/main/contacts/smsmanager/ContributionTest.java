/*
 * Robolectric checks of the donation grid in ContributionActivity. The BillingClient on the
 * classpath answers the purchase flow with the static purchaseFlowAnswer. Every billing answer is
 * posted to the main looper, so setup and each tap idle the looper before anything is checked.
 */
package com.main.contacts.smsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContributionTest {
    ContributionActivity activity;
    RecyclerView grid;

    @Before
    public void openGrid() {
        activity = Robolectric.buildActivity(ContributionActivity.class).setup().get();
        // Without idling, the posted connection and product answers have not run yet and the grid
        // has no cards.
        shadowOf(Looper.getMainLooper()).idle();
        grid = activity.findViewById(R.id.donationGrid);
    }

    @After
    public void unpaid() {
        // purchaseFlowAnswer is static and shared by all tests, so it is reset to 1 (unpaid) after
        // each test to keep one test's answer out of the next.
        BillingClient.purchaseFlowAnswer = 1;
    }

    RecyclerView.ViewHolder card(int position) {
        // Every card uses view type 0; binding a fresh holder gives that position's card as it
        // would be drawn.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    void tapCard(int position) {
        card(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsSixPricesCheapestFirstWithoutFractions() {
        // Six cards, cheapest first; the price text has no fraction digits, and the grouping comma
        // stays in the largest amount.
        String[] prices = {"₹50", "₹100", "₹200", "₹300", "₹500", "₹2,500"};
        assertEquals(prices.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], ((TextView) card(i).itemView.findViewById(R.id.amountText)).getText().toString());
        }
    }

    @Test
    public void unpaidPurchaseShowsNothing() {
        tapCard(0);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidPurchaseThanksConsumesAndOpensThankYou() {
        // Answer 0 returns a purchased item, which the screen thanks for, consumes and follows by
        // opening ThankYouActivity and closing itself.
        BillingClient.purchaseFlowAnswer = 0;
        tapCard(1);
        assertEquals("Thank you for your donation!", ShadowToast.getTextOfLatestToast());
        assertEquals(ThankYouActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alreadyOwnedIsConsumed() {
        // Answer 7 leaves the product owned, so the screen consumes it, says it can be bought
        // again and opens no screen.
        BillingClient.purchaseFlowAnswer = 7;
        tapCard(2);
        assertEquals("Purchase consumed. You can purchase it again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherFailureShowsItsMessage() {
        // Code 2 is one of the other failures, and the toast shows the message for that code.
        BillingClient.purchaseFlowAnswer = 2;
        tapCard(0);
        assertEquals("The billing service is unavailable. Check your internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
