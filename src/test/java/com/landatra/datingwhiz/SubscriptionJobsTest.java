package com.landatra.datingwhiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.view.CardForm;
import com.landatra.datingwhiz.activities.CardPaymentActivity;
import com.landatra.datingwhiz.activities.Subscription_Plans;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Year;

/** J30: buying a subscription, against the backend's billing, which never takes a payment. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest extends JobTestBase {

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void plansAreBoughtByPaypalOrCardAndTheUnpaidAnswerIsShown() throws Exception {
        signIn("anna@example.com");
        Subscription_Plans plans = Robolectric.buildActivity(Subscription_Plans.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.recycler_Plans);
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1);
        assertEquals("3 Months", ((TextView) list.getChildAt(1).findViewById(R.id.txt_Month)).getText().toString());
        assertEquals("799 INR", ((TextView) list.getChildAt(1).findViewById(R.id.txt_Payment)).getText().toString());

        // the second plan, PayPal: the billing's answer names the chosen plan and is shown as it is
        list.getChildAt(1).performClick();
        plans.findViewById(R.id.linear_Paypal_Payment).performClick();
        plans.findViewById(R.id.txt_Continue).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("No payment was taken for the 3 Months plan"));
        ShadowDialog.getLatestDialog().dismiss();

        // the card tile opens the card screen with the plan's price and id
        plans.findViewById(R.id.linear_Card_Payment).performClick();
        plans.findViewById(R.id.txt_Continue).performClick();
        ShadowActivity.IntentForResult started = shadowOf(plans).getNextStartedActivityForResult();
        assertEquals(Subscription_Plans.PaymentRefresh, started.requestCode);
        Intent intent = started.intent;
        assertEquals(CardPaymentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("799.0", intent.getStringExtra("price"));
        assertEquals("2", intent.getStringExtra("plan"));

        CardPaymentActivity card = Robolectric.buildActivity(CardPaymentActivity.class, intent).setup().get();
        // Anna's app language is German
        assertEquals("Gesamt: 799.0 INR", ((TextView) card.findViewById(R.id.txtPrice)).getText().toString());
        CardForm form = card.findViewById(R.id.card_form);

        // a card number alone is refused: nothing goes to the billing (the later round trip to the
        // server gives a request sent by the click time to be answered)
        form.getCardEditText().setText("4111111111111111");
        card.findViewById(R.id.relative_Continue).performClick();
        APICalls.service_development.getAppPlans().execute();
        advance(100);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        form.getExpirationDateEditText().setText(String.format("12%02d", (Year.now().getValue() + 2) % 100));
        form.getCvvEditText().setText("123");
        card.findViewById(R.id.relative_Continue).performClick();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("No payment was taken for the 3 Months plan"));
        assertFalse(card.isFinishing());

        // unpaid: neither the app nor the server holds a subscription
        assertFalse(Support.ValidateSubscription(app));
        synchronized (server.store) {
            assertFalse(server.store.isSubscriber(server.store.user("1")));
        }
    }
}
