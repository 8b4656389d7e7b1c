/*
 * Sets the password step shared by the sign-up and forgot-password flows, with an optional
 * invitation code applied through a dialog. The next button validates the typed password. If the
 * intent flag isComeFromForgot is true, it sends the password to the server via changedPassword;
 * otherwise it forwards it to NameActivity with the email, region, city, phone code and any
 * accepted invitation code. applyInvitationCode checks a code with the server and, on success,
 * stores it in strParamInvatationCode for that forwarding step. Both background tasks report
 * through the shared fields isInternetHave, nodata and myProgressDialog, which each onPostExecute
 * reads after its doInBackground has set them.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

// IT UPDATES THE PROFILE, PASSWORD WITH INVITATION CODE
public class PasswordActivity extends AppCompatActivity {

    /**
     * Read once in onCreate from the launching intent. It decides whether the next button changes
     * the password on the server or continues sign-up.
     */
    boolean isComeForgot;
    Typeface typeface, typefaceLight;
    TextView tittle, createTxt, subTxt, subTxt1, codeTxt1, codeTxt2;
    EditText passEdtTxt;
    ImageButton nextBtn;
    /**
     * strParamInvatationCode starts empty and only takes a value after the server accepts an
     * invitation code, so NameActivity receives an empty code when none was applied.
     */
    String strUserId, strLanguage, strPassword, stremail = "", strInvitationCode, strPhoneCode,
            strParamInvatationCode = "", strcity, strregion;
    TextView txtApply, txtCancel;
    EditText edtInvitationCode;
    Dialog dialog1;
    ProgressDialog myProgressDialog;
    NetworkConnection networkConnection;
    SessionManager sessionManager;
    /**
     * Written in doInBackground by whichever AsyncTask ran last and read in its onPostExecute.
     * isInternetHave false means no request was made; nodata true means the request or the parsing
     * threw.
     */
    Boolean isInternetHave = false, nodata = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        networkConnection = new NetworkConnection(PasswordActivity.this);
        sessionManager = new SessionManager(PasswordActivity.this);
        // The session supplies the user id sent when changing the password. It also supplies the
        // language code, "1" or "2", that picks the English or Arabic server message.
        HashMap<String, String> user = sessionManager.getUserDetails();
        strUserId = user.get("id");
        strLanguage = user.get("language");

        // Missing string extras come back as null and are forwarded to NameActivity unchanged.
        isComeForgot = getIntent().getBooleanExtra("isComeFromForgot", false);
        stremail = getIntent().getStringExtra("email");
        strPhoneCode = getIntent().getStringExtra("strPhoneCode");
        strregion = getIntent().getStringExtra("strregion");
        strcity = getIntent().getStringExtra("strcity");

        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        tittle = (TextView) findViewById(R.id.tt_back1);
        createTxt = (TextView) findViewById(R.id.create_id);
        subTxt = (TextView) findViewById(R.id.sub_tittle);
        subTxt1 = (TextView) findViewById(R.id.subTittle_2);
        passEdtTxt = (EditText) findViewById(R.id.passwor_id);
        codeTxt1 = (TextView) findViewById(R.id.code_id);
        codeTxt2 = (TextView) findViewById(R.id.code_id_2);

        codeTxt1.setTypeface(typeface);
        codeTxt2.setTypeface(typeface);

        passEdtTxt.setTypeface(typeface);
        createTxt.setTypeface(typeface);
        subTxt.setTypeface(typeface);
        subTxt1.setTypeface(typeface);
        tittle.setTypeface(typeface);

        nextBtn = (ImageButton) findViewById(R.id.next_btn2);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strPassword = passEdtTxt.getText().toString();

                Pattern special = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");

                special.matcher(strPassword).find();

                // The checks run in order, so an empty field shows only the empty-password toast.
                // For example, "abc12" (5 characters) is rejected for length, while "abc123"
                // passes.
                if (strPassword.isEmpty()) {
                    Toast.makeText(PasswordActivity.this, R.string.empty_password, Toast.LENGTH_SHORT).show();
                } else if (strPassword.length() < 6) {
                    Toast.makeText(PasswordActivity.this, R.string.password_length, Toast.LENGTH_SHORT).show();
                } else if (isComeForgot) {
                    new changedPassword().execute();
                } else {
                    // The sign-up path makes no network call here; the password travels as an
                    // extra for a later screen to use.
                    Intent i = new Intent(PasswordActivity.this, NameActivity.class);
                    i.putExtra("email", stremail);
                    i.putExtra("password", strPassword);
                    i.putExtra("InvitationCode", strParamInvatationCode);
                    i.putExtra("strPhoneCode", strPhoneCode);
                    i.putExtra("strregion", strregion);
                    i.putExtra("strcity", strcity);
                    startActivity(i);
                }
            }
        });

        // Only the first code label opens the invitation dialog.
        codeTxt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogInvitionsCode();
            }
        });

    }

    @Override  //Event on clicking on toolbar button
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void dailogInvitionsCode() {
        // A new Dialog is built on each tap and assigned to dialog1, which applyInvitationCode
        // dismisses on success.
        dialog1 = new Dialog(this, R.style.Theme_Dialog);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dailog_invitions);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.setCancelable(true);

        edtInvitationCode = (EditText) dialog1.findViewById(R.id.edt_dialogInvitation_code);
        txtApply = (TextView) dialog1.findViewById(R.id.txt_dialogInvitation_apply);
        txtCancel = (TextView) dialog1.findViewById(R.id.txt_dialogInvitation_cancel);

        // Empty input is caught locally with a toast. Otherwise the server checks the code, and
        // the dialog stays open until that check succeeds.
        txtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strInvitationCode = edtInvitationCode.getText().toString();
                if (strInvitationCode.isEmpty()) {
                    Toast.makeText(PasswordActivity.this, R.string.empty_invitationcode, Toast.LENGTH_SHORT).show();
                } else {
                    new applyInvitationCode().execute();
                }
            }
        });


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Checks the typed invitation code with the server and collects a localized message; only
     * onPostExecute touches views.
     */
    private class applyInvitationCode extends AsyncTask<Void, Void, Void> {
        String response = null;
        boolean status;
        String message, message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is kept in the activity field so onPostExecute can close it.
            myProgressDialog = DialogsUtils.showProgressDialog(PasswordActivity.this, (getString(R.string.please_wait)));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // With no connection the request is skipped entirely, and onPostExecute shows the
            // check-connection toast.
            if (networkConnection.isConnectingToInternet()) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // The code is URL-encoded into the query string, so a code containing spaces
                    // or & cannot break the parameters.
                    String strUrl = ApiUrl.strBaseUrl + "invitation_code?code=" + URLEncoder.encode(strInvitationCode, "UTF-8") + "&API-KEY=API_KEY_PLACEHOLDER";
                    ServiceHandler serviceHandler = new ServiceHandler();
                    response = serviceHandler.callToServer(strUrl, 1, jsonObject);

                    JSONObject jsonObject1 = new JSONObject(response);
                    // getBoolean throws if status is missing or not a boolean, which lands in the
                    // catch and sets nodata.
                    status = jsonObject1.getBoolean("status");

                    Log.e("Invitation", response.toString());

                    // Both branches read the same fields. A language value other than "1" or "2"
                    // leaves message null, and a null strLanguage throws into the catch.
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }

                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                    }

                    // Reset after each successful parse because the field is shared and may still
                    // be true from an earlier failed call.
                    nodata = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;

                }
                isInternetHave = true;
            } else {
                isInternetHave = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (myProgressDialog.isShowing())
                myProgressDialog.dismiss();
            if (isInternetHave) {
                if (nodata) {
                    MessageToast.showToastMethod(PasswordActivity.this, getString(R.string.no_data));
                } else {
                    // Only a successful response records the code for NameActivity and closes the
                    // dialog. A rejected code keeps the dialog open for another try.
                    if (status) {
                        MessageToast.showToastMethod(PasswordActivity.this, message);
                        strParamInvatationCode = strInvitationCode;
                        dialog1.dismiss();
                    } else {
                        MessageToast.showToastMethod(PasswordActivity.this, message);

                    }
                }
            } else {
                MessageToast.showToastMethod(PasswordActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    // sends the new password to the server and stores the returned user details in the session
    private class changedPassword extends AsyncTask<Void, Void, Void> {
        String response = null;
        boolean status;
        String message, message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = DialogsUtils.showProgressDialog(PasswordActivity.this, (getString(R.string.please_wait)));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (networkConnection.isConnectingToInternet()) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // Sent as a JSON body with the session's user id and the new password, unlike
                    // the invitation check, which puts its parameter in the URL.
                    jsonObject.put("API-KEY", "API_KEY_PLACEHOLDER");
                    jsonObject.put("user_id", strUserId);
                    jsonObject.put("password", strPassword);

                    ServiceHandler serviceHandler = new ServiceHandler();
                    response = serviceHandler.callToServer(ApiUrl.strBaseUrl + ApiUrl.strChangedPassword, 2, jsonObject);

                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    // message is read before the status check, so a response without a message
                    // field fails into the catch even when status is true.
                    message = jsonObject1.getString("message");
                    Log.e("strChangedPassword", String.valueOf(status));
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                        // On success, user_details with all six keys and base_url must be present.
                        // Any missing key throws and is reported as no data, leaving the session
                        // unchanged because the throw comes before createLoginSession.
                        JSONObject userDetails = jsonObject1.getJSONObject("user_details");
                        // These locals shadow the activity fields of the same name, so strUserId
                        // and strPassword on the activity keep their earlier values.
                        String strUserId = userDetails.getString("user_id");
                        String strUserName = userDetails.getString("username");
                        String strEmail = userDetails.getString("email");
                        String strPassword = userDetails.getString("password");
                        String strMobile = userDetails.getString("mobile");
                        String strProImg = userDetails.getString("profile_pic");
                        String strbaseUrlProImg = jsonObject1.getString("base_url");

                        // The session is rewritten with the server's returned details and the
                        // login flag set to true, so later screens read these values.
                        sessionManager.createLoginSession(strUserId, strEmail, strUserName, strPassword, strMobile, true);
                        sessionManager.profileImageUrl(strProImg, strbaseUrlProImg);
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                    }

                    nodata = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;

                }
                isInternetHave = true;
            } else {
                isInternetHave = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (myProgressDialog.isShowing())
                myProgressDialog.dismiss();
            if (isInternetHave) {
                if (nodata) {
                    MessageToast.showToastMethod(PasswordActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        MessageToast.showToastMethod(PasswordActivity.this, message);
                        Intent i = new Intent(PasswordActivity.this, HomeScreenActivity.class);
                        // Starting home in a cleared task removes this screen and those before it
                        // from the back stack, so back from home cannot return to the password
                        // flow.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        MessageToast.showToastMethod(PasswordActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(PasswordActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

}
