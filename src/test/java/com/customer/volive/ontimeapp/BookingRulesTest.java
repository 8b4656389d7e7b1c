/*
 * Drives the search and booking screens in Robolectric through their failure paths and checks each
 * outcome by a toast's text or by the next started screen. Each case first logs in or creates a
 * session. It then switches connectivity with setOnline or lengthens ApiUrl.strBaseUrl between
 * steps, so the order of those calls inside a test decides which answer the screen gets. The ride
 * requests reuse static helpers from BookingJobsTest for the device position, the ride-now intent,
 * dialog lookup and toasts after a tap.
 */
package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;

import com.customer.volive.ontimeapp.Activities.BookingActivity;
import com.customer.volive.ontimeapp.Activities.HomeScreenActivity;
import com.customer.volive.ontimeapp.Activities.SearchScreenActivity;
import com.customer.volive.ontimeapp.util.ApiUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Error branches the booking jobs rest on: loading saved addresses, a ride request refused, offline or unreadable. */
public class BookingRulesTest extends AppTestBase {

    /**
     * Clears earlier toasts before starting a fresh SearchScreenActivity, so the returned text
     * comes only from this start; the first test calls it three times, once per network condition.
     */
    private static String toastOnStart() {
        ShadowToast.reset();
        start(SearchScreenActivity.class, intent(SearchScreenActivity.class));
        return waitForToast();
    }

    @Test
    public void savedAddressLoadShowsServerMessageOfflineAndNoData() throws Exception {
        logIn("500000001", "");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("No saved addresses", toastOnStart());
        setOnline(false);
        assertEquals(app.getString(R.string.check_net_connection), toastOnStart());
        setOnline(true);
        // Appending to the base URL sends later requests to another path, where the expected
        // result is the generic no_data toast instead of a server message.
        ApiUrl.strBaseUrl += "images/";
        assertEquals(app.getString(R.string.no_data), toastOnStart());
    }

    @Test
    public void refusedRideRequestClosesWaitingAndGoesHome() throws Exception {
        // The session is written directly instead of logging in, and the server answers this user
        // with "User not found" both on the drop-location tap and on the wallet confirmation.
        session().createLoginSession("9", "gone@mail.test", "Sara", "secret1", "500000001", true);
        session().setLanguage("1");
        BookingJobsTest.device(24.69, 46.685);
        BookingActivity booking = start(BookingActivity.class, BookingJobsTest.rideNow(24.69, 46.685));
        tap(booking.findViewById(R.id.droplocation));
        Dialog wallet = BookingJobsTest.dialogWith(R.id.yes_id);
        assertEquals("User not found", waitForToast());
        // Without the reset, the second assertion could pass on the toast left by the first tap.
        ShadowToast.reset();
        tap(wallet.findViewById(R.id.yes_id));
        assertEquals("User not found", waitForToast());
        // canceltrip is a static dialog on BookingActivity, and the refused request must have
        // closed it before the home screen is started.
        assertFalse(BookingActivity.canceltrip.isShowing());
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(booking).getComponent().getClassName());
    }

    @Test
    public void rideRequestOfflineOrUnreadableClosesWaitingWithAToast() throws Exception {
        logIn("500000001", "");
        BookingJobsTest.device(24.69, 46.685);
        BookingActivity booking = start(BookingActivity.class, BookingJobsTest.rideNow(24.69, 46.685));
        Context app = RuntimeEnvironment.getApplication();
        tap(booking.findViewById(R.id.droplocation));
        Dialog wallet = BookingJobsTest.dialogWith(R.id.yes_id);
        // Waiting for the wallet balance to appear makes sure the balance fetch has finished while
        // still online, before connectivity is switched off.
        waitFor(() -> BookingJobsTest.text(wallet.findViewById(R.id.txt_dailogWallet_amount)).equals("SAR 0.00"));
        setOnline(false);
        assertEquals(app.getString(R.string.check_net_connection), BookingJobsTest.toastAfter(wallet.findViewById(R.id.yes_id)));
        assertFalse(BookingActivity.canceltrip.isShowing());

        setOnline(true);
        ApiUrl.strBaseUrl += "images/";
        assertEquals(app.getString(R.string.no_data), BookingJobsTest.toastAfter(booking.findViewById(R.id.droplocation)));
        // The dialog is looked up again after the second drop-location tap instead of reusing the
        // earlier wallet reference.
        assertEquals(app.getString(R.string.no_data), BookingJobsTest.toastAfter(BookingJobsTest.dialogWith(R.id.yes_id).findViewById(R.id.yes_id)));
        assertFalse(BookingActivity.canceltrip.isShowing());
    }
}
