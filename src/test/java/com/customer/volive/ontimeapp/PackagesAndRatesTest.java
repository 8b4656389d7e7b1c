/*
 * Drives the package purchase and rates screens with taps against the test backend, then checks
 * rows, toasts and next-screen intents. text reads a view's text, and tapRow sends a raw down/up
 * touch to a list row. Each test logs in or sets the language, starts an activity, acts on it,
 * then waits for the list, toast or started intent it expects. Several tests append to
 * ApiUrl.strBaseUrl so the screen gets an answer it treats as no data. The static
 * RatesActivity.regionModels is read to tell which list the rates screen loaded last.
 */
package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.function.Supplier;

import backend.BackendServer;
import com.customer.volive.ontimeapp.Activities.ChoosePackageActivity;
import com.customer.volive.ontimeapp.Activities.ChoosePreferredPackageActivity;
import com.customer.volive.ontimeapp.Activities.HomeScreenActivity;
import com.customer.volive.ontimeapp.Activities.PackgeCongrestActivity;
import com.customer.volive.ontimeapp.Activities.RatesActivity;
import com.customer.volive.ontimeapp.util.ApiUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 (packages) and 14 (rates). */
public class PackagesAndRatesTest extends AppTestBase {

    /**
     * Throws if the id is not found or the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger tap on a row of a list whose rows react through RecyclerItemClickListener. */
    private static void tapRow(RecyclerView list, int position) {
        // getChildAt counts laid-out row views, not adapter positions, so position matches the
        // item only while the list shows its first item at the top.
        View row = list.getChildAt(position);
        // Row bounds are relative to the list, the frame its dispatchTouchEvent uses, so this is
        // the row's centre. A row at left 0, width 320, top 100 and height 60 gives (160, 130).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart with no move between them, so the gesture
        // reads as a tap rather than a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the work posted by the click run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAPackageAndPayingShowsTheUnpaidMessage() throws Exception {
        logIn("500000001", "");
        ChoosePackageActivity activity = start(ChoosePackageActivity.class, intent(ChoosePackageActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv_packged_List);
        // Waits for three row views; the row at index 1 is the second package.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Monthly Saver", text(list.getChildAt(1), R.id.txt_rowPackged_name));

        // Continuing with no row picked is refused on the device with the empty-package toast.
        tap(activity.findViewById(R.id.continuebtn));
        assertEquals(activity.getString(R.string.empty_package), waitForToast());

        // Tapping the row both selects it and opens its details section.
        tap(list.getChildAt(1));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.layout_rowPackged_details).getVisibility());
        tap(activity.findViewById(R.id.continuebtn));
        Intent next = waitForNext(activity);
        assertEquals(ChoosePreferredPackageActivity.class.getName(), next.getComponent().getClassName());
        // The second row carries package id "2" to the payment screen.
        assertEquals("2", next.getStringExtra("packageId"));

        ChoosePreferredPackageActivity pay = start(ChoosePreferredPackageActivity.class, next);
        assertEquals(activity.getString(R.string.pay) + " SAR 349", text(pay.getWindow().getDecorView(), R.id.payBtn));
        // Clears the earlier toast so the check below sees only the answer to the payment.
        ShadowToast.reset();
        tap(pay.findViewById(R.id.payBtn));
        // With the backend's default billing the payment fails, and no further screen starts.
        assertEquals("The payment was not completed", waitForToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aPaidPackageShowsCongratulationsThenHome() throws Exception {
        logIn("500000001", "");
        // Billing that accepts every request; with it, the same pay tap leads to the
        // congratulations screen.
        BackendServer.billing = t -> true;
        // The extras ChoosePackageActivity would pass for package 1 at 99.
        Intent chosen = intent(ChoosePreferredPackageActivity.class)
                .putExtra("packageId", "1").putExtra("packageCode", "1").putExtra("packageAmount", "99");
        ChoosePreferredPackageActivity pay = start(ChoosePreferredPackageActivity.class, chosen);
        tap(pay.findViewById(R.id.payBtn));
        Intent next = waitForNext(pay);
        assertEquals(PackgeCongrestActivity.class.getName(), next.getComponent().getClassName());

        PackgeCongrestActivity done = start(PackgeCongrestActivity.class, next);
        tap(done.findViewById(R.id.btn_home));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(done).getComponent().getClassName());
    }

    @Test
    public void packageListOfflineOrUnreadable() {
        session().setLanguage("1");
        setOnline(false);
        ChoosePackageActivity activity = start(ChoosePackageActivity.class, intent(ChoosePackageActivity.class));
        assertEquals(activity.getString(R.string.check_net_connection), waitForToast());

        setOnline(true);
        // The test expects the no-data toast, so the answer from this lengthened base path is one
        // the screen cannot read.
        ApiUrl.strBaseUrl += "images/";
        ShadowToast.reset();
        start(ChoosePackageActivity.class, intent(ChoosePackageActivity.class));
        // The activity from the first start still serves for looking up the string.
        assertEquals(activity.getString(R.string.no_data), waitForToast());
    }

    @Test
    public void ratesForACountrysVehicleTypeAndVehicleFirstGetsAToast() {
        session().setLanguage("1");
        RatesActivity activity = start(RatesActivity.class, intent(RatesActivity.class));
        tap(activity.findViewById(R.id.edt_Rate_ToAddress));
        assertEquals(activity.getString(R.string.select_country), waitForToast());

        tap(activity.findViewById(R.id.edt_Rate_fromAddress));
        // The country picker is a dialog, and the latest dialog is the one just opened.
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dailog_country);
        waitFor(() -> countries.getChildCount() == 3);
        assertEquals("India", text(countries.getChildAt(1), R.id.txt_itemSelectCountry_name));
        // Row 0 is Saudi Arabia; picking it fills the from field and starts loading that country's
        // vehicle types.
        tapRow(countries, 0);
        assertEquals("Saudi Arabia", text(activity.getWindow().getDecorView(), R.id.edt_Rate_fromAddress));
        // Both pickers share regionModels, and its first name becomes "Economy" once vehicle types
        // have replaced the countries.
        waitFor(() -> !RatesActivity.regionModels.isEmpty()
                && RatesActivity.regionModels.get(0).getName().equals("Economy"));

        tap(activity.findViewById(R.id.edt_Rate_ToAddress));
        // The vehicle picker reuses the same dialog list id.
        RecyclerView vehicles = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dailog_country);
        waitFor(() -> vehicles.getChildCount() == 3);
        tapRow(vehicles, 1);
        View screen = activity.getWindow().getDecorView();
        assertEquals("Family", text(screen, R.id.edt_Rate_ToAddress));
        // The prices come from a further request, so the first price is waited for and the rest
        // are read at once.
        waitFor(() -> text(screen, R.id.txt_Rates_StartingPrice).equals("1.80 SAR"));
        assertEquals("0.30 SAR", text(screen, R.id.txt_Rates_StartingLaterPrice));
        assertEquals("12 SAR", text(screen, R.id.txt_Rates_StartingMinimumPrice));
        assertEquals("7 SAR", text(screen, R.id.txt_Rates_LaterMinimumPrice));
        assertEquals("7 SAR", text(screen, R.id.txt_Rates_AirportPrice));
        assertEquals("4 SAR", text(screen, R.id.txt_Rates_MovingPrice));
    }

    @Test
    public void vehicleListOpensOnlyWhileThePickedCountrysVehiclesAreLoaded() {
        session().setLanguage("1");
        RatesActivity activity = start(RatesActivity.class, intent(RatesActivity.class));
        String selectCountry = activity.getString(R.string.select_country);
        // Returns the first name in regionModels, or "" while it is empty. "Saudi Arabia" means
        // countries are loaded, and "Economy" means vehicle types are.
        Supplier<String> top = () -> RatesActivity.regionModels.isEmpty() ? "" : RatesActivity.regionModels.get(0).getName();
        tap(activity.findViewById(R.id.edt_Rate_fromAddress));
        RecyclerView first = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dailog_country);
        waitFor(() -> top.get().equals("Saudi Arabia") && first.getChildCount() == 3);
        tapRow(first, 0);
        waitFor(() -> top.get().equals("Economy"));

        // Reopening the country list loads countries again.
        tap(activity.findViewById(R.id.edt_Rate_fromAddress));
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dailog_country);
        waitFor(() -> top.get().equals("Saudi Arabia") && again.getChildCount() == 3);
        // Closing without a pick leaves regionModels holding countries, so the vehicle field
        // refuses again with the select-country toast.
        ShadowDialog.getLatestDialog().cancel();
        ShadowToast.reset();
        tap(activity.findViewById(R.id.edt_Rate_ToAddress));
        assertEquals(selectCountry, waitForToast());

        // A country whose vehicle types do not load.
        tap(activity.findViewById(R.id.edt_Rate_fromAddress));
        RecyclerView third = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dailog_country);
        waitFor(() -> top.get().equals("Saudi Arabia") && third.getChildCount() == 3);
        // From here the vehicle-type request for the picked country gets an answer the screen
        // reads as no data.
        ApiUrl.strBaseUrl += "images/";
        ShadowToast.reset();
        tapRow(third, 1);
        assertEquals(activity.getString(R.string.no_data), waitForToast());
        ShadowToast.reset();
        tap(activity.findViewById(R.id.edt_Rate_ToAddress));
        // Because the vehicle types did not load, the vehicle field still asks for a country
        // first.
        assertEquals(selectCountry, waitForToast());
    }
}
