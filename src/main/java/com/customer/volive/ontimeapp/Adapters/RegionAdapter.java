/*
 * Shows names from the caller's list and leaves the meaning of a choice to the caller. A click
 * reports only a position, which the callback maps back to its own list. withImage decides for the
 * whole adapter whether the image view is shown and filled by Glide.
 */
package com.customer.volive.ontimeapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.customer.volive.ontimeapp.DataModels.AdapterCallBack;
import com.customer.volive.ontimeapp.DataModels.RegionModel;
import com.customer.volive.ontimeapp.R;

import java.util.ArrayList;

/**
 * Rows of names for a picker dialog; with withImage "yes" each row also shows the flag image whose
 * URL the model keeps in is_unep. A tap hands the row's position to the callback.
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    Context context;
    AdapterCallBack callBack;
    ArrayList<RegionModel> list;
    /**
     * Compared with "yes" ignoring case; any other value hides the image on every row.
     */
    String withImage;

    public RegionAdapter(Context context, AdapterCallBack callBack, ArrayList<RegionModel> list, String withImage) {
        this.context = context;
        this.callBack = callBack;
        this.list = list;
        this.withImage = withImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_region, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RegionModel model = list.get(position);
        holder.txtName.setText(model.getName());
        // Both branches set visibility so a recycled row does not keep an image from an earlier
        // bind.
        if (withImage.equalsIgnoreCase("yes")) {
            holder.imgFlag.setVisibility(View.VISIBLE);
            // Glide loads the URL asynchronously; a new load into the same view replaces any
            // earlier request.
            Glide.with(context).load(model.getIs_unep()).into(holder.imgFlag);
        } else {
            holder.imgFlag.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it stays correct if rows
                // have shifted since. It can be RecyclerView.NO_POSITION (-1) while the layout is
                // changing.
                callBack.onClickCallback(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_rowRegion_name);
            imgFlag = (ImageView) itemView.findViewById(R.id.img_rowRegion_flag);
        }
    }
}
