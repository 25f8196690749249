/*
 * Drives the payment SDK's navigator inside a Robolectric SdkActivity and checks which fragment
 * sits in the container after each call. Every screen is expected to show the argument it was
 * opened with in a detail text view, so shows() can check both the screen class and what it
 * received. The test also covers calls made while the activity is stopped or paused: a call made
 * while paused is shown on resume, a second call in the same pause is not queued, and Back on the
 * status screen finishes the activity. A second test sends status details through a Parcel.
 */
package com.bradarix.monnify.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradarix.monnify.sdk.data.model.TransactionStatusDetails;
import com.bradarix.monnify.sdk.module.IAppNavigator;
import com.bradarix.monnify.sdk.module.view.activity.SdkActivity;
import com.bradarix.monnify.sdk.module.view.fragment.BankTransferFragment;
import com.bradarix.monnify.sdk.module.view.fragment.CardPaymentFragment;
import com.bradarix.monnify.sdk.module.view.fragment.ErrorFragment;
import com.bradarix.monnify.sdk.module.view.fragment.MainFragment;
import com.bradarix.monnify.sdk.module.view.fragment.OtpFragment;
import com.bradarix.monnify.sdk.module.view.fragment.QrCodeFragment;
import com.bradarix.monnify.sdk.module.view.fragment.Secure3DAuthenticationFragment;
import com.bradarix.monnify.sdk.module.view.fragment.TransactionStatusFragment;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentNavigationTest {
    private SdkActivity activity;

    /** The screen on top, after checking that it shows the given text from its arguments. */
    private Fragment shows(Class<? extends Fragment> screen, String detail) {
        // Fragment commits run through the main looper, so its pending work is drained first so
        // that the latest navigation has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(screen, top.getClass());
        // Screens opened without an argument are expected to show an empty string.
        assertEquals(detail, ((TextView) top.requireView().findViewById(R.id.screenDetailTextView)).getText().toString());
        return top;
    }

    @Test
    public void navigatorShowsEachScreenWithItsArgumentAndDefersWhileInactive() {
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class).setup();
        activity = controller.get();
        IAppNavigator navigator = activity.getNavigator();
        shows(MainFragment.class, "");

        navigator.openCardPaymentFragment("ref-card");
        Fragment card = shows(CardPaymentFragment.class, "ref-card");
        // The 3-D Secure screen is stacked over the card screen, which stays added, so goBackOnce
        // returns to that same card screen.
        navigator.open3DsAuthFragment("ref-card");
        shows(Secure3DAuthenticationFragment.class, "ref-card");
        assertTrue(card.isAdded());
        navigator.goBackOnce();
        shows(CardPaymentFragment.class, "ref-card");

        navigator.openBankTransferFragment("ref-bank");
        shows(BankTransferFragment.class, "ref-bank");
        navigator.openQrCodePaymentFragment();
        shows(QrCodeFragment.class, "");
        navigator.openOtpFragment("ref-otp");
        shows(OtpFragment.class, "ref-otp");
        navigator.openErrorView("Card declined");
        shows(ErrorFragment.class, "Card declined");
        navigator.reopenMainFragment("ref-main");
        shows(MainFragment.class, "ref-main");

        TransactionStatusDetails details = new TransactionStatusDetails.Builder().isCompleted(true).status(Status.PAID)
                .message("Paid").amountPaid(new BigDecimal("150.00")).amountpayable(new BigDecimal("150.00"))
                .currencyCode("NGN").paymentReference("pay-1").transactionReference("tx-1").build();
        // the card request answers with the OTP step after the app went to the background
        controller.pause().stop().saveInstanceState(new Bundle());
        // This call comes after state was saved, when an ordinary fragment commit would throw
        // IllegalStateException; the OTP screen must still appear once the activity is restarted
        // and resumed.
        navigator.openOtpFragment("ref-otp-late");
        controller.restart().resume();
        shows(OtpFragment.class, "ref-otp-late");

        controller.pause();
        navigator.openTransactionStatusFragment(details);
        navigator.openCardPaymentFragment("dropped while inactive");
        // Two calls were made while paused, but only one transaction is held, so the card payment
        // call is not queued.
        assertEquals(1, activity.getDeferredFragmentTransactions().size());
        controller.resume();
        // The status screen lists status, message, amount paid against amount payable with the
        // currency, and both references, one per line.
        shows(TransactionStatusFragment.class, "PAID\nPaid\nPaid 150.00 of 150.00 NGN\nPayment pay-1\nTransaction tx-1");
        // Resuming runs the held transaction and empties the queue.
        assertTrue(activity.getDeferredFragmentTransactions().isEmpty());

        // the status is the flow's only screen now, so Back closes the flow
        navigator.goBackOnce();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusDetailsRoundTripThroughAParcel() {
        TransactionStatusDetails details = new TransactionStatusDetails.Builder().status(Status.FAILED).message(null)
                .amountPaid(null).amountpayable(new BigDecimal("9.99")).paymentReference("pay-2")
                .transactionReference("tx-2").currencyCode("NGN").build();
        android.os.Parcel parcel = android.os.Parcel.obtain();
        details.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TransactionStatusDetails copy = TransactionStatusDetails.CREATOR.createFromParcel(parcel);
        // equals must hold after the round trip, so every field compared by equals is written and
        // read back.
        assertEquals(details, copy);
        assertEquals(Status.FAILED, copy.getStatus());
        assertNull(copy.getMessage());
        // amountPaid(null) comes back as BigDecimal.ZERO, while message(null) stays null.
        assertEquals(BigDecimal.ZERO, copy.getAmountPaid());
    }
}
