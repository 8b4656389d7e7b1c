/*
 * Drives the sign-in screens (OnBoarding, MobileVerification, Welcome and Password) by tapping and
 * typing against the test backend, and checks toasts, next-screen intents and the session. The
 * @Before method sets English, gives the app a package signature and grants the permissions
 * OnBoarding asks for, so screens move on without a permission prompt. The helpers at the end
 * create server users through send_otp and user_register, run OnBoarding up to the next screen,
 * and fill the four OTP digits. server.lastOtp supplies the code the backend made for a number.
 */
package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.EmailActivity;
import com.customer.volive.ontimeapp.Activities.HomeScreenActivity;
import com.customer.volive.ontimeapp.Activities.MobileVerificationActivity;
import com.customer.volive.ontimeapp.Activities.NameActivity;
import com.customer.volive.ontimeapp.Activities.OnBoardingActivity;
import com.customer.volive.ontimeapp.Activities.PasswordActivity;
import com.customer.volive.ontimeapp.Activities.WelcomeActivity;
import com.customer.volive.ontimeapp.util.ApiUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 5, 6 and 7 (sign-in) and the error rules of their screens, against the backend stand-in. */
public class SignInJobsTest extends AppTestBase {

    @Before
    public void englishOnASignedGrantedDevice() {
        // Language "1" is English, as SelectLanguageTest checks.
        session().setLanguage("1");
        // An installed app is signed; OnBoarding logs its key hash from the package's signatures.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123")};
        // The user has granted what OnBoarding asks for, so no permission request comes between screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA, CALL_PHONE,
                READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    /** Job 2: the empty checks in order, then the server's dialing codes and the one picked. */
    @Test
    public void onBoardingChecksThenPicksCountryCode() {
        OnBoardingActivity a = onBoarding(false);
        // Next is tapped with nothing typed, and the number check comes first.
        tap(a.findViewById(R.id.next_btn));
        assertEquals(a.getString(R.string.empty_number), waitForToast());
        type(a, R.id.mobile_edtxt, "500000001");
        tap(a.findViewById(R.id.next_btn));
        // With a number but no dialing code picked, the code check follows.
        assertEquals(a.getString(R.string.empty_phonecode), waitForToast());
        RecyclerView list = openCountries(a);
        // Rows appear in the server's order, with 91 at index 1.
        assertEquals(Arrays.asList("966", "91", "971"), rows(list));
        tap(list.getChildAt(1));
        assertEquals("91", ((TextView) a.findViewById(R.id.txt_countryCode)).getText().toString());
    }

    /** Job 3: a new number gets the registration form with its number, code and server user id. */
    @Test
    public void newNumberOpensRegistration() {
        Intent next = sendOtp("500000002");
        assertEquals(EmailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("500000002", next.getStringExtra("TextBox"));
        assertEquals("966", next.getStringExtra("PhoneCode"));
        // "1" is the id the backend gives the first user created in a test.
        assertEquals("1", next.getStringExtra("user_id"));
    }

    /** Job 3: a registered number goes to Welcome, with its password kept for the login there. */
    @Test
    public void registeredNumberOpensWelcome() throws Exception {
        user("500000003", "secret1");
        Intent next = sendOtp("500000003");
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("500000003", next.getStringExtra("number"));
        // For a registered number, the password is stored in the session under "pwd" before
        // Welcome opens.
        assertEquals("secret1", session().getUserDetails().get("pwd"));
    }

    /** Job 5: the server's OTP typed into the four digits logs the user in and opens HomeScreen. */
    @Test
    public void rightOtpOpensHome() throws Exception {
        String id = user("500000005", "secret1");
        MobileVerificationActivity a = verification("500000005");
        // The code read from the server is typed digit by digit and submitted.
        typeOtp(a, server.lastOtp("966", "500000005"));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(a).getComponent().getClassName());
        // After login the session id is the server's id for the number.
        assertEquals(id, session().getUserDetails().get("id"));
    }

    /** Job 5 rules: an empty digit gets a toast, a wrong OTP the server's message. */
    @Test
    public void emptyDigitThenWrongOtp() throws Exception {
        user("500000006", "secret1");
        MobileVerificationActivity a = verification("500000006");
        type(a, R.id.edt_one, "1");
        type(a, R.id.edt_two, "2");
        type(a, R.id.edt_three, "3");
        // Only three of the four digits are filled, so the empty check refuses before any request.
        tap(a.findViewById(R.id.next_btn2));
        assertEquals(a.getString(R.string.empty_otp), waitForToast());
        ShadowToast.reset();
        typeOtp(a, "0000");
        // A full but wrong code gets the server's message, and no next screen starts.
        assertEquals("The verification code is wrong", waitForToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Job 6: Welcome refuses a wrong password and logs in with the right one. */
    @Test
    public void welcomePasswordLogin() throws Exception {
        String id = user("500000007", "secret1");
        // The session holds the right password before Welcome opens for the number.
        session().createLoginSession(id, "500000007@mail.com", "Sara", "secret1", "", false);
        WelcomeActivity a = start(WelcomeActivity.class, intent(WelcomeActivity.class).putExtra("number", "500000007"));
        type(a, R.id.edt_Welcome_Password, "wrong12");
        tap(a.findViewById(R.id.btn_Welcome_Login));
        // The wrong-password toast is a resource string, not a server message.
        assertEquals(a.getString(R.string.screens_wrong_password), waitForToast());
        type(a, R.id.edt_Welcome_Password, "secret1");
        tap(a.findViewById(R.id.btn_Welcome_Login));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(a).getComponent().getClassName());
    }

    /** Job 6: forgot password: reset-mode OnBoarding, OTP, new password, HomeScreen; the server takes it. */
    @Test
    public void forgotPasswordSetsNewOne() throws Exception {
        String id = user("500000008", "secret1");
        // true opens OnBoarding in reset mode, so after the code the flow goes to PasswordActivity
        // instead of Home.
        OnBoardingActivity a = onBoarding(true);
        pick(a, "966");
        type(a, R.id.mobile_edtxt, "500000008");
        tap(a.findViewById(R.id.next_btn));
        Intent otp = waitForNext(a);
        assertEquals(MobileVerificationActivity.class.getName(), otp.getComponent().getClassName());
        MobileVerificationActivity v = start(MobileVerificationActivity.class, otp);
        typeOtp(v, server.lastOtp("966", "500000008"));
        Intent reset = waitForNext(v);
        assertEquals(PasswordActivity.class.getName(), reset.getComponent().getClassName());
        PasswordActivity p = start(PasswordActivity.class, reset);
        type(p, R.id.passwor_id, "newpass1");
        tap(p.findViewById(R.id.next_btn2));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(p).getComponent().getClassName());
        // This change succeeds only if the server stored "newpass1", the password set through the
        // reset.
        JSONObject change = new JSONObject().put("user_id", id).put("old_password", "newpass1").put("password", "other22");
        assertTrue(call(ApiUrl.strChangedPasswordNew, 2, change).getBoolean("status"));
    }

    /** Job 7: the invitation dialog: empty code, unknown code, then another user's code is applied. */
    @Test
    public void invitationCodeDialog() throws Exception {
        String inviter = user("500000010", "secret1");
        // Passing null sends no parameters; the inviter's code is read from the free_rides answer.
        String code = call("free_rides?user_id=" + inviter, 1, null)
                .getJSONObject("details").getString("code");
        // With a null password only send_otp runs, so the user has an id but is not registered.
        String id = user("500000011", null);
        session().createLoginSession(id, "", "", "", "", false);
        PasswordActivity a = start(PasswordActivity.class, intent(PasswordActivity.class).putExtra("email", "new@mail.com")
                .putExtra("strPhoneCode", "966").putExtra("strregion", "1").putExtra("strcity", "1"));
        tap(a.findViewById(R.id.code_id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Applying with an empty field is refused on the device.
        tap(dialog.findViewById(R.id.txt_dialogInvitation_apply));
        assertEquals(a.getString(R.string.empty_invitationcode), waitForToast());
        ShadowToast.reset();
        ((TextView) dialog.findViewById(R.id.edt_dialogInvitation_code)).setText("NOPE1");
        tap(dialog.findViewById(R.id.txt_dialogInvitation_apply));
        // An unknown code gets the server's refusal.
        assertEquals("The invitation code is not valid", waitForToast());
        ShadowToast.reset();
        ((TextView) dialog.findViewById(R.id.edt_dialogInvitation_code)).setText(code);
        tap(dialog.findViewById(R.id.txt_dialogInvitation_apply));
        assertEquals("The invitation code is applied", waitForToast());
        // An accepted code closes the dialog and is passed on to NameActivity as InvitationCode.
        assertFalse(dialog.isShowing());
        type(a, R.id.passwor_id, "secret1");
        tap(a.findViewById(R.id.next_btn2));
        Intent next = waitForNext(a);
        assertEquals(NameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("InvitationCode"));
    }

    /** Rules: sending the OTP offline gets the connection toast, an unparseable answer the no-data toast. */
    @Test
    public void sendOtpOfflineThenUnparseable() {
        OnBoardingActivity a = onBoarding(false);
        pick(a, "966");
        type(a, R.id.mobile_edtxt, "500000012");
        setOnline(false);
        tap(a.findViewById(R.id.next_btn));
        assertEquals(a.getString(R.string.check_net_connection), waitForToast());
        ShadowToast.reset();
        setOnline(true);
        // From here the send_otp answer is one the screen reads as no data.
        ApiUrl.strBaseUrl += "images/";
        tap(a.findViewById(R.id.next_btn));
        assertEquals(a.getString(R.string.no_data), waitForToast());
    }

    /** Rule: a status-false answer is shown in the chosen language (Arabic: message_ar). */
    @Test
    public void forgotUnknownNumberInArabic() {
        // "2" selects Arabic, so a status-false answer shows its Arabic message.
        session().setLanguage("2");
        OnBoardingActivity a = onBoarding(true);
        pick(a, "966");
        // A number for which the server has no user.
        type(a, R.id.mobile_edtxt, "599999999");
        tap(a.findViewById(R.id.next_btn));
        assertEquals("المستخدم غير موجود", waitForToast());
    }

    private static OnBoardingActivity onBoarding(boolean forgot) {
        // isComeFromForgot carries the mode: false for normal sign-in, true for password reset.
        return start(OnBoardingActivity.class, intent(OnBoardingActivity.class).putExtra("isComeFromForgot", forgot));
    }

    /** OnBoarding as SelectLanguage starts it: pick 966, type the number, send; the next screen. */
    private static Intent sendOtp(String mobile) {
        // Normal mode; the screen that follows depends on whether the number is registered.
        OnBoardingActivity a = onBoarding(false);
        pick(a, "966");
        type(a, R.id.mobile_edtxt, mobile);
        tap(a.findViewById(R.id.next_btn));
        return waitForNext(a);
    }

    /** MobileVerification with the extras EmailActivity gives it after registering. */
    private static MobileVerificationActivity verification(String mobile) {
        // isComeFromForgot false keeps verification in normal mode, so a right code leads to Home.
        return start(MobileVerificationActivity.class, intent(MobileVerificationActivity.class)
                .putExtra("TextBox", mobile).putExtra("PhoneCode", "966").putExtra("isComeFromForgot", false));
    }

    private static void typeOtp(Activity a, String otp) {
        // The four one-digit fields in order; otp must have at least four characters or substring
        // throws.
        int[] ids = {R.id.edt_one, R.id.edt_two, R.id.edt_three, R.id.edt_four};
        for (int i = 0; i < 4; i++) {
            type(a, ids[i], otp.substring(i, i + 1));
        }
        tap(a.findViewById(R.id.next_btn2));
    }

    private static RecyclerView openCountries(OnBoardingActivity a) {
        tap(a.findViewById(R.id.selectdrop_down));
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleview);
        // Waits until every adapter item has a row view, which only works while all rows fit on
        // screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The dialing-code rows show their code in the region row's name field.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_rowRegion_name)).getText().toString());
        }
        return texts;
    }

    /** Taps the row of the country drop-down that shows the dialing code. */
    private static void pick(OnBoardingActivity a, String dialing) {
        RecyclerView list = openCountries(a);
        // The row index is where the code appears among the shown rows; a code that is not shown
        // gives -1.
        tap(list.getChildAt(rows(list).indexOf(dialing)));
    }

    /** Makes a user on the server by its own endpoints (send_otp, then user_register with a password). */
    private static String user(String mobile, String password) throws Exception {
        String id = call(ApiUrl.strSendOtp, 2, new JSONObject().put("mobile", mobile).put("phone_code", "966")
                .put("country_code", "966")).getString("user_id");
        // With a null password the user stays unregistered, as send_otp alone leaves it.
        if (password != null) {
            call(ApiUrl.strUserRegister, 2, new JSONObject().put("user_id", id).put("email", mobile + "@mail.com")
                    .put("password", password).put("name", "Sara").put("country_code", "SA"));
        }
        return id;
    }
}
