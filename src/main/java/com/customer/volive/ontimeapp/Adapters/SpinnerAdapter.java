/*
 * Fills spinner rows from two parallel arrays, showing the string and the image resource at the
 * same index in the spinner_layout row layout.
 */
package com.customer.volive.ontimeapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private Context ctx;
    private String[] contentArray;
    private Integer[] imageArray;

    public SpinnerAdapter(Context context, int textViewResourceId, String[] objects, Integer[] imageArray) {
        // The textViewResourceId argument is not used; the layout and TextView id are fixed here.
        super(context, R.layout.spinner_layout, R.id.spinnerTextView, objects);
        ctx = context;
        contentArray = objects;
        this.imageArray = imageArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is. A new one is inflated only when none is supplied.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.spinner_layout, null);
        }
        TextView tv = (TextView) row.findViewById(R.id.spinnerTextView);
        tv.setText(contentArray[position]);

        ImageView img = (ImageView) row.findViewById(R.id.spinnerImages);
        // imageArray must have an entry for every index in objects. A shorter array throws
        // ArrayIndexOutOfBoundsException at this line.
        img.setImageResource(imageArray[position]);


        return row;
    }
}
