/*
 * Displays the promo code dialog layout as a full activity, with no views bound and no behaviour
 * of its own.
 */
package com.customer.volive.ontimeapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.customer.volive.ontimeapp.R;

public class PromoCodeAlertDailogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dailogue_promocode);
    }
}
