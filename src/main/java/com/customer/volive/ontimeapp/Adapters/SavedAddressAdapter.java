/*
 * Each tap ends the hosting activity with RESULT_OK and that row's address. The adapter therefore
 * has to be built with that activity as its context, since the tap casts the context to Activity.
 * Coordinates are passed exactly as the model returns them.
 */
package com.customer.volive.ontimeapp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.customer.volive.ontimeapp.DataModels.SavedAddressModel;
import com.customer.volive.ontimeapp.R;

import java.util.ArrayList;

/**
 * A row per saved address; a tap returns it to the caller of the search screen (the context) with
 * the same extras as its place search: "Address", "latitude", "longitute".
 */
public class SavedAddressAdapter extends RecyclerView.Adapter<SavedAddressAdapter.ViewHolder> {

    Context context;
    ArrayList<SavedAddressModel> list;

    public SavedAddressAdapter(Context context, ArrayList<SavedAddressModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SavedAddressModel model = list.get(position);
        holder.txtAddress.setText(model.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // These keys, including the spelling "longitute", match the place search on the
                // same screen, so the caller reads one set of keys for both paths.
                returnIntent.putExtra("Address", model.getAddress());
                returnIntent.putExtra("latitude", model.getLattitude());
                returnIntent.putExtra("longitute", model.getLongitude());
                // This cast fails with a ClassCastException if the adapter was given a
                // non-Activity context.
                Activity activity = (Activity) context;
                // The result is set before finish() so it reaches the caller.
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            txtAddress = (TextView) itemView.findViewById(R.id.txt_rowSavedAddress_address);
        }
    }
}
