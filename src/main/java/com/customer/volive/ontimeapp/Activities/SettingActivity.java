/*
 * Settings screen that loads the stored profile from SessionManager and lets the user edit name,
 * email and number, change the password, switch between English and Arabic, rate the app, open the
 * terms and sign out. Each server action is an AsyncTask: onPreExecute shows a progress dialog,
 * doInBackground posts a JSON body through ServiceHandler and parses the reply, and onPostExecute
 * shows a toast or navigates. The tasks pass their outcome through activity fields instead of task
 * results. myDialog holds the current progress dialog, and netConnection and nodata carry the
 * background outcome to the UI thread. strSelectLanguage, read once in onCreate, decides whether
 * server messages come from the English or the Arabic key.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds the form fields and the flags that the four background tasks share with their own
 * onPostExecute callbacks.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Filled from the session in onCreate; the Save handler overwrites the name, email, number and
     * password with the trimmed form text before editProfile reads them.
     */
    String strUserId, strName, strEmail, strNumber, strPassword, strSelectLanguage;
    SessionManager sm;
    RadioButton rbEnglish, rbArbic;
    EditText edtName, edtEmail, edtNumber, edtPassword;
    TextView tittle, txtSave, txtSingOut, txtTerms;
    LinearLayout layoutRateApp, layoutLanguage;
    ProgressDialog myDialog;
    NetworkConnection nw;
    /**
     * Set in doInBackground and read in onPostExecute. They are activity fields, so each task
     * reads whatever value the most recent background step wrote.
     */
    Boolean netConnection = false;
    /**
     * True when building the request, calling the server or parsing the reply threw, including a
     * missing JSON key; onPostExecute then shows the generic no_data toast instead of the server
     * message.
     */
    Boolean nodata = false;
    TextView language;
    Dialog dialogPassword, dialogLanguage;
    /**
     * Language code ("en" or "ar") chosen in the language dialog and sent as "lang" by
     * change_language; it must be set before that task runs.
     */
    String change_lang;
    String strParamphone;
    /**
     * Written by the password dialog's submit handler just before changedPassword starts, which
     * then reads them on its background thread.
     */
    String strPasswordNew, strPasswordOld;

    String strPhoneCode = "966";
    Typeface typeface, typefaceLight;

    /* Overridden Method */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        sm = new SessionManager(this);
        nw = new NetworkConnection(this);

        // Session keys are read as stored ("id", "firstname", "Number", "pwd", ...). The language
        // value must be present, because it is dereferenced below and in every task without a null
        // check.
        HashMap<String, String> userDetails = sm.getUserDetails();
        strUserId = userDetails.get("id");
        strName = userDetails.get("firstname");
        strEmail = userDetails.get("email");
        strNumber = userDetails.get("Number");
        strPassword = userDetails.get("pwd");
        strSelectLanguage = userDetails.get("language");

        // Both fonts load from the assets folder; only the bold one is applied, to the title.
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");

        tittle = (TextView) findViewById(R.id.tt_back1);
        txtSave = (TextView) findViewById(R.id.txt_Setting_Save);
        txtSingOut = (TextView) findViewById(R.id.txt_Setting_SignOut);
        txtTerms = (TextView) findViewById(R.id.txt_Setting_Term);
        layoutRateApp = (LinearLayout) findViewById(R.id.layout_RateApp);

        tittle.setTypeface(typeface);


        edtName = (EditText) findViewById(R.id.edt_Setting_UserName);
        edtEmail = (EditText) findViewById(R.id.edt_Setting_Email);
        edtNumber = (EditText) findViewById(R.id.edt_Setting_Number);
        edtPassword = (EditText) findViewById(R.id.edt_Setting_Password);
        layoutLanguage = (LinearLayout) findViewById(R.id.layout_Language);
        language = (TextView) findViewById(R.id.language);

        edtName.setText(strName);
        edtEmail.setText(strEmail);
        edtNumber.setText(strNumber);
        // Clicking the password field opens the change-password dialog, so password changes go
        // through changedPassword rather than the Save button.
        edtPassword.setText(strPassword);
        edtPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailogChangedPassword();
            }
        });

        // Only "1" shows English; every other stored value, including "2", shows the Arabic label.
        if (strSelectLanguage.equalsIgnoreCase("1")) {
            language.setText("English");
        } else {
            language.setText(getString(R.string.arabic));
        }

        // Validates in a fixed order and stops at the first failure with a toast. For example,
        // with the name filled and the email reading "abc", the pattern check fails and the
        // empty_email message is shown, because the same text serves both email checks.
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are trimmed, so input made only of spaces counts as empty and fails
                // validation.
                strName = edtName.getText().toString().trim();
                strEmail = edtEmail.getText().toString().trim();
                strNumber = edtNumber.getText().toString().trim();
                strPassword = edtPassword.getText().toString().trim();

                if (strName.isEmpty()) {
                    Toast.makeText(SettingActivity.this, getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
                } else if (strEmail.isEmpty()) {
                    Toast.makeText(SettingActivity.this, getString(R.string.empty_email), Toast.LENGTH_SHORT).show();
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
                    Toast.makeText(SettingActivity.this, getString(R.string.empty_email), Toast.LENGTH_SHORT).show();

                } else if (strNumber.isEmpty()) {
                    Toast.makeText(SettingActivity.this, getString(R.string.empty_number), Toast.LENGTH_SHORT).show();
                } else if (strPassword.isEmpty()) {

                    Toast.makeText(SettingActivity.this, getString(R.string.empty_password), Toast.LENGTH_SHORT).show();
                } else {

                    // Runs only after all five checks pass; the task reads the str fields set
                    // above.
                    new editProfile().execute();


                }


            }
        });
        // Sign-out goes through the server first; the local session is cleared only when the
        // server reports success.
        txtSingOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new signout().execute();
            }
        });

        layoutRateApp.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view)

            {

                // Tries the store app's market: scheme first. These flags keep the store page out
                // of this task's history and open it as a separate document task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());

                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |

                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |

                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                // When no app handles market: URIs, startActivity throws ActivityNotFoundException
                // and the same page opens as a web URL. If that also has no handler, this call
                // throws.
                try

                {

                    startActivity(myAppLinkToMarket);



                } catch (ActivityNotFoundException e)

                {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                }
            }
        });

        // Opens the terms screen on top of this one without finishing it.
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });

        layoutLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLanguage();
            }
        });

    }

    /**
     * Builds a new language dialog on each call and stores it in dialogLanguage so the submit and
     * cancel handlers can dismiss it.
     */
    public void dialogLanguage() {
        dialogLanguage = new Dialog(this, R.style.Theme_Dialog);
        dialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLanguage.setContentView(R.layout.dailog_select_language);
        // The user can dismiss the dialog with a touch outside or the back key, and nothing
        // changes then.
        dialogLanguage.setCanceledOnTouchOutside(true);
        dialogLanguage.setCancelable(true);
        rbEnglish = (RadioButton) dialogLanguage.findViewById(R.id.rbEnglish);
        rbArbic = (RadioButton) dialogLanguage.findViewById(R.id.rbArbic);
        TextView txtSubmit = (TextView) dialogLanguage.findViewById(R.id.txt_dialogLanguage_submit);
        TextView txtCancel = (TextView) dialogLanguage.findViewById(R.id.txt_dialogLanguage_cancel);
        // Preselects the radio for the stored language. A value other than "1" or "2" leaves both
        // unchecked, and submitting then does nothing.
        if (strSelectLanguage.equalsIgnoreCase("1")) {
            rbEnglish.setChecked(true);
        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
            rbArbic.setChecked(true);
        }

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches follow the same order. The app locale is changed, the session
                // stores "1" or "2", change_lang is set, the dialog closes and change_language
                // posts the choice to the server.
                if (rbEnglish.isChecked()) {
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    // Updates the base context's resources so later getString calls and inflated
                    // layouts use the new locale; views already shown on this screen keep their
                    // text.
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    // The session is updated before the server call, so the local choice is kept
                    // even if that call fails. strSelectLanguage is not updated, so the task's
                    // message is picked by the language in effect when the screen opened.
                    sm.setLanguage("1");
                    change_lang = "en";
                    dialogLanguage.dismiss();
                    new change_language().execute();


                } else if (rbArbic.isChecked()) {
                    Locale locale = new Locale("ar");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    sm.setLanguage("2");
                    change_lang = "ar";
                    dialogLanguage.dismiss();
                    new change_language().execute();

                }

            }
        });

        // Cancel only closes the dialog; locale, session and server are left untouched.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLanguage.dismiss();
            }
        });
        dialogLanguage.show();
    }

    /**
     * Creates the change-password dialog. It stays open until changedPassword succeeds or the user
     * cancels it.
     */
    public void dailogChangedPassword() {



        dialogPassword = new Dialog(this, R.style.Theme_Dialog);
        dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPassword.setContentView(R.layout.custom_dailogue_changedpassword);
        dialogPassword.setCanceledOnTouchOutside(true);
        dialogPassword.setCancelable(true);

        // Final so the submit listener can read them when clicked.
        final EditText edtOldPassword = (EditText) dialogPassword.findViewById(R.id.edt_dailogPassword_oldPassword);
        final EditText edtNewPassword = (EditText) dialogPassword.findViewById(R.id.edt_dailogPassword_newPassword);
        TextView txtSubmit = (TextView) dialogPassword.findViewById(R.id.txt_submit);
        TextView txtCancel = (TextView) dialogPassword.findViewById(R.id.txt_cancel);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the Save form these values are not trimmed, so a password made of spaces
                // passes the empty checks and is sent as is.
                strPasswordNew = edtNewPassword.getText().toString();
                strPasswordOld = edtOldPassword.getText().toString();
                // The old password is checked first; both must be non-empty before the request is
                // sent.
                if (strPasswordOld.isEmpty()) {
                    Toast.makeText(SettingActivity.this, R.string.empty_oldpassword, Toast.LENGTH_SHORT).show();
                } else if (strPasswordNew.isEmpty()) {
                    Toast.makeText(SettingActivity.this, R.string.empty_newpassword, Toast.LENGTH_SHORT).show();
                } else {

                    new changedPassword().execute();

                }
            }
        });


        // Dismissing only closes the dialog; strPasswordNew and strPasswordOld keep their last
        // values.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPassword.dismiss();
            }
        });

        dialogPassword.show();
    }

    /**
     * The toolbar's up arrow behaves like the back key; any other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


   /* AsynTask Method*/

    private class editProfile extends AsyncTask<Void, Void, Void> {

        /**
         * Sends the edited profile. The payload carries id, name, mobile and email, so the
         * password field only takes part in validation; on success the server's user record
         * replaces the session and the app returns to the home screen.
         */
        boolean status,otp_status;
        String response = null;
        String message, message_ar;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the shared myDialog field so onPostExecute can dismiss it.
            myDialog = DialogsUtils.showProgressDialog(SettingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Without a connection no request is made, and netConnection=false leads to the
            // check_net_connection toast.
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("API-KEY", "API_KEY_PLACEHOLDER");
                    jsonObject.put("user_id", strUserId);
                    jsonObject.put("username", strName);
                    jsonObject.put("mobile", strNumber);
                    jsonObject.put("email", strEmail);

                    // Blocking call on the worker thread; its string reply is parsed below, and a
                    // null or non-JSON reply throws into the catch, which sets nodata.
                    response = new ServiceHandler().callToServer(ApiUrl.strBaseUrl + ApiUrl.strEditProfile, 2, jsonObject);
                    // status and the English message are read first. If a later step throws,
                    // status may already be true, but nodata=true still wins in onPostExecute.
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    message = jsonObject1.getString("message");
                    // the response carries the user's password, so only the status is logged
                    Log.e("strEditProfile", String.valueOf(status));
                    // The message starts from "message" and is replaced by "message_ar" only when
                    // the language is "2"; any other value keeps the English text. Both branches
                    // pick the same way.
                    if (status) {
                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }

                        // The session is rebuilt from the server's values, not the typed ones.
                        // Here the phone comes from the "phone" key, while changedPassword reads
                        // "mobile". A missing key throws and marks the call as nodata.
                        JSONObject jObj1=jsonObject1.getJSONObject("user_details");
                        String struser_id=jObj1.getString("user_id");
                        String strusername=jObj1.getString("username");
                        String stremail=jObj1.getString("email");
                        String strpassword=jObj1.getString("password");
                        strParamphone=jObj1.getString("phone");

                        // Rewrites the stored login with the returned id, email, name, password
                        // and phone, and passes true as the last argument.
                        sm.createLoginSession(struser_id,stremail,strusername,strpassword,strParamphone,true);


                    } else {

                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                    }

                    // Reached only if every parse step above succeeded; any exception skips it and
                    // sets nodata instead.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Set even when parsing failed; it means only that the request was attempted, so
                // onPostExecute can tell a parse failure from having no network.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // myDialog is shared, so this dismisses whichever progress dialog was assigned last.
            if (myDialog.isShowing()) {
                myDialog.dismiss();

            }
            if (netConnection) {

                // Checks run in order: no network, then a parse failure (generic text), then the
                // server's status with its own message.
                if (nodata) {
                    MessageToast.showToastMethod(SettingActivity.this, getString(R.string.no_data));
                } else if (status) {
                    MessageToast.showToastMethod(SettingActivity.this, message);
                    // On success the screen is finished after the home screen starts, so back does
                    // not return here.
                    Intent intent = new Intent(SettingActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    MessageToast.showToastMethod(SettingActivity.this, message);

                }
            } else {
                MessageToast.showToastMethod(SettingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     * Changes the password by posting the new and old values. On success it refreshes the session
     * and the stored profile picture from the reply and closes the password dialog.
     */
    private class changedPassword extends AsyncTask<Void, Void, Void> {
        boolean status;
        String response = null;
        String message, message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(SettingActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("API-KEY", "API_KEY_PLACEHOLDER");
                    jsonObject.put("user_id", strUserId);
                    // The server's "password" field takes the new value, and "old_password"
                    // carries the current one for checking.
                    jsonObject.put("password", strPasswordNew);
                    jsonObject.put("old_password", strPasswordOld);

                    // The endpoint differs from editProfile; the other arguments and the JSON
                    // handling follow the same pattern.
                    response = new ServiceHandler().callToServer(ApiUrl.strBaseUrl + ApiUrl.strChangedPasswordNew, 2, jsonObject);
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    message = jsonObject1.getString("message");
                    // the response carries the user's password, so only the status is logged
                    Log.e("strChangedPassword", String.valueOf(status));
                    if (status) {
                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                        // The reply must hold a user_details object with user_id, username, email,
                        // password, mobile and profile_pic, plus a top-level base_url. If any is
                        // missing the call counts as nodata, even when status was true.
                        JSONObject userDetails = jsonObject1.getJSONObject("user_details");

                        String struser_id=userDetails.getString("user_id");
                        String strusername=userDetails.getString("username");
                        String stremail=userDetails.getString("email");
                        String strpassword=userDetails.getString("password");
                        String strparamphone=userDetails.getString("mobile");
                        String strprofilepic =userDetails.getString("profile_pic");
                        String strbaseurl =jsonObject1.getString("base_url");


                        sm.createLoginSession(struser_id,stremail,strusername,strpassword,strparamphone,true);
                        // The picture path and base URL are stored separately in the session; how
                        // they are combined is left to SessionManager.
                        sm.profileImageUrl(strprofilepic,strbaseurl);

                    } else {
                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }

                    }
                    // Cleared only after all fields were read and the session was updated.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {

                if (nodata) {
                    MessageToast.showToastMethod(SettingActivity.this, getString(R.string.no_data));
                } else if (status) {
                    // The dialog closes only on success; on a server failure it stays open with
                    // the typed values so the user can retry.
                    dialogPassword.dismiss();
                    MessageToast.showToastMethod(SettingActivity.this, message);
                } else {
                    MessageToast.showToastMethod(SettingActivity.this, message);
                }

            } else {
                MessageToast.showToastMethod(SettingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     * Posts the user id to the logout endpoint and clears the local session only after the server
     * confirms.
     */
    private class signout extends AsyncTask<Void, Void, Void> {
        boolean status;
        boolean otp_status;
        String response = null;
        String message, message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(SettingActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("API-KEY", "API_KEY_PLACEHOLDER");
                    jsonObject.put("user_id", strUserId);
                    // Logs the user id with Log.e; a null id makes this call throw before the
                    // request, which lands in the catch as nodata.
                    Log.e("userid",strUserId);
                    response = new ServiceHandler().callToServer(ApiUrl.strBaseUrl + ApiUrl.logout, 2, jsonObject);
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    message = jsonObject1.getString("message");
                    // Both branches choose the message by the stored language; the message is
                    // shown only on failure, since success logs out without a toast.
                    if (status) {
                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                    } else {
                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }

                    }
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(SettingActivity.this, getString(R.string.no_data));
                } else if (status) {
                   // The session is cleared and navigation is left to SessionManager; this
                   // activity does not finish itself here.
                   sm.logoutUser();
                } else {
                    MessageToast.showToastMethod(SettingActivity.this, message);
                }
            } else {
                MessageToast.showToastMethod(SettingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     * Posts the newly chosen language code to the server after the locale and session were already
     * switched in dialogLanguage.
     */
    private class change_language extends AsyncTask<Void, Void, Void> {
        boolean status;
        String response = null;
        String message, message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(SettingActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("API-KEY", "API_KEY_PLACEHOLDER");
                    jsonObject.put("user_id", strUserId);
                    // Uses change_lang, which the dialog set just before execute(); the task runs
                    // once per submit.
                    jsonObject.put("lang", change_lang);
                    response = new ServiceHandler().callToServer(ApiUrl.strBaseUrl + ApiUrl.change_lang, 2, jsonObject);
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    message = jsonObject1.getString("message");
                    Log.e("strChangedPassword", response.toString() + " : " + status);
                    // The message language follows strSelectLanguage from onCreate, not the new
                    // choice. For example, switching from "1" to Arabic still shows the English
                    // "message".
                    if (status) {
                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }


                    } else {
                        if (strSelectLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strSelectLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }

                    }
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(SettingActivity.this, getString(R.string.no_data));
                } else if (status) {
                    // Opens the home screen so it is built with the new locale. Unlike
                    // editProfile, this activity is not finished and stays in the back stack.
                    Intent intent = new Intent(SettingActivity.this, HomeScreenActivity.class);
                    startActivity(intent);

                } else {
                    MessageToast.showToastMethod(SettingActivity.this, message);
                }
            } else {
                MessageToast.showToastMethod(SettingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }


}
