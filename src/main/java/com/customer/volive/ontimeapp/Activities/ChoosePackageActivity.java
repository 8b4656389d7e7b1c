/*
 * Lists the packages returned by the server and lets the user continue with a selected one.
 * onCreate reads the language from the session, clears the selection flag, sets up the
 * RecyclerView and starts the getPackged task. That task shows a progress dialog and fetches and
 * parses the package list off the main thread. Back on the UI thread it either binds a
 * PackgedAdapter or shows a toast for no network, a failed parse or a failure reported by the
 * server. The chosen package lives in public static fields, which this class only reads and
 * resets. Continue forwards them as extras only when isPackgedSelect is true.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.volive.ontimeapp.Adapters.PackgedAdapter;
import com.customer.volive.ontimeapp.DataModels.PackgedModel;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoosePackageActivity extends AppCompatActivity {

    TextView tittle,approxTxt,sarTxt,validTxt;
    Typeface typeface,typefaceLight;
    RecyclerView rvPackgedList;
    PackgedAdapter packgedAdapter;
    ArrayList<PackgedModel>arrPackged;
    NetworkConnection nw;
    ProgressDialog myDialog;
    LinearLayout linevisi;
    Button continuebtn;
    /**
     * These two flags are written on the background thread and read in onPostExecute. Together
     * with the task's status they pick one of four outcomes: no network, no data, the list, or the
     * server message.
     */
    Boolean netConnection = false;
    Boolean nodata = false;
    /**
     * Static, so the value is shared by every instance and outlives the activity; onCreate resets
     * it to false so a selection from an earlier visit does not carry over, though the three
     * strings below are not cleared.
     */
    public static boolean isPackgedSelect;
    /**
     * Read by the Continue handler and sent as extras; this class never assigns them.
     */
    public static String strPackageId,strPackageCode,strPackgeAmount;

    SessionManager sm;
    String strLanguage;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_package);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        sm = new SessionManager(this);
        nw = new NetworkConnection(ChoosePackageActivity.this);
        HashMap<String, String> user = sm.getUserDetails();
        // "1" selects the English message and "2" selects message_ar. If this is null, the
        // equalsIgnoreCase calls in the task throw inside its try block, and the screen shows
        // no_data.
        strLanguage = user.get("language");
        isPackgedSelect=false;
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        tittle = (TextView) findViewById(R.id.tt_back1);
        tittle.setTypeface(typeface);

        rvPackgedList=(RecyclerView)findViewById(R.id.rv_packged_List);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChoosePackageActivity.this);
        rvPackgedList.setLayoutManager(mLayoutManager);
        rvPackgedList.setItemAnimator(new DefaultItemAnimator());

        // The list stays empty until onPostExecute sets the adapter; the fetch runs once for each
        // onCreate.
        new getPackged().execute();



        continuebtn=(Button)findViewById(R.id.continuebtn) ;
        continuebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a selection the user gets a toast and stays on this screen.
                if (isPackgedSelect)
                {
                    Intent i = new Intent(ChoosePackageActivity.this, ChoosePreferredPackageActivity.class);
                    // These keys must match the ones ChoosePreferredPackageActivity reads from its
                    // extras.
                    i.putExtra("packageId",strPackageId);
                    i.putExtra("packageCode",strPackageCode);
                    i.putExtra("packageAmount",strPackgeAmount);
                    startActivity(i);

                }
                else
                {
                    Toast.makeText(ChoosePackageActivity.this,R.string.empty_package, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, acts like back; returning true marks
            // the click as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    private class getPackged extends AsyncTask<Void, Void, Void> {
        String response = null;
        String message, message_ar;
        boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so onPostExecute can dismiss it.
            myDialog= DialogsUtils.showProgressDialog(ChoosePackageActivity.this,ChoosePackageActivity.this.getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Without a connection no request is made and only netConnection is cleared, so
            // onPostExecute shows the connection message.
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The API key travels in the query string here, and the empty jsonObject is
                    // passed as the body argument.
                    String strUrl = ApiUrl.strBaseUrl + "packages?API-KEY=YOUR_API_KEY";

                    ServiceHandler sh = new ServiceHandler();
                    response = sh.callToServer(strUrl, 1, jsonObject);
                    // Any exception, including a null response, bad JSON or a missing key, jumps
                    // to the catch block and sets nodata.
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    // Read first as the default; a language other than "1" or "2" keeps this
                    // English text.
                    message = jsonObject1.getString("message");
                    Log.e("packged", response.toString());
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1"))
                        {
                            message =jsonObject1.getString("message");
                        }
                        else if (strLanguage.equalsIgnoreCase("2"))
                        {
                            message =jsonObject1.getString("message_ar");
                        }
                        // Rebuilt on every fetch. Every field uses getString, so one missing key
                        // aborts the whole parse: with three packages where the second lacks
                        // "cost", the loop throws at i = 1 and the screen shows no_data instead of
                        // a partial list.
                        arrPackged =new ArrayList<PackgedModel>();
                        JSONArray packages = jsonObject1.getJSONArray("packages");
                        for (int i = 0; i < packages.length(); i++) {
                            String packgedId = packages.getJSONObject(i).getString("id");
                            String packgedNamen = packages.getJSONObject(i).getString("package_name_en");
                            String packgedNamear = packages.getJSONObject(i).getString("package_name_ar");
                            String packgedValidity = packages.getJSONObject(i).getString("validity");
                            String packgedOfRides = packages.getJSONObject(i).getString("no_of_rides");
                            String packgedkilometers = packages.getJSONObject(i).getString("kilometers");
                            String packgedcost = packages.getJSONObject(i).getString("cost");

                            PackgedModel packgedModel =new PackgedModel(packgedId,packgedNamen,packgedNamear,packgedValidity,packgedOfRides,packgedkilometers,packgedcost);
                            arrPackged.add(packgedModel);
                        }

                    } else {
                        if (strLanguage.equalsIgnoreCase("1"))
                        {
                            message =jsonObject1.getString("message");
                        }
                        else if (strLanguage.equalsIgnoreCase("2"))
                        {
                            message =jsonObject1.getString("message_ar");
                        }
                    }
                    // Reached only when the response parsed without an exception, whether status
                    // was true or false.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Set even when parsing failed, because a request was attempted; nodata then tells
                // the two cases apart.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The isShowing check avoids dismissing a dialog that is already gone.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(ChoosePackageActivity.this,getString(R.string.no_data));
                } else {
                    // A true status binds the parsed list; a false one shows the localized server
                    // message.
                    if (status) {
                        packgedAdapter=new PackgedAdapter(ChoosePackageActivity.this,arrPackged);
                        rvPackgedList.setAdapter(packgedAdapter);

                    } else {
                        MessageToast.showToastMethod(ChoosePackageActivity.this,message);
                    }
                }
            } else {
                MessageToast.showToastMethod(ChoosePackageActivity.this,getString(R.string.check_net_connection));
            }
        }
    }



}
