/*
 * Loads help text from the server and shows it in one text view, choosing between the "help" and
 * "help_ar" fields by the session's language value. onCreate reads the language, finds the view
 * and starts the getHelp task. The task parses the response in the background into its own fields
 * and sets activity-level flags, and onPostExecute on the UI thread picks the text to display or
 * the toast to show.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {
    NetworkConnection nw;
    SessionManager sm;
    /**
     * netConnection false means no request was made; nodata true means the request or the parsing
     * threw. Both are read in onPostExecute.
     */
    Boolean netConnection = false, nodata = false;
    String strLanguage;
    ProgressDialog myDialog;
    TextView txtHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        nw = new NetworkConnection(this);
        sm = new SessionManager(this);
        HashMap<String, String> user = sm.getUserDetails();
        // Only the language is taken from the session; it picks both the message key and which
        // help text is shown.
        strLanguage = user.get("language");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        txtHelp = (TextView) findViewById(R.id.txt_Help);

        new getHelp().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class getHelp extends AsyncTask<Void, Void, Void> {
        String response = null, message_ar, message, help,help_ar;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(HelpActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // No user parameter is sent: the query string carries only the key, and the
                    // body object stays empty.
                    String url = ApiUrl.strBaseUrl + "help?API-KEY=YOUR_API_KEY";
                    ServiceHandler sh = new ServiceHandler();
                    response = sh.callToServer(url, 1, jsonObject);
                    JSONObject jsonObj = new JSONObject(response);
                    // A missing "status" or "message" key throws into the catch, so the user sees
                    // the no-data toast instead.
                    status = jsonObj.getBoolean("status");
                    message = jsonObj.getString("message");
                    Log.e("strEditProfile", response);
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObj.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObj.getString("message_ar");
                        }
                        // Both variants are stored so that onPostExecute can choose one; if either
                        // key is missing the call throws and sets nodata, even when the other key
                        // is present.
                        help = jsonObj.getString("help");
                        help_ar = jsonObj.getString("help_ar");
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
            // The dialog was created in onPreExecute, which always runs before this method.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(HelpActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // Language "1" shows help and "2" shows help_ar; for any other value the
                        // text view keeps its layout text.
                        if (strLanguage.equalsIgnoreCase("1")) {
                            txtHelp.setText(help);
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            txtHelp.setText(help_ar);
                        }
                    } else {
                        // A false status shows the server message, already chosen by language in
                        // doInBackground.
                        MessageToast.showToastMethod(HelpActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(HelpActivity.this, getString(R.string.check_net_connection));
            }
        }
    }
}
