/*
 * Shows the current user's free-ride amount and invite code, loaded from the server, and lets the
 * user share or copy that code. onCreate reads the user id and language from the session, wires
 * the invite and copy actions, then starts the getfreeRide task. The task runs the request in the
 * background and stores price and code in activity fields. It also sets flags that onPostExecute
 * reads on the UI thread, either to fill the two text views or to show a toast. The share and copy
 * actions read the same code field, so they carry the code only after a successful load.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class GetFreeRidesActivity extends AppCompatActivity {

    NetworkConnection nw;
    SessionManager sm;
    /**
     * code and price are written by the background task and read by the UI; strLanguage decides
     * which message key is read from the response.
     */
    String strUserId, code, price, strLanguage;
    TextView tittle,txtCode, txtCopy, txtRideAmount;
    /**
     * Outcome flags set in doInBackground and read in onPostExecute: netConnection false means no
     * request was made, and nodata true means the request or the JSON parsing threw.
     */
    Boolean netConnection = false, nodata = false;
    ProgressDialog myDialog;
    Typeface typeface,typefaceLight;
    Button btnInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_free_rides);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        nw = new NetworkConnection(this);
        sm = new SessionManager(this);
        // The session map supplies the "id" placed in the request URL and the "language" value
        // compared against "1" and "2" when reading responses.
        HashMap<String, String> user = sm.getUserDetails();
        strUserId = user.get("id");
        strLanguage = user.get("language");
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        tittle = (TextView) findViewById(R.id.tt_back1);
        txtCopy = (TextView)findViewById(R.id.txt_FreeRide_copy);
        txtRideAmount = (TextView)findViewById(R.id.txt_getFreeRide_amount);
        txtCode = (TextView)findViewById(R.id.txt_getFreeRide_code);

        btnInvite = (Button)findViewById(R.id.btn_FreeRide_invites);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Builds a plain-text share whose body holds the loaded code followed by a
                    // store link made from this app's package name, and shows a chooser so the
                    // user picks the target app.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String strInviteCode = code;
                    String subject = "OnTime";
                    String body = "\n" +"Let me recommend you this application used this code " + strInviteCode + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,  body + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch(Exception e) {
                }
            }
        });

        txtCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the code on the clipboard; the toast then reads the clipboard text back, so
                // it shows what was actually copied.
                ClipboardManager cbc = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                cbc.setPrimaryClip(ClipData.newPlainText("label",code));
                Toast.makeText(GetFreeRidesActivity.this, cbc.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        tittle.setTypeface(typeface);
        // The load starts last, after every view the task writes to has been looked up.
        new getfreeRide().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press; any
        // other item goes to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the free-ride details off the UI thread; doInBackground fills the fields and flags,
     * and onPostExecute turns them into view updates or a toast.
     */
    private class getfreeRide extends AsyncTask<Void, Void, Void> {
        String response = null, message_ar, message;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned here so onPostExecute can dismiss it; onPreExecute runs on the UI thread
            // before doInBackground starts.
            myDialog = DialogsUtils.showProgressDialog(GetFreeRidesActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The user id travels in the query string, and the body object passed to the
                    // call stays empty.
                    String url = ApiUrl.strBaseUrl + "free_rides?user_id=" + strUserId + "&API-KEY=YOUR_API_KEY";
                    ServiceHandler sh = new ServiceHandler();
                    response = sh.callToServer(url, 1, jsonObject);
                    JSONObject jsonObj = new JSONObject(response);
                    // getBoolean and getString throw when a key is missing, which lands in the
                    // catch below and sets nodata.
                    status = jsonObj.getBoolean("status");
                    message = jsonObj.getString("message");
                    Log.e("strEditProfile", response);
                    if (status) {
                        // Language "2" replaces message with "message_ar", "1" keeps "message",
                        // and any other value keeps the value read just above.
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObj.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObj.getString("message_ar");
                        }

                        // price and code are read only when status is true, so a false status
                        // leaves both fields as they were.
                        JSONObject details = jsonObj.getJSONObject("details");
                        price = details.getString("price");
                        code = details.getString("code");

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
            // Checks run in this order: no network, then a parse failure, then either the loaded
            // values or the server's message for a false status.
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(GetFreeRidesActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        txtRideAmount.setText(price);
                        txtCode.setText(code);
                    } else {
                        MessageToast.showToastMethod(GetFreeRidesActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(GetFreeRidesActivity.this, getString(R.string.check_net_connection));
            }
        }
    }
}
