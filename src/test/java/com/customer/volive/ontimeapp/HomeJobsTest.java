/*
 * Exercises the home screen's menu, the history and scheduled lists, the trip details and the
 * driver rating against the local test server. Each test first creates trips by posting ride-now
 * and ride-later requests straight to the API through call. It then opens the screens and checks
 * their rows or the next started activity. select drives the toolbar menu and drains the main
 * looper, so any fragment swap or activity start has happened before the assertions run. A proxy
 * is set before each test and cleared after it, so outside picture loads reach the local server.
 */
package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.ChoosePackageActivity;
import com.customer.volive.ontimeapp.Activities.GetFreeRidesActivity;
import com.customer.volive.ontimeapp.Activities.HelpActivity;
import com.customer.volive.ontimeapp.Activities.HomeScreenActivity;
import com.customer.volive.ontimeapp.Activities.MyRideDeatailsActivity;
import com.customer.volive.ontimeapp.Activities.Patner1Activity;
import com.customer.volive.ontimeapp.Activities.PromoCodeAlertDailogActivity;
import com.customer.volive.ontimeapp.Activities.RatedriverActivity;
import com.customer.volive.ontimeapp.Activities.RatesActivity;
import com.customer.volive.ontimeapp.Activities.SettingActivity;
import com.customer.volive.ontimeapp.Fragments.HistroyFragment;
import com.customer.volive.ontimeapp.Fragments.Home;
import com.customer.volive.ontimeapp.Fragments.SheduledFragment;
import com.customer.volive.ontimeapp.util.ApiUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 (HomeScreen and its menu), 10 (history), 11 (scheduled trips), 12 (ride details, rate the driver). */
public class HomeJobsTest extends AppTestBase {

    /** The trip rows load a map picture from an outside host: such loads go to the local server (404). */
    @Before
    public void keepPicturesLocal() {
        // HTTP connections read these JVM-wide properties, so the trip rows' map pictures are
        // fetched through the local server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void clearProxy() {
        // System properties outlive the test, so they are cleared to keep later tests from going
        // through the proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Holds the fields shared by ride-now and ride-later posts, with the same two addresses and
     * coordinates for every trip, which the details test later reads back.
     */
    private static JSONObject trip(String user, String date, String time) throws Exception {
        return new JSONObject().put("user_id", user).put("promo_code", "").put("trip_date", date).put("requested_time", time)
                .put("from_address", "King Fahd Rd, Riyadh").put("from_latitude", "24.71").put("from_longitude", "46.67")
                .put("to_address", "Olaya St, Riyadh").put("to_latitude", "24.72").put("to_longitude", "46.68");
    }

    /** A ride-now request as BookingActivity posts it. */
    private static void rideNow(String user, String type, String time) throws Exception {
        // Every ride-now trip gets the same fixed date, so history rows differ only by the
        // requested time.
        call(ApiUrl.strSendRequestToDriver, 2, trip(user, "2026-12-18", time).put("type", type).put("driver_id", "")
                .put("vehicle_number", "").put("distance", ""));
    }

    /** A ride-later request as RidelaterConfrimBookingActivity posts it. */
    private static void rideLater(String user, String type, String date) throws Exception {
        // Ride-later posts carry vehicle_type instead of type and a fixed time of 09:30:00, so
        // scheduled rows show the given date with that time.
        call(ApiUrl.strRideLater, 2, trip(user, date, "09:30:00").put("vehicle_type", type));
    }

    private static void select(HomeScreenActivity home, int menuId) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no menu item handles the id, so the assert
        // catches a missing entry.
        assertTrue(toolbar.getMenu().performIdentifierAction(menuId, 0));
        // Idling runs the posted fragment transaction or activity start before the caller looks at
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first for a TextView whose whole text equals the given string; any other kind
     * of leaf view gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the list's rows and checks each: date, price, status. */
    private static void assertRows(RecyclerView list, String... fields) {
        // Fields come three per row, so six strings mean two rows; waiting on the child count
        // covers the asynchronous load, and the rows are compared in on-screen order.
        waitFor(() -> list.getChildCount() == fields.length / 3);
        for (int i = 0; i < fields.length / 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(fields[3 * i], text(row, R.id.txt_rowSheduled_Date));
            assertEquals(fields[3 * i + 1], text(row, R.id.txt_rowSheduled_Price));
            assertEquals(fields[3 * i + 2], text(row, R.id.txt_rowSheduled_Status));
        }
    }

    @Test
    public void homeShowsItsPagesAndTheMenuOpensEveryScreen() throws Exception {
        logIn("500000001", "");
        HomeScreenActivity home = start(HomeScreenActivity.class, intent(HomeScreenActivity.class));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_Home_container) instanceof Home);
        assertTrue(shows(home.findViewById(R.id.frame_Home_container), home.getString(R.string.misc_home_welcome)));
        ViewPager pager = home.findViewById(R.id.pager_Home_packages);
        assertTrue(shows(pager, home.getString(R.string.misc_package_one_title)));
        assertTrue(shows(pager, home.getString(R.string.misc_package_two_title)));

        // Pairs each menu id with the activity it must start; getNextStartedActivity takes one
        // intent per selection, so the pairs are checked one at a time.
        Object[][] screens = {{R.id.menu_Home_packages, ChoosePackageActivity.class}, {R.id.menu_Home_rates, RatesActivity.class},
                {R.id.menu_Home_free_rides, GetFreeRidesActivity.class}, {R.id.menu_Home_help, HelpActivity.class},
                {R.id.menu_Home_settings, SettingActivity.class}, {R.id.menu_Home_partner, Patner1Activity.class},
                {R.id.menu_Home_promo_code, PromoCodeAlertDailogActivity.class}};
        for (Object[] screen : screens) {
            select(home, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void historyShowsTheServerMessageThenTheRideNowTrips() throws Exception {
        String user = logIn("500000001", "");
        HomeScreenActivity home = start(HomeScreenActivity.class, intent(HomeScreenActivity.class));
        select(home, R.id.menu_Home_history);
        // On the first visit there are no trips, so the expected toast is the server's own
        // message.
        assertEquals("No trips yet", waitForToast());

        // Types 1 and 3 are ride-now and type 2 is ride-later; history lists only the two ride-now
        // trips, the later time first, with type 3 priced SAR 20.00 and type 1 SAR 10.00.
        rideNow(user, "1", "10:00:00");
        rideLater(user, "2", "2026-12-20");
        rideNow(user, "3", "11:00:00");
        select(home, R.id.menu_Home_history);
        assertRows(home.findViewById(R.id.rv_fragment_history),
                "2026-12-18 11:00:00", "SAR 20.00", "Accepted", "2026-12-18 10:00:00", "SAR 10.00", "Accepted");

        // Choosing the home entry must put the Home fragment back into the container.
        select(home, R.id.menu_Home_home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_Home_container) instanceof Home);
    }

    @Test
    public void scheduledTripOpensItsDetailsWhenAcceptedElseToasts() throws Exception {
        String user = logIn("500000001", "");
        rideLater(user, "2", "2026-12-20");
        // The ride-now trips are left out of the scheduled list, which shows only the two
        // ride-later trips, the later date first.
        for (String type : new String[] {"1", "2", "3"}) rideNow(user, type, "10:00:00");
        rideLater(user, "2", "2026-12-21"); // all drivers busy: Pending
        HomeScreenActivity home = start(HomeScreenActivity.class, intent(HomeScreenActivity.class));
        select(home, R.id.menu_Home_scheduled);
        RecyclerView list = home.findViewById(R.id.rv_fragment_Sheduled);
        assertRows(list, "2026-12-21 09:30:00", "SAR 12.00", "Pending", "2026-12-20 09:30:00", "SAR 12.00", "Accepted");

        // Row 0 is the Pending trip: tapping it gives the not_accepted_req toast and starts
        // nothing, which the assertNull checks.
        tap(list.getChildAt(0));
        assertEquals(home.getString(R.string.not_accepted_req), waitForToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(list.getChildAt(1));
        Intent details = waitForNext(home);
        assertEquals(MyRideDeatailsActivity.class.getName(), details.getComponent().getClassName());
        // The accepted scheduled trip was the first trip created in this test, hence the trip id
        // "1".
        assertEquals("1", details.getStringExtra("tripid"));
    }

    @Test
    public void leavingHistoryOrScheduledBeforeTheirTripsLoadShowsNothing() throws Exception {
        logIn("500000001", "");
        HomeScreenActivity home = start(HomeScreenActivity.class, intent(HomeScreenActivity.class));
        ShadowToast.reset();
        // Each fetch gets its answer at once; what it shows waits on the main looper until the user has left.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each page is shown, its dialog is canceled and the page is removed before the looper
        // runs, so the queued result handling finds the fragment already detached.
        for (Fragment page : new Fragment[] {new HistroyFragment(), new SheduledFragment()}) {
            home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_Home_container, page).commitNow();
            ShadowDialog.getLatestDialog().cancel();
            home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No toast at all means neither page reported anything after it was removed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rideDetailsRateTheDriverStoresTheRatingAndGoesHome() throws Exception {
        String user = logIn("500000001", "");
        rideLater(user, "2", "2026-12-20");
        // Trip 1 is the ride-later trip posted just above.
        MyRideDeatailsActivity ride = start(MyRideDeatailsActivity.class, intent(MyRideDeatailsActivity.class).putExtra("tripid", "1"));
        View rate = ride.findViewById(R.id.btn_MyRide_Rate);
        // The Rate button turns visible once the details have loaded, so waiting on it also waits
        // for the text fields checked next.
        waitFor(() -> rate.getVisibility() == View.VISIBLE);
        View root = ride.getWindow().getDecorView();
        assertEquals("King Fahd Rd, Riyadh", text(root, R.id.txt_MyRide_From));
        assertEquals("Olaya St, Riyadh", text(root, R.id.txt_MyRide_To));
        assertEquals("2026-12-20 09:30:00", text(root, R.id.txt_MyRide_Date));
        assertEquals("SAR 12.00", text(root, R.id.txt_MyRide_Fare));
        assertEquals("Khalid Saad", text(root, R.id.txt_MyRide_Driver));

        tap(rate);
        Intent next = waitForNext(ride);
        assertEquals(RatedriverActivity.class.getName(), next.getComponent().getClassName());
        // The rating screen receives the driver, fare and current average rating as string extras;
        // the average is 4.2 before this rating.
        assertEquals("2", next.getStringExtra("fromscreen"));
        assertEquals("2", next.getStringExtra("driver_id"));
        assertEquals("1", next.getStringExtra("trip_id"));
        assertTrue(next.getStringExtra("driver_profile").endsWith("images/driver2.png"));
        assertEquals("Khalid Saad", next.getStringExtra("driver_name"));
        assertEquals("12.00", next.getStringExtra("money"));
        assertEquals("4.2", next.getStringExtra("avg_rating"));

        RatedriverActivity rating = start(RatedriverActivity.class, next);
        // The dialog shown right after the rating screen starts is the pay dialog with the trip's
        // fare.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals("Pay SAR 12.00 to the driver", text(pay.getWindow().getDecorView(), R.id.money));
        tap(pay.findViewById(R.id.btn_dailogConfirmPassenger_Ok));
        assertFalse(pay.isShowing());
        assertEquals("Khalid Saad", text(rating.getWindow().getDecorView(), R.id.leftTopText));
        // The 0.5 tolerance allows the display bar to round 4.2 to its step size.
        assertEquals(4.2f, ((RatingBar) rating.findViewById(R.id.rb_driver_rate)).getRating(), 0.5f);

        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        type(rating, R.id.edt_Reteing_Comments, "Smooth ride");
        tap(rating.findViewById(R.id.btn_submit));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(rating).getComponent().getClassName());
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        JSONObject trip = call("trip_details?trip_id=1", 1, null)
                .getJSONObject("details");
        assertEquals("4.3", trip.getString("avg_rating"));
        assertEquals("Completed", trip.getString("trip_status"));
    }

    @Test
    public void unknownTripShowsTheServerMessage() throws Exception {
        logIn("500000001", "");
        // No trip has id 99, so the server's message is toasted and the Rate button stays GONE.
        MyRideDeatailsActivity ride = start(MyRideDeatailsActivity.class, intent(MyRideDeatailsActivity.class).putExtra("tripid", "99"));
        assertEquals("Trip not found", waitForToast());
        assertEquals(View.GONE, ride.findViewById(R.id.btn_MyRide_Rate).getVisibility());
    }

    @Test
    public void historyOfflineShowsTheConnectionToast() throws Exception {
        logIn("500000001", "");
        Context app = RuntimeEnvironment.getApplication();
        // Switching off before the home screen starts means the history fetch finds no connection
        // and shows the connection toast.
        setOnline(false);
        HomeScreenActivity home = start(HomeScreenActivity.class, intent(HomeScreenActivity.class));
        select(home, R.id.menu_Home_history);
        assertEquals(app.getString(R.string.check_net_connection), waitForToast());
    }
}
