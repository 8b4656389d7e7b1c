/*
 * Drives the customer's booking screens end to end under Robolectric. Each test logs a rider in
 * and uses device() to register geocodable places and a GPS fix before any screen that reads
 * location starts. Screens are started from the intents earlier screens produced, with taps on
 * real views, and result-returning screens are fed back through receiveResult. Dialogs and toasts
 * are read from Robolectric's shadows right after the tap that shows them. Each test finally
 * checks the trip the server reports, so the screen flow and the stored trip are asserted
 * together.
 */
package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.BookingActivity;
import com.customer.volive.ontimeapp.Activities.BookingconfrimActivity;
import com.customer.volive.ontimeapp.Activities.DropoffActivity;
import com.customer.volive.ontimeapp.Activities.HomeScreenActivity;
import com.customer.volive.ontimeapp.Activities.RideOnthewayActivity;
import com.customer.volive.ontimeapp.Activities.RidelaterConfrimBookingActivity;
import com.customer.volive.ontimeapp.Activities.SearchScreenActivity;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18 (ride now), 19 (ride later), 20 (place search) and DropoffActivity's place search. */
public class BookingJobsTest extends AppTestBase {

    /**
     * The two addresses device() registers; screen text, intent extras and server trip fields are
     * all compared against these exact strings.
     */
    static final String OLAYA = "Olaya St, Riyadh", AIRPORT = "Airport Rd, Riyadh";

    /**
     * For the query-string endpoints: the parameters ride in the path and the JSON body stays
     * empty.
     */
    static JSONObject get(String path) throws Exception {
        return call(path, 1, new JSONObject());
    }

    /** The server's fare from Olaya St to Airport Rd. */
    static String fare() throws Exception {
        // The coordinates are those device() gives OLAYA and AIRPORT, so this is the fare the
        // booking screens should show for that drop-off; tests compare against it instead of a
        // fixed number, so a server price change does not break them.
        return get("calc_fare?from_lat=24.69&from_long=46.685&to_lat=24.9576&to_long=46.6988").getJSONObject("details").getString("fare");
    }

    /** The device: two known places and a last GPS fix. */
    static void device(double lat, double lng) {
        DeviceGeocoder.addPlace(OLAYA, 24.69, 46.685);
        DeviceGeocoder.addPlace(AIRPORT, 24.9576, 46.6988);
        // Permission is granted before the GPS fix is set, so screens that check it can read the
        // last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Only the GPS provider gets a fix, which is the position HomeScreen and BookingActivity
        // turn into an address through the registered places.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** BookingActivity as HomeScreen's "Ride now" opens it for that position. */
    static Intent rideNow(double lat, double lng) {
        // Coordinates travel as strings, so 24.69 becomes "24.69", the same form HomeScreen's own
        // intent carries in the first test; the other extras are empty strings.
        return intent(BookingActivity.class).putExtra("address", "").putExtra("latitude", String.valueOf(lat))
                .putExtra("longitude", String.valueOf(lng)).putExtra("driverId", "").putExtra("distance", "")
                .putExtra("vehicleNumber", "").putExtra("type", "");
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    static void search(PlaceAutocompleteFragment fragment, String text) {
        // The fragment's view is its search field, and the search action with no key event runs
        // the geocoder lookup at once, so the place listener has already run when this returns.
        EditText field = (EditText) fragment.getView();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The latest shown dialog holding the view id, or null. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest, so when several shown dialogs share a layout the most
        // recent one wins; the null result lets waitFor poll until the dialog appears.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    static String toastAfter(View view) {
        // Clearing recorded toasts first ties the toast read afterward to this tap rather than to
        // an earlier step.
        ShadowToast.reset();
        tap(view);
        return waitForToast();
    }

    static JSONObject lastTrip(String path, String userId) throws Exception {
        // Treats the first History entry as the trip just made; a JSON error is thrown if History
        // is empty.
        return get(path + "?user_id=" + userId).getJSONArray("History").getJSONObject(0);
    }

    @Test
    public void rideNowFromHomeToRideOnTheWay() throws Exception {
        logIn("500000009", "");
        // The invite code of user_id 1 is used by the rider's login; this rider's wallet later
        // shows SAR 10.00, against SAR 0.00 for the uninvited rider in the busy-drivers test.
        String invite = get("free_rides?user_id=1").getJSONObject("details").getString("code");
        String userId = logIn("500000001", invite);
        device(24.69, 46.685);
        HomeScreenActivity home = start(HomeScreenActivity.class, intent(HomeScreenActivity.class));
        tap(home.findViewById(R.id.btn_Home_RideNow));
        // HomeScreen resolves the address from the GPS fix through the geocoder, so the extras
        // carry OLAYA and the coordinates as strings.
        Intent next = waitForNext(home);
        assertEquals(BookingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OLAYA, next.getStringExtra("address"));
        assertEquals("24.69", next.getStringExtra("latitude"));
        assertEquals("46.685", next.getStringExtra("longitude"));

        BookingActivity booking = start(BookingActivity.class, next);
        assertEquals(OLAYA, text(booking.findViewById(R.id.txt_Booking_Address)));
        tap(booking.findViewById(R.id.add_details));
        Dialog details = ShadowDialog.getLatestDialog();
        // An empty field must only toast and leave the dialog open, so the same dialog is filled
        // in and applied again.
        assertEquals(booking.getString(R.string.empty_address), toastAfter(details.findViewById(R.id.apply_id)));
        ((EditText) details.findViewById(R.id.edt_dialogAddDetail_addess)).setText("Gate 3, Tower B");
        tap(details.findViewById(R.id.apply_id));
        assertFalse(details.isShowing());

        // Drop-off: DropoffActivity as the booking screen starts it, a typed place, its result fed back.
        tap(booking.findViewById(R.id.layout_SelectDropLocation));
        // The drop-off screen is recorded rather than launched; its request intent is kept so the
        // result can be routed back with the matching request code.
        ShadowActivity.IntentForResult forResult = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(DropoffActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // Cleared so the next started-activity check finds the confirm screen, not this one.
        shadowOf(booking).clearNextStartedActivities();
        DropoffActivity dropoff = start(DropoffActivity.class, forResult.intent);
        // Lower-case "airport" still geocodes to AIRPORT, after which DropoffActivity finishes
        // with RESULT_OK.
        search((PlaceAutocompleteFragment) dropoff.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment_drop), "airport");
        assertTrue(dropoff.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dropoff).getResultCode());
        Intent drop = shadowOf(dropoff).getResultIntent();
        assertEquals(AIRPORT, drop.getStringExtra("DropAddress"));
        shadowOf(booking).receiveResult(forResult.intent, Activity.RESULT_OK, drop);
        // The fare appears only after the fare request returns, hence the wait.
        waitFor(() -> booking.findViewById(R.id.layout_Fare).getVisibility() == View.VISIBLE);
        String fare = fare();
        assertEquals(fare, text(booking.findViewById(R.id.txt_fare)));
        assertEquals(View.GONE, booking.findViewById(R.id.layout_SelectDropLocation).getVisibility());

        // Three cases in order: empty field gives the local string resource, an unknown code gives
        // the server's refusal, and WELCOME10 closes the dialog and shows the code.
        tap(booking.findViewById(R.id.layout_promocode));
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals(booking.getString(R.string.empty_promocode), toastAfter(promo.findViewById(R.id.apply_id)));
        ((EditText) promo.findViewById(R.id.edt_dailogPromo_Code)).setText("NOPE");
        assertEquals("The promo code is not valid", toastAfter(promo.findViewById(R.id.apply_id)));
        ((EditText) promo.findViewById(R.id.edt_dailogPromo_Code)).setText("WELCOME10");
        assertEquals("The promo code gives 10% off", toastAfter(promo.findViewById(R.id.apply_id)));
        assertFalse(promo.isShowing());
        assertEquals("WELCOME10", text(booking.findViewById(R.id.promocode_id)));

        tap(booking.findViewById(R.id.droplocation));
        // Found by its yes button instead of as the latest dialog, since other shown dialogs may
        // still be in the list.
        Dialog wallet = dialogWith(R.id.yes_id);
        // The amount is filled in asynchronously.
        waitFor(() -> text(wallet.findViewById(R.id.txt_dailogWallet_amount)).equals("SAR 10.00"));
        tap(wallet.findViewById(R.id.yes_id));
        next = waitForNext(booking);
        assertEquals(BookingconfrimActivity.class.getName(), next.getComponent().getClassName());
        JSONObject trip = lastTrip("customer_history", userId);
        assertEquals("Gate 3, Tower B", trip.getString("from_address"));
        assertEquals(AIRPORT, trip.getString("to_address"));
        assertEquals("Accepted", trip.getString("trip_status"));
        // 10% off stores fare × 0.9, for example 50.00 becomes 45.00; the 0.011 tolerance absorbs
        // rounding to cents.
        assertEquals(Double.parseDouble(fare) * 0.9, trip.getDouble("fare"), 0.011);

        BookingconfrimActivity confirmed = start(BookingconfrimActivity.class, next);
        tap(confirmed.findViewById(R.id.confrim_id));
        assertEquals(RideOnthewayActivity.class.getName(), waitForNext(confirmed).getComponent().getClassName());
    }

    @Test
    public void rideNowWithAllDriversBusyWaitsAndCancels() throws Exception {
        String userId = logIn("500000001", "");
        // Three requests sent straight to the API before the screen opens are expected to leave no
        // free driver; the screen's own request then becomes trip "4".
        for (int i = 0; i < 3; i++) {
            call(ApiUrl.strSendRequestToDriver, 2, new JSONObject().put("user_id", userId).put("from_address", OLAYA));
        }
        device(24.69, 46.685);
        BookingActivity booking = start(BookingActivity.class, rideNow(24.69, 46.685));
        tap(booking.findViewById(R.id.droplocation));
        Dialog wallet = dialogWith(R.id.yes_id);
        waitFor(() -> text(wallet.findViewById(R.id.txt_dailogWallet_amount)).equals("SAR 0.00"));
        // Declining the wallet still sends the request, and the waiting dialog is read from
        // BookingActivity's static field.
        tap(wallet.findViewById(R.id.no_id));
        Dialog waiting = BookingActivity.canceltrip;
        View cancel = waiting.findViewById(R.id.cancel_button);
        // The cancel button becomes visible only after a delay.
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertTrue(waiting.isShowing());

        tap(cancel);
        assertFalse(waiting.isShowing());
        // The negative button brings the waiting dialog back; only the positive one cancels the
        // trip.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(waiting.isShowing());
        tap(cancel);
        ShadowToast.reset();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Your trip was cancelled", waitForToast());
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(booking).getComponent().getClassName());
        JSONObject trip = lastTrip("customer_history", userId);
        assertEquals("4", trip.getString("trip_id"));
        assertEquals("Cancelled", trip.getString("trip_status"));
    }

    @Test
    public void rideLaterFromHomeToScheduledTrip() throws Exception {
        String userId = logIn("500000001", "");
        device(24.69, 46.685);
        HomeScreenActivity home = start(HomeScreenActivity.class, intent(HomeScreenActivity.class));
        tap(home.findViewById(R.id.btn_Home_RideLater));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is January, since DatePicker months count from zero; the screen formats
        // the choice as zero-padded year-month-day and hour-minute-second strings.
        date.updateDate(2027, 0, 15);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = waitForNext(home);
        assertEquals(RidelaterConfrimBookingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OLAYA, next.getStringExtra("Address"));
        assertEquals("2027-01-15", next.getStringExtra("Date"));
        assertEquals("09:30:00", next.getStringExtra("Time"));
        // No vehicle type is chosen on the ride-later path, so the extra is an empty string.
        assertEquals("", next.getStringExtra("vehicleType"));

        RidelaterConfrimBookingActivity later = start(RidelaterConfrimBookingActivity.class, next);
        assertEquals(OLAYA, text(later.findViewById(R.id.txt_RideLater_Address)));
        assertEquals("Ride on 2027-01-15 at 09:30:00", text(later.findViewById(R.id.txt_RideLater_DateTime)));
        tap(later.findViewById(R.id.layout_SelectDropLocation));
        ShadowActivity.IntentForResult forResult = shadowOf(later).getNextStartedActivityForResult();
        shadowOf(later).clearNextStartedActivities();
        // The drop-off result is built by hand; the keys "Droplatitude" and "Droplongitute" are
        // spelled as the screen reads them.
        shadowOf(later).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("DropAddress", AIRPORT)
                .putExtra("Droplatitude", "24.9576").putExtra("Droplongitute", "46.6988"));
        waitFor(() -> later.findViewById(R.id.layout_Fare).getVisibility() == View.VISIBLE);
        String fare = text(later.findViewById(R.id.txt_fare));
        assertEquals(fare(), fare);

        tap(later.findViewById(R.id.layout_PromoCode));
        Dialog promo = ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.edt_dailogPromo_Code)).setText("ride20");
        assertEquals("The promo code gives 20% off", toastAfter(promo.findViewById(R.id.apply_id)));
        assertFalse(promo.isShowing());

        tap(later.findViewById(R.id.confrim_id));
        // The confirmation dialog shows only after the server answers.
        waitFor(() -> dialogWith(R.id.okay_id) != null);
        Dialog done = dialogWith(R.id.okay_id);
        assertEquals("Your ride is scheduled with Ahmed Ali", text(done.findViewById(R.id.txt_DialongConfim_msg)));
        JSONObject trip = lastTrip("customer_scheduled_history", userId);
        assertEquals(OLAYA, trip.getString("from_address"));
        assertEquals(AIRPORT, trip.getString("to_address"));
        // The stored request time is the Date and Time extras joined by a space.
        assertEquals("2027-01-15 09:30:00", trip.getString("req_time"));
        assertEquals("Accepted", trip.getString("trip_status"));
        assertEquals(Double.parseDouble(fare) * 0.8, trip.getDouble("fare"), 0.011);
        tap(done.findViewById(R.id.okay_id));
        assertFalse(done.isShowing());
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(later).getComponent().getClassName());
    }

    @Test
    public void placeSearchReturnsSavedOrTypedPlaceToBooking() throws Exception {
        String userId = logIn("500000001", "");
        // A trip from Olaya with coordinates is recorded first; the search screen's saved list
        // then holds exactly that one address.
        call(ApiUrl.strSendRequestToDriver, 2, new JSONObject().put("user_id", userId).put("from_address", OLAYA)
                .put("from_latitude", "24.69").put("from_longitude", "46.685"));
        // The device sits at the airport, so picking OLAYA from the list visibly changes the
        // booking address.
        device(24.9576, 46.6988);
        BookingActivity booking = start(BookingActivity.class, rideNow(24.9576, 46.6988));
        assertEquals(AIRPORT, text(booking.findViewById(R.id.txt_Booking_Address)));
        tap(booking.findViewById(R.id.layout_saveLocation));
        ShadowActivity.IntentForResult forResult = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(SearchScreenActivity.class.getName(), forResult.intent.getComponent().getClassName());

        SearchScreenActivity search = start(SearchScreenActivity.class, forResult.intent);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view_savedaddress);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(OLAYA, text(list.getChildAt(0).findViewById(R.id.txt_rowSavedAddress_address)));
        tap(list.getChildAt(0));
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(OLAYA, picked.getStringExtra("Address"));
        assertEquals("24.69", picked.getStringExtra("latitude"));
        // The key is spelled "longitute", the key PlaceAutocomplete.getPlace reads.
        assertEquals("46.685", picked.getStringExtra("longitute"));
        shadowOf(booking).receiveResult(forResult.intent, Activity.RESULT_OK, picked);
        waitFor(() -> text(booking.findViewById(R.id.txt_Booking_Address)).equals(OLAYA));
        // Both the main address and the select-address label take the picked place.
        assertEquals(OLAYA, text(booking.findViewById(R.id.txt_Booking_selectAddress)));

        // A second search screen from the same request intent; the saved list is loaded before
        // typing, and capitalised "Airport" still resolves to AIRPORT.
        SearchScreenActivity typed = start(SearchScreenActivity.class, forResult.intent);
        waitFor(() -> ((RecyclerView) typed.findViewById(R.id.recycler_view_savedaddress)).getChildCount() == 1);
        search((PlaceAutocompleteFragment) typed.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment), "Airport");
        assertTrue(typed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(typed).getResultCode());
        Intent place = shadowOf(typed).getResultIntent();
        assertEquals(AIRPORT, place.getStringExtra("Address"));
        assertEquals("24.9576", place.getStringExtra("latitude"));
        assertEquals("46.6988", place.getStringExtra("longitute"));
    }
}
