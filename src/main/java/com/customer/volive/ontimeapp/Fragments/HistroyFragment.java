/*
 * Fetches the signed-in customer's trip history from the server and shows it as a vertical list.
 * onCreateView reads the user id and language from SessionManager, sets up the RecyclerView and
 * starts the getHistory task. The task shows a progress dialog, calls customer_history and parses
 * the reply into HistoryModel objects in arrHistory off the main thread. Back on the main thread
 * it either attaches a HistoryAdapter or shows a toast. The fields netConnection, nodata and
 * arrHistory carry the background result to onPostExecute, so they must be written before
 * doInBackground returns.
 */
package com.customer.volive.ontimeapp.Fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.customer.volive.ontimeapp.Adapters.HistoryAdapter;
import com.customer.volive.ontimeapp.DataModels.HistoryModel;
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

public class HistroyFragment extends Fragment {

    /**
     * These fields are filled in onCreateView and by the getHistory task. netConnection and nodata
     * are the task's outcome flags, and only onPostExecute reads them.
     */
    NetworkConnection nw;
    SessionManager sm;
    RecyclerView rvHistoryList;
    ProgressDialog myDialog;
    String strUserId;
    Boolean netConnection = false;
    Boolean nodata = false;
    String strLanguage;
    /**
     * The list lives as long as the fragment, not the view, so the task clears it before
     * refilling. The adapter is given this same list instance.
     */
    ArrayList<HistoryModel> arrHistory = new ArrayList<>();
    HistoryAdapter historyAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_histroy,container,false);

        sm = new SessionManager(getActivity());
        nw  = new NetworkConnection(getActivity());

        // The language value picks which server message field is shown later; the task reads
        // strLanguage without checking it for null.
        HashMap<String, String> user = sm.getUserDetails();
        strUserId = user.get("id");
        strLanguage = user.get("language");

        rvHistoryList = (RecyclerView)view.findViewById(R.id.rv_fragment_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvHistoryList.setLayoutManager(layoutManager);
        rvHistoryList.setItemAnimator(new DefaultItemAnimator());
        rvHistoryList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Runs on every view creation, so coming back to this screen reloads the list; strUserId
        // and strLanguage must be set before this line because the task reads them.
        new  getHistory().execute();
        return view;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs off it;
     * results travel through fields, not through the Void return value.
     */
    private class getHistory extends AsyncTask<Void, Void, Void> {
        String response = null;
        /**
         * Set in doInBackground and read in onPostExecute; a new task instance starts with status
         * false.
         */
        boolean status;
        String message,message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the fragment field so that onPostExecute can dismiss it.
            myDialog = DialogsUtils.showProgressDialog(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Without a connection no request is made, and netConnection false leads to the
            // check-connection toast.
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                String url = ApiUrl.strBaseUrl + "customer_history?user_id="+strUserId+"&API-KEY=YOUR_API_KEY";
                try {
                    ServiceHandler sh = new ServiceHandler();
                    // Any failure here or in the parsing below, such as a reply that is not JSON
                    // or a missing key, jumps to the catch and sets nodata.
                    response = sh.callToServer(url, 1, jsonObject);
                    JSONObject object = new JSONObject(response);
                    status = object.getBoolean("status");
                    // Read before the language check and kept as the fallback for any language
                    // value other than "1" or "2"; if this key is absent the whole reply counts as
                    // no data.
                    message = object.getString("message");
                    Log.e("history",response.toString());
                    if (status) {

                        // Language "1" keeps the message field and "2" swaps in message_ar, so
                        // with "2" the toast or success path uses the message_ar text.
                        if (strLanguage.equalsIgnoreCase("1"))
                            message = object.getString("message");
                        else if (strLanguage.equalsIgnoreCase("2"))
                            message = object.getString("message_ar");

                        // Cleared first so that a second run of the task does not append
                        // duplicates to the list the adapter shows.
                        arrHistory.clear();
                        JSONArray jsonArray = object.getJSONArray("History");
                        // Each entry must hold all twelve keys. One missing key throws, leaving
                        // the entries added so far in the list while onPostExecute takes the
                        // no-data branch. An empty History array gives an empty list and an empty
                        // adapter.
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
                            HistoryModel historyModel = new HistoryModel(strId, strTripId, strFromAdd, strFromLat, strFromLon, strToAdd,
                                    strToLat, strToLon, strReqTime, strFare, strTripStatus,strTripStatusAr);
                            arrHistory.add(historyModel);
                        }
                    } else {
                        // On a false status the list is left untouched and only the toast text is
                        // chosen.
                        if (strLanguage.equalsIgnoreCase("1"))
                            message = object.getString("message");
                        else if (strLanguage.equalsIgnoreCase("2"))
                            message = object.getString("message_ar");
                    }
                    // Reset here because the field keeps its value from an earlier run; reaching
                    // this line means the reply parsed fully.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Set even when parsing failed, because the network was reachable; this keeps the
                // no-data toast apart from the connection toast.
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
            if (myDialog.isShowing())
                myDialog.dismiss();
            // Checks go in this order: connection, then parse failure, then the server status. For
            // example, a reply with status false and message "x" reaches the last branch and
            // toasts "x".
            if (netConnection) {
                if (nodata)
                    MessageToast.showToastMethod(getActivity(), getString(R.string.no_data));
                else if (status) {
                    // A new adapter is made on each success and wraps arrHistory itself.
                    historyAdapter = new HistoryAdapter(getActivity(),arrHistory);
                    rvHistoryList.setAdapter(historyAdapter);

                } else{
                    System.out.println("historyAdapter");
                    MessageToast.showToastMethod(getActivity(), message);
                }
            } else {
                // Shown only when the connectivity check failed before any request.
                MessageToast.showToastMethod(getActivity(), getString(R.string.check_net_connection));
            }
        }
    }
}
