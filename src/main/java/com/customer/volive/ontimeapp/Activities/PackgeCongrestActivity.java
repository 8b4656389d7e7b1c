/*
 * Shows a confirmation screen whose only actions lead to the home screen. The Home button and the
 * toolbar up arrow both start HomeScreenActivity with a plain intent. The new screen is pushed on
 * top of this activity rather than replacing it, so pressing back from home can return here.
 */
package com.customer.volive.ontimeapp.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;

public class PackgeCongrestActivity extends AppCompatActivity {

    Typeface typeface, typefaceLight;
    TextView tittle, txtSubtital;
    Button btnHome;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packge_congrest);


        /**
         *  toolbar used to contins Menu items and set status back on this toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");


        /**
         *  here we are binding elements and text by using TypeFace
         */
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        // These ids must exist in activity_packge_congrest. Otherwise findViewById returns null
        // and the setTypeface calls below throw.
        tittle = (TextView) findViewById(R.id.txt_tital);
        txtSubtital = (TextView) findViewById(R.id.txt_Subtital);
        btnHome = (Button) findViewById(R.id.btn_home);
        tittle.setTypeface(typeface);
        txtSubtital.setTypeface(typeface);


        // No finish() follows startActivity, so this screen stays in the back stack beneath the
        // home screen.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PackgeCongrestActivity.this, HomeScreenActivity.class);
                startActivity(i);
            }
        });

    }

    @Override  //Event on clicking on toolbar button
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate opens home the same way the button does, rather
            // than going back to the previous screen.
            case android.R.id.home:
                startActivity(new Intent(this, HomeScreenActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
