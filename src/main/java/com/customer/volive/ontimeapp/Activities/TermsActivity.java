/*
 * Shows a fixed layout under a toolbar with an up arrow and no title; nothing is loaded at
 * runtime.
 */
package com.customer.volive.ontimeapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.customer.volive.ontimeapp.R;

/**
 * The terms and conditions text.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen directly rather than calling onBackPressed, returning to the
            // screen that opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
