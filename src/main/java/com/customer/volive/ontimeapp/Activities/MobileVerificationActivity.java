/*
 * Collects a four-digit one-time code in four single-character fields and sends it, with the phone
 * number and dialing code from the launching intent, to the server for verification. On success
 * the returned user details open a login session. The user then goes to the password screen or the
 * home screen, depending on whether this screen was opened from the forgot flow. The digit fields
 * move focus forward as they fill, and the next button checks all four fields before starting the
 * otpVerification task. The task hands its outcome to onPostExecute through the activity's flags
 * and its own fields.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import java.util.HashMap;

import org.json.JSONObject;

public class MobileVerificationActivity extends AppCompatActivity {

    private TextView txt1, txt2, titleresend, titlecall, title,txtPhone,txton;
    private TextView resendTxt;
    EditText edt1, edt2, edt3, edt4;
    ImageButton nextBtn;
    /**
     * strOtp is built by the next button and read by the task; strNumber and strPhoneCode come
     * from the launching intent and go into the request body.
     */
    String strOtp,strNumber,strPhoneCode,strLanguage;
    /**
     * isFromForgot decides both the last argument to createLoginSession and which screen opens
     * after success; it is false when the extra is absent.
     */
    boolean isFromForgot,isEdit;
    NetworkConnection nw;
    Boolean netConnection = false, nodata = false;
    ProgressDialog myDialog;
    SessionManager sm;
    Typeface typeface, typefaceLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        nw = new NetworkConnection(this);
        sm = new SessionManager(this);
        HashMap<String, String> user = sm.getUserDetails();
        strLanguage = user.get("language");
        Intent in = getIntent();
        // The number arrives under the "TextBox" extra and the dialing code under "PhoneCode".
        String strNumerical = in.getStringExtra("TextBox");
        strPhoneCode = in.getStringExtra("PhoneCode");
        isFromForgot = in.getBooleanExtra("isComeFromForgot", false);
        isEdit = in.getBooleanExtra("isEdit", false);

        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        txtPhone = (TextView) findViewById(R.id.textView2);
        txton = (TextView)findViewById(R.id.txtOn);

        txton.setTypeface(typeface);
        txtPhone.setTypeface(typeface);

        title = (TextView) findViewById(R.id.tt_back1);
        titleresend = (TextView) findViewById(R.id.title1);
        titleresend.setTypeface(typeface);
        titlecall=(TextView) findViewById(R.id.title2);
        title.setTypeface(typeface);
        txt2 = (TextView) findViewById(R.id.mobile);
        txt2.setTypeface(typeface);
        titlecall.setTypeface(typeface);

        edt1 = (EditText) findViewById(R.id.edt_one);
        edt2 = (EditText) findViewById(R.id.edt_two);
        edt3 = (EditText) findViewById(R.id.edt_three);
        edt4 = (EditText) findViewById(R.id.edt_four);
        nextBtn = (ImageButton) findViewById(R.id.next_btn2);

        // each OTP digit field moves focus to the next one once filled
        edt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Focus moves only when the field is non-empty, so deleting a digit leaves focus
                // where it is; for example, typing 7 gives length 1 and focus jumps to edt2.
                int ln = s.length();

                System.out.println("///count///" + ln);


                if (ln > 0) {
                    edt2.requestFocus();
                }

            }
        });
        edt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                int ln = s.length();


                // Same rule, moving from the second field to the third.
                if (ln > 0) {
                    edt3.requestFocus();
                }

            }
        });
        edt3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                int ln = s.length();


                // Same rule, moving from the third field to the fourth.
                if (ln > 0) {
                    edt4.requestFocus();
                }


            }
        });
        edt4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // The last field has no next field, so nothing happens here and submission waits for
            // the button.
            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Shows the dialing code and number with leading spaces; for example, PhoneCode "91" and
        // TextBox "12345" give " 91 12345".
        txt2.setText(" "+ strPhoneCode +" "+strNumerical);
        strNumber = strNumerical;

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, and the first empty one stops submission with
                // the same toast, so no request is sent for a partial code.
                String code1 = edt1.getText().toString();
                String code2 = edt2.getText().toString();
                String code3 = edt3.getText().toString();
                String code4 = edt4.getText().toString();
                if (code1.isEmpty()) {
                    Toast.makeText(MobileVerificationActivity.this,R.string.empty_otp,Toast.LENGTH_SHORT).show();


                } else if (code2.isEmpty()) {
                    Toast.makeText(MobileVerificationActivity.this,R.string.empty_otp,Toast.LENGTH_SHORT).show();

                } else if (code3.isEmpty()) {
                    Toast.makeText(MobileVerificationActivity.this,R.string.empty_otp,Toast.LENGTH_SHORT).show();

                } else if (code4.isEmpty()) {
                    Toast.makeText(MobileVerificationActivity.this,R.string.empty_otp,Toast.LENGTH_SHORT).show();

                } else {
                    // Digits are joined in field order, so 1, 2, 3, 4 gives "1234"; the task reads
                    // this field, so it must be set before execute.
                    strOtp = code1 + code2 + code3+ code4;
                    new otpVerification().execute();

                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is handled as a back press; any other item goes to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the entered code for verification and, on success, writes the login session in the
     * background before onPostExecute chooses the next screen.
     */
    private class otpVerification extends AsyncTask<Void, Void, Void> {
        String response = null, message_ar, message, user_id, phoneno, email, username, password;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the request, and dismissed in onPostExecute.
            myDialog = DialogsUtils.showProgressDialog(MobileVerificationActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request sends these four values as the JSON body, using mode 2 of the
                    // service call.
                    jsonObject.put("API-KEY", "YOUR_API_KEY");
                    jsonObject.put("mobile", strNumber);
                    jsonObject.put("otp", strOtp);
                    jsonObject.put("phone_code",strPhoneCode);
                    System.out.println("otpverification"+strNumber + strPhoneCode);
                    ServiceHandler sh = new ServiceHandler();
                    response = sh.callToServer(ApiUrl.strBaseUrl + ApiUrl.strVerifiyOtp, 2, jsonObject);
                    JSONObject jsonObj = new JSONObject(response);
                    // A missing "status" or "message" key throws into the catch, so the user sees
                    // the no-data toast.
                    status = jsonObj.getBoolean("status");
                    message = jsonObj.getString("message");
                    Log.e("strVerifiyOtp", "status : " + status);
                    if (status) {

                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObj.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObj.getString("message_ar");
                        }
                        // All five user_details keys must be present; a missing one throws before
                        // createLoginSession, so a partial response never opens a session.
                        JSONObject mydetails = jsonObj.getJSONObject("user_details");
                        user_id = mydetails.getString("user_id");
                        username = mydetails.getString("username");
                        email = mydetails.getString("email");
                        password = mydetails.getString("password");
                        phoneno = mydetails.getString("mobile");
                        System.out.println("mobile user_id"+user_id);

                        // The last argument is false in the forgot flow and true otherwise; the
                        // session is written here, on the background thread, before any screen is
                        // chosen.
                        if (isFromForgot){
                            sm.createLoginSession(user_id, email, username, password, phoneno, false);
                        }else {
                            sm.createLoginSession(user_id, email, username, password, phoneno, true);
                        }

                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObj.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObj.getString("message_ar");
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
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

            // Checks run in this order: no network, then a parse failure, then success or the
            // server's message.
            if (netConnection) {

                if (nodata) {
                    MessageToast.showToastMethod(MobileVerificationActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // The forgot flow passes isComeFromForgot on to PasswordActivity; the
                        // other path opens HomeScreenActivity with no extras.
                        if (isFromForgot){
                            Intent in = new Intent(MobileVerificationActivity.this, PasswordActivity.class);
                            in.putExtra("isComeFromForgot",isFromForgot);
                            startActivity(in);
                        }else {
                            Intent in = new Intent(MobileVerificationActivity.this, HomeScreenActivity.class);
                            startActivity(in);
                        }
                    } else {
                        // A false status shows the server message in the chosen language; the user
                        // can correct the digits and press next again.
                        MessageToast.showToastMethod(MobileVerificationActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(MobileVerificationActivity.this, getString(R.string.check_net_connection));
            }
        }
    }
}
