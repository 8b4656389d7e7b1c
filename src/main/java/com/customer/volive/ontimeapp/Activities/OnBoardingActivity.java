/*
 * Runs the phone-number step of sign-in. It works out a default dialing code from the SIM and lets
 * the user pick another from a country list fetched from the server. It then posts the number to a
 * send-OTP or a forgot-password endpoint, chosen by the isComeFromForgot extra. Each network call
 * is an AsyncTask: doInBackground fills task fields and the shared netConnection and nodata flags,
 * and onPostExecute reads them to pick between a toast and the next activity. Country picks return
 * through onClickCallback, which overwrites the codes the requests send. Permission and
 * location-settings checks start at creation and are retried after the permission result.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.Adapters.RegionAdapter;
import com.customer.volive.ontimeapp.DataModels.AdapterCallBack;
import com.customer.volive.ontimeapp.DataModels.CountryModel;
import com.customer.volive.ontimeapp.DataModels.RegionModel;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.GPSTracker;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class OnBoardingActivity extends AppCompatActivity implements AdapterCallBack{

    private ImageButton nextButton;
    private TextView txtFacebook, phoneTxt1;
    private EditText mobileEdt;
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    /**
     * Request code passed to startResolutionForResult when the location-settings dialog is shown;
     * onActivityResult does not test for it.
     */
    static final Integer GPS_SETTINGS = 7;
    String strNumber, strLanguage, strParamToken, strParamName, strParamEmail,selectlang;
    ProgressDialog myDialog;
    String mobile;
    NetworkConnection nw;
    SessionManager sm;
    Typeface typeface;
    /**
     * strCountryCode is sent as country_code by sendOTp and starts as "966" in onCreate.
     * strPhoneCode stays empty unless the SIM lookup or a list pick sets it, and Next refuses to
     * submit while it is empty.
     */
    String strCountryCode = "", strPhoneCode = "";
    /**
     * Shared by all three tasks: doInBackground writes them and the same task's onPostExecute
     * reads them, so they only reflect the most recently finished request.
     */
    Boolean netConnection = false, nodata = false;
    boolean isFromForgot;
    CountryModel countryModel;
    /**
     * Request code for the batch permission request; onRequestPermissionsResult only acts on this
     * value.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Checked one by one in checkPermissions; only the ones not yet granted are requested.
     */
    String[] permissions = {WRITE_EXTERNAL_STORAGE, CAMERA, CALL_PHONE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
    LinearLayout layoutCountry;
    private TextView text;
    ImageView imgCountry;
    /**
     * Filled by getCountryList and indexed by the position onClickCallback receives, so the
     * adapter and the callback must see the same list.
     */
    ArrayList<RegionModel> regionModels = new ArrayList<>();
    Dialog dialog;
    TextView txtCountryCode;
    RecyclerView recyclerView;
    /**
     * Appended in step with regionModels for every country parsed, but these two lists are not
     * cleared when the list is reloaded.
     */
    ArrayList<String> array_regionid = new ArrayList<>();
    ArrayList<String> array_country_code = new ArrayList<>();
    LinearLayoutManager layoutManager;
    String countryid="";
    String code="";
    ImageView selectdrop_down;
    GPSTracker gpsTracker;
    String[] array_region,array_countryid;
    String selectedlang="";
    String country_ids="";


    /**
     * Built with the location-services API; it is connected in onStart and disconnected in onStop,
     * and askForGPS runs its settings check through it.
     */
    GoogleApiClient client;
    LocationRequest mLocationRequest;
    PendingResult<LocationSettingsResult> result;
    /**
     * Holds this activity so the task inside getCountryList can hand it to RegionAdapter as the
     * click target.
     */
    AdapterCallBack adapterCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_on_boarding);
        adapterCallBack = this;
        gpsTracker = new GPSTracker(this);
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).addApi(LocationServices.API).build();
        // Default country_code for sendOTp until the user picks a country from the list.
        strCountryCode = "966";
        nw = new NetworkConnection(this);
        sm = new SessionManager(this);
        HashMap<String, String> userDetail = sm.getUserDetails();
        strLanguage = userDetail.get("language");
        // A stored language of "1" asks the country list for "en"; any other stored value asks for
        // "ar".
        if (sm.getSingleField("language").equalsIgnoreCase("1")) {
            selectlang = "en";
        } else {
            selectlang = "ar";
        }
        // Decides at Next whether forgotPassword or sendOTp runs, and is passed on to the
        // verification screen.
        isFromForgot = getIntent().getBooleanExtra("isComeFromForgot", false);
        mobileEdt = (EditText) findViewById(R.id.mobile_edtxt);
        mobileEdt.setTypeface(typeface);
        nextButton = (ImageButton) findViewById(R.id.next_btn);
        txtFacebook = (TextView) findViewById(R.id.facebook_txt);
        phoneTxt1 = (TextView) findViewById(R.id.phoneTxt);
        layoutCountry = (LinearLayout) findViewById(R.id.layout_Country);
        txtCountryCode = (TextView) findViewById(R.id.txt_countryCode);
        imgCountry = (ImageView) findViewById(R.id.img_country);
        phoneTxt1.setTypeface(typeface);
        txtFacebook.setTypeface(typeface);
        txtCountryCode.setTypeface(typeface);
        text = (TextView) findViewById(R.id.spinnerTextView);
        selectdrop_down = (ImageView) findViewById(R.id.selectdrop_down);
        text.setTypeface(typeface);
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        manager.getSimCountryIso();
        Log.e("init: ", GetCountryZipCode());

        // When the SIM ISO matches an entry in the CountryCodes array, that entry's code becomes
        // strPhoneCode and a two-letter id is chosen: "91" gives "IN", "966" gives "SA", and any
        // other code also gives "IN". With no match both stay empty, and the user must pick a
        // country before Next will submit.
        if (!GetCountryZipCode().isEmpty()) {
            strPhoneCode = GetCountryZipCode();
            GetCountryZipCode();
            if (strPhoneCode.equalsIgnoreCase("91")) {
                country_ids = "IN";
            } else if (strPhoneCode.equalsIgnoreCase("966")) {
                country_ids = "SA";
            } else {
                country_ids = "IN";
            }
            Log.e("countryid", countryid);
            txtCountryCode.setText(strPhoneCode);
        }
        // Reverse-geocodes the tracker's position at creation time; the result may be null and is
        // only forwarded as the countryid extra to EmailActivity.
        code = getCountryName(OnBoardingActivity.this, gpsTracker.getLatitude(), gpsTracker.getLongitude());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: an empty number toasts first, then an empty phone code; only
                // when both are present does a request start.
                strNumber = mobileEdt.getText().toString();
                if (strNumber.isEmpty()) {
                    Toast.makeText(OnBoardingActivity.this, R.string.empty_number, Toast.LENGTH_SHORT).show();
                } else if (strPhoneCode.isEmpty()) {
                    Toast.makeText(OnBoardingActivity.this, R.string.empty_phonecode, Toast.LENGTH_SHORT).show();
                } else if (!isFromForgot) {

                    new sendOTp().execute();
                } else {
                    new forgotPassword().execute();
                }
            }
        });
        layoutCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Hashes each signing certificate with SHA, Base64-encodes the digest and logs it; a
        // missing package or algorithm is swallowed, so this never stops creation.
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);

                Log.e("MY KEY HASH:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }

        selectdrop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadSpinner();
            }
        });

        // The token-change callback does nothing, so token changes are observed but not acted on.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        // If all permissions are already granted, the settings check runs now. Otherwise it waits
        // for onRequestPermissionsResult.
        if (checkPermissions())
            askForGPS();

    }

    /**
     * Maps the SIM country ISO to a dialing code through R.array.CountryCodes. Each entry is read
     * as "code,ISO": for an entry "x,AB" and a SIM ISO of "ab", the upper-cased "AB" matches and
     * "x" is returned. The first match wins, and with no match the result is "".
     */
    public String GetCountryZipCode() {
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = manager.getSimCountryIso().toUpperCase();
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            // Assumes every entry holds a comma; index 1 is the ISO part and index 0 the value
            // returned.
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                Log.e("GetCountryZipCode: ", CountryZipCode);
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Builds a fresh cancelable dialog on every tap and shows it at once. The list inside stays
     * empty until getCountryList finishes and attaches the adapter.
     */
    private void loadSpinner() {
        dialog = new Dialog(OnBoardingActivity.this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recyculer_dialog); //your custom view.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycleview);
        layoutManager = new LinearLayoutManager(OnBoardingActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Runs asynchronously; it sets the adapter on this recyclerView, so recyclerView must be
        // assigned before this call.
        new getCountryList().execute();
        EmailActivity.slideDown(recyclerView, true);
        dialog.show();

    }

    //Permission function Starts//
    private boolean checkPermissions() {
        // Returns true only when all six permissions are granted. Otherwise it requests just the
        // missing ones under MULTIPLE_PERMISSIONS and returns false, so the caller must wait for
        // the result callback.
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // Only fine location is re-checked here. The settings check runs once it is
                // granted, whether or not the other permissions were allowed.
                if (grantResults.length > 0 && ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    askForGPS();
                    Log.e("onRequestPermissions", "");
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop, so the client is connected only while the activity
        // is started.
        client.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();
    }

    private void askForGPS() {
        // Describes a high-accuracy request polling every 30 * 1000 = 30000 ms and accepting
        // updates as often as 5 * 1000 = 5000 ms. It is used only to ask whether current device
        // settings can satisfy it.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Asks the settings check to always offer the enable dialog when location is off.
        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                // SUCCESS needs nothing more. RESOLUTION_REQUIRED shows the system dialog to
                // change settings, and a send failure is ignored. Any other status code falls
                // through with no action.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(OnBoardingActivity.this, GPS_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the Facebook callback manager only once it is set; every result is then
        // passed to the superclass.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Posts the number and phone code to the forgot-password endpoint. On success it opens
     * MobileVerificationActivity; on a false status it toasts the server message.
     */
    private class forgotPassword extends AsyncTask<Void, Void, Void> {
        String response = null, message;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared myDialog so onPostExecute can dismiss it; a later task
            // overwrites the reference.
            myDialog = DialogsUtils.showProgressDialog(OnBoardingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Without a connection no request is made and netConnection is false, so onPostExecute
            // shows the network toast.
            if (nw.isConnectingToInternet()) {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("API-KEY", "YOUR_API_KEY");
                    postData.put("mobile", strNumber);
                    postData.put("phone_code", strPhoneCode);
                    ServiceHandler serviceHandler = new ServiceHandler();
                    response = serviceHandler.callToServer(ApiUrl.strBaseUrl + ApiUrl.strForgotPassword, 2, postData);
                    // Any failure while building, sending or parsing, including a missing key,
                    // lands in the catch and sets nodata.
                    JSONObject object = new JSONObject(response);
                    status = object.getBoolean("status");
                    message = object.getString("message");
                    Log.e("strForgotPassword", response.toString());
                    // With language "2" the Arabic text replaces the default message; any other
                    // language keeps "message". Both branches of status do the same.
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = object.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = object.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = object.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = object.getString("message_ar");
                        }
                    }
                    // Reached only when parsing finished, so onPostExecute can trust status and
                    // message.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Set true whenever the device was online, even if the call failed; nodata tells
                // the two failure cases apart.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before any branch, so the progress dialog closes on every outcome.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(OnBoardingActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {

                        // Sends the typed number, the phone code and the forgot flag so the
                        // verification screen knows which flow it is in.
                        Intent intent = new Intent(OnBoardingActivity.this, MobileVerificationActivity.class);
                        intent.putExtra("TextBox", mobileEdt.getText().toString());
                        intent.putExtra("PhoneCode", strPhoneCode);
                        intent.putExtra("isComeFromForgot", isFromForgot);
                        startActivity(intent);
                    } else {
                        MessageToast.showToastMethod(OnBoardingActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(OnBoardingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }


    /**
     * Posts number, country_code and phone_code to the send-OTP endpoint. On a true status it
     * stores the returned user in the session and routes by the password and Registered fields.
     */
    private class sendOTp extends AsyncTask<Void, Void, Void> {

        /**
         * password starts as "" and is only replaced when status is true, which is also the only
         * case onPostExecute reads it.
         */
        String response = null, message, message_ar, email, username, image_path, password = "", user_id;
        boolean status, Registered;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(OnBoardingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("API-KEY", "YOUR_API_KEY");
                    postData.put("mobile", strNumber);
                    // Unlike forgotPassword, this request also sends strCountryCode.
                    postData.put("country_code", strCountryCode);
                    postData.put("phone_code", strPhoneCode);
                    ServiceHandler serviceHandler = new ServiceHandler();
                    response = serviceHandler.callToServer(ApiUrl.strBaseUrl + ApiUrl.strSendOtp, 2, postData);
                    Log.e("ParamSEND", postData.toString());
                    JSONObject object = new JSONObject(response);
                    status = object.getBoolean("status");
                    message = object.getString("message");
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = object.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = object.getString("message_ar");
                        }

                        // These keys are required on success: if any is missing the catch sets
                        // nodata, and the session below is not written.
                        Registered = object.getBoolean("Registered");
                        email = object.getString("email");
                        username = object.getString("name");
                        password = object.getString("password");
                        user_id = object.getString("user_id");
                        System.out.println("user_id"+user_id);

                        // The session is written in the background thread before any navigation,
                        // so later screens can read the user details.
                        sm.createLoginSession(user_id, email, username, password, "", false);
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = object.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = object.getString("message_ar");
                        }
                    }
                    // Only reached when every required key parsed, so status, password and
                    // Registered are consistent for onPostExecute.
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(OnBoardingActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // Routing on success: an empty password goes to EmailActivity. A password
                        // with Registered true goes to WelcomeActivity with only the number. A
                        // password with Registered false goes to EmailActivity with the same
                        // extras as the first case.
                        if (password.isEmpty()) {
                            Intent intent = new Intent(OnBoardingActivity.this, EmailActivity.class);
                            intent.putExtra("TextBox", mobileEdt.getText().toString());
                            intent.putExtra("PhoneCode", strPhoneCode);
                            intent.putExtra("countryid", code);
                             intent.putExtra("country_ids", country_ids);
                            intent.putExtra("user_id", user_id);
                            startActivity(intent);
                        } else {
                            if (Registered) {
                                Intent intent = new Intent(OnBoardingActivity.this, WelcomeActivity.class);
                                intent.putExtra("number", mobileEdt.getText().toString());
                                System.out.println(" no password password");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OnBoardingActivity.this, EmailActivity.class);
                                intent.putExtra("TextBox", mobileEdt.getText().toString());
                                intent.putExtra("countryid", code);
                                intent.putExtra("PhoneCode", strPhoneCode);
                                intent.putExtra("country_ids", country_ids);
                                intent.putExtra("user_id", user_id);
                                startActivity(intent);
                            }
                        }
                    } else {
                        MessageToast.showToastMethod(OnBoardingActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(OnBoardingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     * Returns the ISO country code of the first address the geocoder finds for the point. It
     * returns null when nothing is found or the lookup throws IOException.
     */
    public static String getCountryName(Context context, double latitude, double longitude) {
        String countryName = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                countryName = addresses.get(0).getCountryCode();
            }
        } catch (IOException ignored) {
        }
        return countryName;
    }
    /**
     * Fetches the selectable countries and fills regionModels. When the response status is true it
     * attaches a RegionAdapter to the dialog's list, with this activity as the click callback.
     */
    private class getCountryList extends AsyncTask<Void, Void, Void> {
        String response = null, imgbase_path;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(OnBoardingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {
                JSONObject postData = new JSONObject();
                try {
                    ServiceHandler serviceHandler = new ServiceHandler();
                    // Cleared before the request, so a failed reload leaves the list empty rather
                    // than stale.
                    regionModels.clear();
                    // Parameters travel in the query string, with lang taken from selectlang;
                    // postData stays empty.
                    response = serviceHandler.callToServer(ApiUrl.strBaseUrl + "country_codes?" + "API-KEY=" + "YOUR_API_KEY" + "&" + "lang=" + selectlang, 1, postData);
                    System.out.println("city : " + response);
                    JSONObject object = new JSONObject(response);
                    status = object.getBoolean("status");
                     JSONObject    jsonObject = object.getJSONObject("data");
                    imgbase_path = jsonObject.getString("image_path");
                    // Each country needs country_code, dialing_code and image; a missing key
                    // aborts the whole loop into the catch, leaving only the entries parsed so
                    // far.
                    JSONArray jsonArray = jsonObject.getJSONArray("countries");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String strcountryCode = jsonObject1.getString("country_code");
                        String strDialingCode = jsonObject1.getString("dialing_code");
                        // The image URL is the base path plus the file name, so image_path "p/"
                        // and image "f.png" give "p/f.png".
                        String strimage = imgbase_path + jsonObject1.getString("image");

                        RegionModel regionModel = new RegionModel(strcountryCode, strDialingCode, strimage);
                        array_regionid.add(strcountryCode); // Store Country Ids in array
                        array_country_code.add(strDialingCode);
                        regionModels.add(regionModel);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(OnBoardingActivity.this, getString(R.string.no_data));
                } else {

                    // A false status attaches no adapter and shows no message, so the dialog stays
                    // open with an empty list.
                    if (status) {
                        RegionAdapter regionAdapter = new RegionAdapter(OnBoardingActivity.this, adapterCallBack, regionModels, "yes");
                        recyclerView.setAdapter(regionAdapter);
                    }


                }
            } else {
                MessageToast.showToastMethod(OnBoardingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     * Called by RegionAdapter with the tapped row. It closes the dialog and copies the chosen
     * model into the fields that the next sendOTp or forgotPassword request will send.
     */
    @Override
    public void onClickCallback(int position) {
        dialog.dismiss();
        // Valid only while regionModels still holds the list the adapter was built from.
        RegionModel regionModel = regionModels.get(position);
        txtCountryCode.setText(regionModel.getName());
        // The model's name value becomes both the phone code and the country code, and its id
        // becomes country_ids, which overrides the SIM-based defaults from onCreate.
        strPhoneCode = regionModel.getName();
        strCountryCode = regionModel.getName();
        countryid = regionModel.getId();
        country_ids = regionModel.getId();

        // Loads the flag image from the URL stored on the model into the country icon.
        Glide.with(this).load(regionModel.getIs_unep()).into(imgCountry);
    }
}
