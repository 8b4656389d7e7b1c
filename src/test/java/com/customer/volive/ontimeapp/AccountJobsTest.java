package com.customer.volive.ontimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.GetFreeRidesActivity;
import com.customer.volive.ontimeapp.Activities.HelpActivity;
import com.customer.volive.ontimeapp.Activities.HomeScreenActivity;
import com.customer.volive.ontimeapp.Activities.SelectLanguage;
import com.customer.volive.ontimeapp.Activities.SettingActivity;
import com.customer.volive.ontimeapp.Activities.TermsActivity;
import com.customer.volive.ontimeapp.util.ApiUrl;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 (free rides), 16 (help) and 17 (settings). */
public class AccountJobsTest extends AppTestBase {

    private static JSONObject sendOtp(String mobile) throws Exception {
        return call(ApiUrl.strSendOtp, 2, new JSONObject().put("mobile", mobile).put("country_code", "SA").put("phone_code", "966"));
    }

    /** Registers a user through the server's endpoints; the first one is logged in as the app leaves it. */
    private static String register(String mobile, String email) throws Exception {
        String id = sendOtp(mobile).getString("user_id");
        call(ApiUrl.strUserRegister, 2, new JSONObject().put("user_id", id).put("email", email)
                .put("password", "secret1").put("name", "Sara"));
        if (id.equals("1")) {
            session().createLoginSession(id, email, "Sara", "secret1", mobile, true);
            session().setLanguage("1");
        }
        return id;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String toastAfterTap(android.view.View view) {
        ShadowToast.reset();
        tap(view);
        return waitForToast();
    }

    @Test
    public void freeRidesShowTheInviteCodeToCopyAndShare() throws Exception {
        register("500000001", "sara@example.com");
        GetFreeRidesActivity activity = start(GetFreeRidesActivity.class, intent(GetFreeRidesActivity.class));
        TextView code = activity.findViewById(R.id.txt_getFreeRide_code);
        waitFor(() -> code.length() > 0);
        assertEquals("10.00", text(activity.findViewById(R.id.txt_getFreeRide_amount)));
        assertTrue(call("invitation_code?code=" + text(code), 1, new JSONObject()).getBoolean("status"));

        tap(activity.findViewById(R.id.txt_FreeRide_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(code), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(activity.findViewById(R.id.btn_FreeRide_invites));
        Intent chooser = waitForNext(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text(code)));
    }

    @Test
    public void helpTextFollowsTheLanguage() {
        session().setLanguage("1");
        TextView help = start(HelpActivity.class, intent(HelpActivity.class)).findViewById(R.id.txt_Help);
        waitFor(() -> help.length() > 0);
        assertTrue(text(help).startsWith("Book a ride now"));

        session().setLanguage("2");
        TextView helpAr = start(HelpActivity.class, intent(HelpActivity.class)).findViewById(R.id.txt_Help);
        waitFor(() -> helpAr.length() > 0);
        assertTrue(text(helpAr).startsWith("احجز رحلة"));
    }

    @Test
    public void editProfileChecksFieldsInOrderThenSaves() throws Exception {
        register("500000001", "sara@example.com");
        register("500000002", "omar@example.com");
        SettingActivity activity = start(SettingActivity.class, intent(SettingActivity.class));
        assertEquals("sara@example.com", text(activity.findViewById(R.id.edt_Setting_Email)));
        TextView save = activity.findViewById(R.id.txt_Setting_Save);

        type(activity, R.id.edt_Setting_UserName, "");
        assertEquals(activity.getString(R.string.empty_name), toastAfterTap(save));
        type(activity, R.id.edt_Setting_UserName, "Sara Ali");
        type(activity, R.id.edt_Setting_Email, "sara.example.com");
        assertEquals(activity.getString(R.string.empty_email), toastAfterTap(save));
        type(activity, R.id.edt_Setting_Email, "omar@example.com");
        type(activity, R.id.edt_Setting_Number, "");
        assertEquals(activity.getString(R.string.empty_number), toastAfterTap(save));
        type(activity, R.id.edt_Setting_Number, "500000009");
        type(activity, R.id.edt_Setting_Password, "");
        assertEquals(activity.getString(R.string.empty_password), toastAfterTap(save));
        type(activity, R.id.edt_Setting_Password, "secret1");
        assertEquals("This email is already registered", toastAfterTap(save));
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.edt_Setting_Email, "sara.ali@example.com");
        assertEquals("Your profile was updated", toastAfterTap(save));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        assertEquals("Sara Ali", session().getUserDetails().get("firstname"));
        JSONObject stored = sendOtp("500000009");
        assertEquals("1", stored.getString("user_id"));
        assertEquals("Sara Ali", stored.getString("name"));
        assertEquals("sara.ali@example.com", stored.getString("email"));
    }

    @Test
    public void changePasswordDialog() throws Exception {
        register("500000001", "sara@example.com");
        SettingActivity activity = start(SettingActivity.class, intent(SettingActivity.class));
        tap(activity.findViewById(R.id.edt_Setting_Password));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView oldPassword = dialog.findViewById(R.id.edt_dailogPassword_oldPassword);
        TextView newPassword = dialog.findViewById(R.id.edt_dailogPassword_newPassword);
        TextView submit = dialog.findViewById(R.id.txt_submit);

        assertEquals(activity.getString(R.string.empty_oldpassword), toastAfterTap(submit));
        oldPassword.setText("wrong1");
        assertEquals(activity.getString(R.string.empty_newpassword), toastAfterTap(submit));
        newPassword.setText("newpass1");
        assertEquals("The old password is wrong", toastAfterTap(submit));
        assertTrue(dialog.isShowing());

        oldPassword.setText("secret1");
        assertEquals("Your password was changed", toastAfterTap(submit));
        assertFalse(dialog.isShowing());
        assertEquals("newpass1", session().getUserDetails().get("pwd"));
        assertEquals("newpass1", sendOtp("500000001").getString("password"));
    }

    @Test
    public void changeLanguageToArabicTellsTheServer() throws Exception {
        register("500000001", "sara@example.com");
        SettingActivity activity = start(SettingActivity.class, intent(SettingActivity.class));
        tap(activity.findViewById(R.id.layout_Language));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rbArbic)).setChecked(true);
        tap(dialog.findViewById(R.id.txt_dialogLanguage_submit));
        assertEquals(HomeScreenActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        assertEquals("2", session().getUserDetails().get("language"));

        assertEquals("ar", server.language("1"));
    }

    @Test
    public void termsAndRateAppOpenTheirScreens() throws Exception {
        register("500000001", "sara@example.com");
        SettingActivity activity = start(SettingActivity.class, intent(SettingActivity.class));
        tap(activity.findViewById(R.id.txt_Setting_Term));
        assertEquals(TermsActivity.class.getName(), waitForNext(activity).getComponent().getClassName());

        tap(activity.findViewById(R.id.layout_RateApp));
        Intent market = waitForNext(activity);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }

    @Test
    public void signOutClearsTheSessionAndStartsOver() throws Exception {
        register("500000001", "sara@example.com");
        SettingActivity activity = start(SettingActivity.class, intent(SettingActivity.class));
        tap(activity.findViewById(R.id.txt_Setting_SignOut));
        Intent next = waitForNext(activity);
        assertEquals(SelectLanguage.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("", session().getUserDetails().get("id"));
    }
}
