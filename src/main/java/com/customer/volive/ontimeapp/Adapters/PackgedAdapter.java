/*
 * Binds package models to rows and works as a single-choice list. Which row is expanded lives only
 * in each model's isLayoutVisible flag, so it survives view recycling. A tap writes the choice
 * into ChoosePackageActivity's static fields for that screen to read later, and the adapter keeps
 * no selected index of its own. The list is the caller's own object, not a copy.
 */
package com.customer.volive.ontimeapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.ChoosePackageActivity;
import com.customer.volive.ontimeapp.DataModels.PackgedModel;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.ArrayList;

/**
 * A row per package: name in the session language and cost; a tap chooses the package for
 * ChoosePackageActivity and opens its details (validity, rides, kilometers), closing the others.
 */
public class PackgedAdapter extends RecyclerView.Adapter<PackgedAdapter.ViewHolder> {

    Context context;
    ArrayList<PackgedModel> list;
    SessionManager sm;
    String strLanguage;

    public PackgedAdapter(Context context, ArrayList<PackgedModel> list) {
        this.context = context;
        this.list = list;
        sm = new SessionManager(context);
        // Read once here, so a language change needs a new adapter. "2" shows Arabic names and any
        // other value English ones.
        strLanguage = sm.getSingleField("language");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_packged, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PackgedModel model = list.get(position);
        if (strLanguage.equalsIgnoreCase("2")) {
            holder.txtName.setText(model.getPackage_name_ar());
        } else {
            holder.txtName.setText(model.getPackage_name_en());
        }
        // For example, a cost of "100" shows as "SAR 100".
        holder.txtCost.setText("SAR " + model.getCost());
        // Each of these three lines fills the placeholder of a string resource with the model's
        // value.
        holder.txtValidity.setText(context.getString(R.string.util_package_validity, model.getValidity()));
        holder.txtRides.setText(context.getString(R.string.util_package_rides, model.getNo_of_rides()));
        holder.txtKilometers.setText(context.getString(R.string.util_package_kilometers, model.getKilometers()));
        // Visibility is set on every bind because a recycled holder would otherwise keep the
        // previous row's state.
        holder.layoutDetails.setVisibility(model.isLayoutVisible() ? View.VISIBLE : View.GONE);

        // The listener is rebuilt on each bind so it captures this row's model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package list has no separate code, so the package id serves as its code.
                ChoosePackageActivity.isPackgedSelect = true;
                ChoosePackageActivity.strPackageId = model.getId();
                ChoosePackageActivity.strPackageCode = model.getId();
                ChoosePackageActivity.strPackgeAmount = model.getCost();
                // Compared by reference, so exactly one model ends up flagged and all others
                // cleared. Tapping the row that is already open keeps it open.
                for (PackgedModel packged : list) {
                    packged.setLayoutVisible(packged == model);
                }
                // The whole list is redrawn because the row that was open before can be anywhere.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtCost, txtValidity, txtRides, txtKilometers;
        LinearLayout layoutDetails;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_rowPackged_name);
            txtCost = (TextView) itemView.findViewById(R.id.txt_rowPackged_cost);
            txtValidity = (TextView) itemView.findViewById(R.id.txt_rowPackged_validity);
            txtRides = (TextView) itemView.findViewById(R.id.txt_rowPackged_rides);
            txtKilometers = (TextView) itemView.findViewById(R.id.txt_rowPackged_kilometers);
            layoutDetails = (LinearLayout) itemView.findViewById(R.id.layout_rowPackged_details);
        }
    }
}
