/*
 * Checks the registration screens against the test backend: the full form on EmailActivity, the
 * email, password and name path, and screens that start without a server call. Helpers call
 * backend endpoints directly to create users or read their stored data, set up a GPS fix, and open
 * the region and city pickers to read and choose rows. The form tests build the new-user session
 * and EmailActivity extras through newUser and drive the form. They then check the started intent
 * and what the server stored, read from a second send_otp answer.
 */
package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.EmailActivity;
import com.customer.volive.ontimeapp.Activities.HomeScreenActivity;
import com.customer.volive.ontimeapp.Activities.MobileVerificationActivity;
import com.customer.volive.ontimeapp.Activities.NameActivity;
import com.customer.volive.ontimeapp.Activities.PasswordActivity;
import com.customer.volive.ontimeapp.Activities.Patner1Activity;
import com.customer.volive.ontimeapp.Activities.PromoCodeAlertDailogActivity;
import com.customer.volive.ontimeapp.Activities.RideOnthewayActivity;
import com.customer.volive.ontimeapp.Activities.TermsActivity;
import com.customer.volive.ontimeapp.util.ApiUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 (registration form), 8 (email-first registration) and 21 (static screens). */
public class RegistrationJobsTest extends AppTestBase {

    /**
     * Takes alternating names and values, so ("mobile", "5", "phone_code", "966") becomes
     * {"mobile":"5","phone_code":"966"}. An odd count throws on the last name.
     */
    private static JSONObject call(String path, int method, String... fields) throws Exception {
        JSONObject params = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return call(path, method, params);
    }

    private static JSONObject sendOtp(String mobile) throws Exception {
        // The tests use send_otp both to create a user for a new number and to read back whether a
        // number is registered and with what values.
        return call(ApiUrl.strSendOtp, 2, "mobile", mobile, "country_code", "966", "phone_code", "966");
    }

    /** A new user as OnBoarding leaves it (session from send_otp) and the extras it gives EmailActivity. */
    private static Intent newUser(String mobile) throws Exception {
        JSONObject r = sendOtp(mobile);
        session().setLanguage("1");
        // The session holds the server's values for a user who is not yet registered, as
        // OnBoarding leaves it.
        session().createLoginSession(r.getString("user_id"), r.getString("email"), r.getString("name"), r.getString("password"), "", false);
        Intent i = intent(EmailActivity.class);
        i.putExtra("TextBox", mobile);
        i.putExtra("PhoneCode", "966");
        i.putExtra("countryid", "SA");
        i.putExtra("country_ids", "SA");
        i.putExtra("user_id", r.getString("user_id"));
        return i;
    }

    /** The device's GPS is on with a fix in Riyadh that the geocoder knows no address for. */
    private static void gpsOn() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.71);
        fix.setLongitude(46.67);
        // The provider is enabled and given a last known fix, so a read of the GPS last location
        // finds one without waiting for an update.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Taps a picker field, waits for the server's list in its dialog and returns the row names. */
    private static List<String> openPicker(Activity a, int field) {
        tap(a.findViewById(field));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycleview);
        // Waits until every adapter item has a row view, so the names are complete; this only
        // works while all rows fit on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_rowRegion_name)).getText().toString());
        }
        return names;
    }

    private static void choose(int row) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycleview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        tap(list.findViewHolderForAdapterPosition(row).itemView);
        // Choosing a row must also close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toastOnTap(Activity a, int id) {
        ShadowToast.reset();
        tap(a.findViewById(id));
        // Reads the toast right after the tap without waiting, so this only suits checks the
        // screen makes before any server call.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void job4RegisterFromTheFormOpensTheOtpScreen() throws Exception {
        sendOtp("500000009");
        // Id 1 is the user made by this test's first send_otp; its invitation code is entered in
        // the form below.
        String inviteCode = call("free_rides?user_id=1", 1).getJSONObject("details").getString("code");
        gpsOn();
        DeviceGeocoder.addPlace("Olaya St, Riyadh", 24.71, 46.67); // a street without a city: the picked city must stay
        EmailActivity a = start(EmailActivity.class, newUser("500000001"));

        // The regions come from the server. Choosing index 1 picks Makkah Region, and the city
        // list then holds only that region's cities.
        assertEquals(Arrays.asList("Riyadh Region", "Makkah Region", "Eastern Province"), openPicker(a, R.id.edit_region));
        choose(1);
        assertEquals("Makkah Region", text(a, R.id.edit_region));
        assertEquals(Arrays.asList("Jeddah", "Makkah"), openPicker(a, R.id.edit_city));
        choose(0);
        assertEquals("Jeddah", text(a, R.id.edit_city));

        tap(a.findViewById(R.id.txt_Name_terms));
        assertEquals(TermsActivity.class.getName(), waitForNext(a).getComponent().getClassName());

        type(a, R.id.editText, "sara@example.com");
        type(a, R.id.customer_name, "Sara");
        type(a, R.id.password, "secret1");
        type(a, R.id.cnfm_password, "secret1");
        type(a, R.id.refferal_code, inviteCode);
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        tap(a.findViewById(R.id.submit));

        Intent next = waitForNext(a);
        assertEquals(MobileVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("500000001", next.getStringExtra("TextBox"));
        assertEquals("966", next.getStringExtra("PhoneCode"));
        // The default is true, so the check fails if the extra is missing.
        assertFalse(next.getBooleanExtra("isComeFromForgot", true));
        // EmailActivity finishes itself when it moves on.
        assertTrue(a.isFinishing());

        JSONObject again = sendOtp("500000001");
        // The second send_otp reports the number as registered with the form's values, which shows
        // the server stored them.
        assertTrue(again.getBoolean("Registered"));
        assertEquals("Sara", again.getString("name"));
        assertEquals("sara@example.com", again.getString("email"));
        assertEquals("secret1", again.getString("password"));
        // The new user's wallet shows 10.00 after registering with the invitation code.
        assertEquals("10.00", call("get_wallet_amount?user_id=" + again.getString("user_id"), 1).getString("Wallet_amount"));
    }

    @Test
    public void job4FormChecksRunInTheCodesOrder() throws Exception {
        gpsOn();
        EmailActivity a = start(EmailActivity.class, newUser("500000002"));
        assertEquals(a.getString(R.string.empty_region123), toastOnTap(a, R.id.edit_city));
        // The first submit stops at the location check even with gpsOn set up.
        assertEquals("Please Turn On location", toastOnTap(a, R.id.submit));

        openPicker(a, R.id.edit_region);
        choose(0);
        openPicker(a, R.id.edit_city);
        choose(0);
        assertEquals(a.getString(R.string.enter_name), toastOnTap(a, R.id.submit));
        type(a, R.id.customer_name, "Sara");
        assertEquals(a.getString(R.string.enter_pswrd), toastOnTap(a, R.id.submit));
        type(a, R.id.password, "abc12");
        // Five characters get the length toast; six pass.
        assertEquals(a.getString(R.string.password_length), toastOnTap(a, R.id.submit));
        type(a, R.id.password, "abc123");
        // An empty confirmation and a differing one (abc124) get the same toast.
        assertEquals(a.getString(R.string.confrm_pswrd), toastOnTap(a, R.id.submit));
        type(a, R.id.cnfm_password, "abc124");
        assertEquals(a.getString(R.string.confrm_pswrd), toastOnTap(a, R.id.submit));
        type(a, R.id.cnfm_password, "abc123");
        assertEquals(a.getString(R.string.terms_cond), toastOnTap(a, R.id.submit));
        assertNull(shadowOf(a).getNextStartedActivity());
        // None of the refused submits reached the server, so the number is still unregistered.
        assertFalse(sendOtp("500000002").getBoolean("Registered"));
    }

    @Test
    public void job8EmailFirstRejectsABadOrTakenEmail() throws Exception {
        String other = sendOtp("500000003").getString("user_id");
        // Registers another user with the email this test then tries to reuse.
        call(ApiUrl.strUserRegister, 2, "user_id", other, "email", "taken@example.com", "password", "secret1", "name", "Ali");
        EmailActivity a = start(EmailActivity.class, newUser("500000004"));

        type(a, R.id.editText, "taken@example");
        // An address with no dot after the @ fails the check on the device, before any request.
        assertEquals(a.getString(R.string.empty_email), toastOnTap(a, R.id.next_btn2));
        type(a, R.id.editText, "taken@example.com");
        ShadowToast.reset();
        tap(a.findViewById(R.id.next_btn2));
        // The server's message for an email already in use; it is waited for because it follows a
        // request.
        assertEquals("This email is already registered", waitForToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void job8EmailFirstRegistrationLeadsHome() throws Exception {
        EmailActivity a = start(EmailActivity.class, newUser("500000005"));
        type(a, R.id.editText, "omar@example.com");
        tap(a.findViewById(R.id.next_btn2));
        Intent toPassword = waitForNext(a);
        assertEquals(PasswordActivity.class.getName(), toPassword.getComponent().getClassName());

        PasswordActivity p = start(PasswordActivity.class, toPassword);
        type(p, R.id.passwor_id, "abc");
        // Three characters also fail the length check on PasswordActivity.
        assertEquals(p.getString(R.string.password_length), toastOnTap(p, R.id.next_btn2));
        type(p, R.id.passwor_id, "secret1");
        tap(p.findViewById(R.id.next_btn2));
        Intent toName = waitForNext(p);
        assertEquals(NameActivity.class.getName(), toName.getComponent().getClassName());

        NameActivity n = start(NameActivity.class, toName);
        assertEquals(n.getString(R.string.empty_name), toastOnTap(n, R.id.next_btn3));
        type(n, R.id.edtTxt_id, "Omar");
        tap(n.findViewById(R.id.next_btn3));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(n).getComponent().getClassName());
        // The email entered first is in the session after the name step.
        assertEquals("omar@example.com", session().getUserDetails().get("email"));

        JSONObject again = sendOtp("500000005");
        assertTrue(again.getBoolean("Registered"));
        assertEquals("Omar", again.getString("name"));
        // The server keeps the password from the second screen and the name from the third.
        assertEquals("secret1", again.getString("password"));
    }

    @Test
    public void job21StaticScreensOpen() {
        TermsActivity t = start(TermsActivity.class, intent(TermsActivity.class));
        // The terms text comes from a string resource, and the next check fails if that resource
        // is empty.
        assertEquals(t.getString(R.string.screens_terms_text), text(t, R.id.txt_Terms_text));
        assertFalse(text(t, R.id.txt_Terms_text).isEmpty());
        // These two are only started, which checks that they open without throwing.
        start(Patner1Activity.class, intent(Patner1Activity.class));
        start(PromoCodeAlertDailogActivity.class, intent(PromoCodeAlertDailogActivity.class));
        RideOnthewayActivity r = start(RideOnthewayActivity.class, intent(RideOnthewayActivity.class));
        tap(r.findViewById(R.id.btn_RideOntheway_Home));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(r).getComponent().getClassName());
        assertTrue(r.isFinishing());
    }
}
