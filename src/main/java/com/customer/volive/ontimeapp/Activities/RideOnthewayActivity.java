/*
 * A static confirmation screen whose only action is a button that resets navigation to
 * HomeScreenActivity. The toolbar up arrow instead acts as back and returns to whichever screen
 * lies beneath.
 */
package com.customer.volive.ontimeapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.customer.volive.ontimeapp.R;

/**
 * Shown after the booking is confirmed: the ride is on the way; the button leads Home.
 */
public class RideOnthewayActivity extends AppCompatActivity {

    Button btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_ontheway);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        btnHome = (Button) findViewById(R.id.btn_RideOntheway_Home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RideOnthewayActivity.this, HomeScreenActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task before Home starts, so back
                // from Home exits the app instead of returning to the booking screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up does not lead Home here; it returns to the previous screen like the system back
            // button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
