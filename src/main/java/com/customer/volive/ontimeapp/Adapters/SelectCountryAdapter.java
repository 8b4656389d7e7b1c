/*
 * Shows a RecyclerView list of country names, one TextView per row, taken from the CountryModel
 * list passed in. The constructor builds a NetworkConnection and a SessionManager from the
 * context, and binding reads the "language" session field into strLanguage. The nested AsyncTask
 * reads strLanguage and strCountryCode to fetch vehicle types for a country. It replaces the
 * contents of the static RatesActivity.regionModels with one CountryModel per vehicle, then shows
 * a toast for a missing connection, a parse failure or a non-success status.
 */
package com.customer.volive.ontimeapp.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.RatesActivity;
import com.customer.volive.ontimeapp.DataModels.CountryModel;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCountryAdapter extends RecyclerView.Adapter<SelectCountryAdapter.ViewHolder> {

    Context context;
    ArrayList<CountryModel> list;
    ProgressDialog myDialog;
    NetworkConnection nw;
    /**
     * Both flags are written in doInBackground and read in onPostExecute; AsyncTask runs those two
     * steps in that order, so the UI step sees the background results.
     */
    Boolean netConnection = false, nodata = false;
    SessionManager sessionManager;
    String strLanguage, strCountryCode;

    public SelectCountryAdapter(Context context, ArrayList<CountryModel> list) {
        this.context = context;
        this.list = list;
        nw = new NetworkConnection(context);
        sessionManager = new SessionManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_country, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Re-read on every bind, so the shared strLanguage field always holds the latest session
        // value that the background task will use.
        strLanguage = sessionManager.getSingleField("language");
        final CountryModel model = list.get(position);
        holder.txtCountryName.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtCountryName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCountryName = (TextView) itemView.findViewById(R.id.txt_itemSelectCountry_name);
        }
    }

    /**
     * The background step does the request and parsing. The UI step only picks which toast to show
     * from netConnection, nodata, status and message.
     */
    private class getVehical extends AsyncTask<Void, Void, Void> {
        String response = null, status, message, message_ar;
        String time, distance, minimum, fare, waiting_per_hour, moving_per_km, starting_sar, airport_surcharge;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // strCountryCode is appended to the query string as it stands. If the field
                    // was never assigned, the literal text "null" is sent.
                    String url = ApiUrl.strBaseUrl + "get_vehicles_by_country?country_code=" + strCountryCode + "&API-KEY=YOUR_API_KEY";
                    Log.e("url", url);

                    ServiceHandler sh = new ServiceHandler();
                    response = sh.callToServer(url, 1, jsonObject);
                    JSONObject jobj = null;
                    // If the response is null or not valid JSON, this throws. Control then jumps
                    // to the catch, which sets nodata so the no-data toast appears.
                    jobj = new JSONObject(response);
                    status = jobj.getString("status");
                    message = jobj.getString("message");

                    Log.e("getRates", response.toString());

                    // A status of "1" is the only value treated as success. Any other value keeps
                    // the localized message for the toast.
                    if (status.equalsIgnoreCase("1")) {

                        // Language "1" keeps the English message and "2" switches to message_ar.
                        // Any other value, or null, leaves the English message read above; a null
                        // strLanguage throws here and lands in the catch.
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jobj.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jobj.getString("message_ar");
                        }

                        // The static list is cleared before filling, so it holds only this
                        // response's vehicles. If parsing fails partway, it keeps whatever was
                        // added before the failure.
                        RatesActivity.regionModels.clear();
                        JSONArray jsonArray = jobj.getJSONArray("Vehcile_types");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            String strVehicleType = jsonArray.getJSONObject(i).getString("type_en");
                            String strVehicleId = jsonArray.getJSONObject(i).getString("id");

                            // The vehicle id and its English type name fill the first and third
                            // constructor arguments. The other three arguments are empty strings.
                            CountryModel countryModel = new CountryModel(strVehicleId, "", strVehicleType, "", "");
                            RatesActivity.regionModels.add(countryModel);

                        }
                    } else {

                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jobj.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jobj.getString("message_ar");
                        }
                    }

                    // This is reached only when every JSON read above succeeded. Any exception
                    // skips it and sets nodata to true instead.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }

                // This is set even when parsing failed. In that case nodata, not netConnection,
                // decides the message.
                netConnection = true;

            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (netConnection) {

                if (nodata) {
                    MessageToast.showToastMethod(context, context.getString(R.string.no_data));
                } else {

                    // On success no toast is shown; the result is only the refilled
                    // RatesActivity.regionModels.
                    if (status.equalsIgnoreCase("1")) {

                    } else {
                        MessageToast.showToastMethod(context, message);
                    }
                }
            } else {

                MessageToast.showToastMethod(context, context.getString(R.string.check_net_connection));

            }

        }
    }
}
