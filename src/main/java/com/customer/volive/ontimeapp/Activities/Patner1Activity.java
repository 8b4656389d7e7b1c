/*
 * Shows a form screen with a title, four labels, a button and phone and PIN inputs, all set to the
 * bold Ubuntu font loaded from assets. No listeners are attached here, so the only behaviour is
 * the toolbar up arrow, which acts as the back button.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;

public class Patner1Activity extends AppCompatActivity {

    Typeface typeface, typefaceLight;
    TextView tittle, subtxt;
    TextView txtView1, txtView2, txtView3, txtView4;
    Button logoBtn;
    EditText phoneEdtTxt, pinCodeEdtTxt;
    Dialog dailog1;
    ImageView add_card;
    TextView redeemvoucher, dailog_redeemvoucher;
    TextView addtxt, savetxt, notxt;
    ImageView patnerImage;
    Dialog dialog, dialog2;
    TextView cancel_txt, applycode, cancel_apply;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patner_1);

        // The toolbar becomes the action bar with its title and subtitle cleared, leaving the up
        // arrow as its visible control.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        // Each createFromAsset call reads the font file from assets, and a missing file makes it
        // throw at start-up.
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        tittle = (TextView) findViewById(R.id.tt_back1);
        txtView1 = (TextView) findViewById(R.id.txt_id1);
        txtView2 = (TextView) findViewById(R.id.txt_id2);
        txtView3 = (TextView) findViewById(R.id.txt_id3);
        txtView4 = (TextView) findViewById(R.id.txt_id4);
        logoBtn = (Button) findViewById(R.id.btn_id);
        phoneEdtTxt = (EditText) findViewById(R.id.edtTxt_id1);
        pinCodeEdtTxt = (EditText) findViewById(R.id.edtTxt_id2);
        tittle.setTypeface(typeface);
        txtView1.setTypeface(typeface);
        txtView2.setTypeface(typeface);
        txtView3.setTypeface(typeface);
        txtView4.setTypeface(typeface);
        logoBtn.setTypeface(typeface);
        phoneEdtTxt.setTypeface(typeface);
        pinCodeEdtTxt.setTypeface(typeface);
    }

    @Override  //Event on clicking on toolbar button
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going back pops this activity and returns to whichever screen opened it, instead
                // of starting a new one.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
