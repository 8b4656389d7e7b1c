/*
 * Fetches the customer's scheduled trips from the customer_scheduled_history endpoint and binds
 * them to a RecyclerView. onCreateView reads the user id and language from SessionManager, sets up
 * the list with a vertical layout and dividers, and starts getSheduled. The task shows a progress
 * dialog, then requests and parses the JSON into arrSheduled off the main thread. On the main
 * thread it either sets a SheduledAdapter or shows a toast chosen by the netConnection and nodata
 * flags and the server status. Those flags and the list are fragment fields shared between the
 * task's background and main-thread steps.
 */
package com.customer.volive.ontimeapp.Fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.customer.volive.ontimeapp.Adapters.SheduledAdapter;
import com.customer.volive.ontimeapp.DataModels.SheduledModel;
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

/**
 * Lists the signed-in customer's scheduled trips from the server. The flow matches the history
 * screen.
 */
public class SheduledFragment extends Fragment {

    /**
     * These fields are filled in onCreateView and by getSheduled. netConnection and nodata record
     * the task's outcome, and only onPostExecute reads them.
     */
    NetworkConnection nw;
    SessionManager sm;
    RecyclerView rvSheduledList;
    ProgressDialog myDialog;
    String strUserId;
    Boolean netConnection = false;
    Boolean nodata = false;
    String  strLanguage;
    /**
     * The list outlives the view, so each task run clears it before refilling, and the adapter
     * wraps this same instance.
     */
    ArrayList<SheduledModel>arrSheduled = new ArrayList<>();
    SheduledAdapter sheduledAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater. inflate(R.layout.fragment_sheduled,container,false);

        sm = new SessionManager(getActivity());
        nw  = new NetworkConnection(getActivity());

        // strLanguage later picks between the message and message_ar fields of the reply; the task
        // reads it without a null check.
        HashMap<String, String> user = sm.getUserDetails();
        strUserId = user.get("id");
        strLanguage = user.get("language");

        rvSheduledList = (RecyclerView)view.findViewById(R.id.rv_fragment_Sheduled);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSheduledList.setLayoutManager(layoutManager);
        rvSheduledList.setItemAnimator(new DefaultItemAnimator());
        rvSheduledList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // A fresh task starts each time the view is created, after strUserId and strLanguage are
        // set, because the task reads both.
        new getSheduled().execute();

        return view;
    }

    /**
     * Results pass through fields rather than the Void return: doInBackground writes them off the
     * main thread and onPostExecute reads them on it.
     */
    private class getSheduled extends AsyncTask<Void, Void, Void> {
        String response = null;
        /**
         * A new task instance starts with status false, so a failed parse never leaves a true
         * status behind.
         */
        boolean status;
        String message,message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in myDialog so that onPostExecute can dismiss it.
            myDialog = DialogsUtils.showProgressDialog(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // With no connection the request is skipped, and netConnection false selects the
            // check-connection toast.
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                // The user id from the session goes straight into the query string.
                String url = ApiUrl.strBaseUrl + "customer_scheduled_history?user_id="+strUserId+"&API-KEY=YOUR_API_KEY";
                try {
                    ServiceHandler sh = new ServiceHandler();
                    // A thrown exception from the call or from any JSON read below lands in the
                    // catch and sets nodata.
                    response = sh.callToServer(url, 1, jsonObject);
                    JSONObject object = new JSONObject(response);
                    status = object.getBoolean("status");
                    // Kept as the fallback text for language values other than "1" or "2"; if the
                    // key is missing the reply is treated as no data.
                    message = object.getString("message");
                    Log.e("Shedula",response.toString());
                    if (status) {

                        // "1" keeps message and "2" replaces it with message_ar; the same choice
                        // is made on the false-status path below.
                        if (strLanguage.equalsIgnoreCase("1"))
                            message = object.getString("message");
                        else if (strLanguage.equalsIgnoreCase("2"))
                            message = object.getString("message_ar");

                        // Cleared so that running the task again does not duplicate rows already
                        // in the list.
                        arrSheduled.clear();
                        // The array is read under the key History here too; a missing key throws
                        // and ends in the no-data toast.
                        JSONArray jsonArray = object.getJSONArray("History");
                        // Each entry needs all twelve keys. If one is missing, earlier entries
                        // stay in arrSheduled but no adapter is set, because nodata becomes true.
                        // An empty array gives an empty adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String strId = jsonArray.getJSONObject(i).getString("id");
                            String strTripId = jsonArray.getJSONObject(i).getString("trip_id");
                            String strFromAdd = jsonArray.getJSONObject(i).getString("from_address");
                            String strFromLat = jsonArray.getJSONObject(i).getString("from_latitude");
                            String strFromLon = jsonArray.getJSONObject(i).getString("from_longitude");
                            String strToAdd = jsonArray.getJSONObject(i).getString("to_address");
                            String strToLat = jsonArray.getJSONObject(i).getString("to_latitude");
                            String strToLon = jsonArray.getJSONObject(i).getString("to_longitude");
                            String strReqTime = jsonArray.getJSONObject(i).getString("req_time");
                            String strFare = jsonArray.getJSONObject(i).getString("fare");
                            String strTripStatus = jsonArray.getJSONObject(i).getString("trip_status");
                            String strTripStatusAr = jsonArray.getJSONObject(i).getString("trip_status_ar");
                            SheduledModel sheduledModel = new SheduledModel(strId, strTripId, strFromAdd, strFromLat, strFromLon, strToAdd,
                                    strToLat, strToLon, strReqTime, strFare, strTripStatus,strTripStatusAr);
                            arrSheduled.add(sheduledModel);
                        }
                    } else {
                        // With a false status arrSheduled is not touched; only the toast text is
                        // picked.
                        if (strLanguage.equalsIgnoreCase("1"))
                            message = object.getString("message");
                        else if (strLanguage.equalsIgnoreCase("2"))
                            message = object.getString("message_ar");
                    }
                    // Reset because the field may still be true from an earlier run; this line
                    // runs only after a full parse.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // True even after a parse failure, since the network was reachable, so
                // onPostExecute shows no-data rather than the connection toast.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user may have left this screen while the request ran; nothing is shown then.
            if (!isAdded())
                return;
            // Dismissed before any toast or adapter change so the dialog never outlasts the
            // request.
            if (myDialog.isShowing())
                myDialog.dismiss();
            // Checks go in the order connection, parse failure, then status. For example, status
            // false with message "x" ends in a toast of "x".
            if (netConnection) {
                if (nodata)
                    MessageToast.showToastMethod(getActivity(), getString(R.string.no_data));
                else if (status) {
                    // A new adapter is built on each success and wraps arrSheduled directly.
                    sheduledAdapter = new SheduledAdapter(getActivity(),arrSheduled);
                    rvSheduledList.setAdapter(sheduledAdapter);

                } else
                    MessageToast.showToastMethod(getActivity(), message);
            } else {
                // Reached only when the connectivity check failed and no request was sent.
                MessageToast.showToastMethod(getActivity(), getString(R.string.check_net_connection));
            }
        }
    }



}
