/*
 * Binds scheduled trips into rows, each showing the trip date, the fare prefixed with "SAR ", a
 * status localized by the session language, and a static map image of the trip's start point
 * loaded with Glide. Tapping a row opens MyRideDeatailsActivity with the trip id, but only when
 * the English status equals "Accepted"; otherwise a toast is shown.
 */
package com.customer.volive.ontimeapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.customer.volive.ontimeapp.Activities.MyRideDeatailsActivity;
import com.customer.volive.ontimeapp.DataModels.SheduledModel;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SheduledAdapter extends RecyclerView.Adapter<SheduledAdapter.MyViewHolder> {

    Context context;
    ArrayList<SheduledModel> arrCategory;
    SessionManager sm;
    String strLanguage;

    public SheduledAdapter(Context context, ArrayList<SheduledModel> arrCategory) {
        this.context = context;
        this.arrCategory = arrCategory;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sheduled, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A new SessionManager is created and the user details are read on every bind. A null
        // language value would throw at the comparison below.
        sm = new SessionManager(context);
        HashMap<String, String> user = sm.getUserDetails();
        strLanguage = user.get("language");

        final SheduledModel model = arrCategory.get(position);
        holder.txtDate.setText(model.getTrip_date());
        holder.txtPrice.setText("SAR " + model.getFare());

        // When the language is neither "1" nor "2", the status text is left unchanged.
        if (strLanguage.equalsIgnoreCase("1")) {
            holder.txtStatus.setText(model.getTrip_status());
        } else if (strLanguage.equalsIgnoreCase("2")) {
            holder.txtStatus.setText(model.getTrip_status_ar());
        }

        // Builds a 300x300 static map image at zoom 17 with a marker at the trip's from_latitude
        // and from_longitude. Example: coordinates 24.7 and 46.6 give
        // "...markers=icon:...|24.7,46.6&key=...".
        String strImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=17&size=300x300&markers=icon:http://assets.example/ontime/assets/icon/my_location.png|" + model.getFrom_latitude() + "," + model.getFrom_longitude() + "&key=YOUR_GOOGLE_MAPS_API_KEY";
        Glide.with(context).load(strImageUrl).into(holder.imgMap);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check always uses the English status, whichever language is being displayed.
                if (model.getTrip_status().equalsIgnoreCase("Accepted")) {
                    Intent intent = new Intent(context, MyRideDeatailsActivity.class);
                    // Uses the position captured at bind time, so it names the trip that was at
                    // that index when the row was bound.
                    intent.putExtra("tripid", arrCategory.get(position).getTrip_id());
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.not_accepted_req, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrCategory.size();
    }

    /**
     * Each position becomes its own view type, so a holder is only reused for the same position
     * and never for another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtDate, txtPrice, txtStatus;
        ImageView imgMap;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txt_rowSheduled_Date);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_rowSheduled_Price);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_rowSheduled_Status);
            imgMap = (ImageView) itemView.findViewById(R.id.img_rowSheduled_map);

        }
    }
}
