/*
 * Wires the home screen: a pager of package pages, one fragment container whose content the menu
 * swaps, and two booking entries. "Ride now" reads the GPS position once, reverse-geocodes it
 * through MapUtil and starts BookingActivity. "Ride later" chains a date dialog into a time
 * dialog, then starts the confirm screen with formatted date and time strings. Both paths read the
 * GPSTracker built in onCreate. The menu either replaces the fragment in place or starts another
 * screen on top.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.customer.volive.ontimeapp.Adapters.ViewPagerAdapter;
import com.customer.volive.ontimeapp.Fragments.HistroyFragment;
import com.customer.volive.ontimeapp.Fragments.Home;
import com.customer.volive.ontimeapp.Fragments.SheduledFragment;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.GPSTracker;
import com.customer.volive.ontimeapp.util.MapUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Main screen after login: Home / History / Scheduled fragments in one container, the two package
 * pages, "Ride now" and "Ride later", and a menu that opens the other screens.
 */
public class HomeScreenActivity extends AppCompatActivity {

    GPSTracker gpsTracker;
    ViewPager viewPager;
    Button btnRideNow, btnRideLater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created once and read on each tap, so every booking uses the position known at the
        // moment of the tap, not at startup.
        gpsTracker = new GPSTracker(this);

        viewPager = (ViewPager) findViewById(R.id.pager_Home_packages);
        // The pager's pages are hosted through this activity's support fragment manager.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        btnRideNow = (Button) findViewById(R.id.btn_Home_RideNow);
        btnRideLater = (Button) findViewById(R.id.btn_Home_RideLater);

        btnRideNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickup is the GPS position; driver, distance, vehicle and type are not known yet.
                double lat = gpsTracker.getLatitude(), lng = gpsTracker.getLongitude();
                Intent intent = new Intent(HomeScreenActivity.this, BookingActivity.class);
                // The address is resolved from the coordinates at tap time, and the coordinates
                // themselves go as text, e.g. 24.7136 becomes "24.7136".
                intent.putExtra("address", MapUtil.getLatLongToAddress(lat, lng, HomeScreenActivity.this));
                intent.putExtra("latitude", String.valueOf(lat));
                intent.putExtra("longitude", String.valueOf(lng));
                // These are empty strings rather than missing extras, so getStringExtra on the
                // receiving side returns "" instead of null.
                intent.putExtra("driverId", "");
                intent.putExtra("distance", "");
                intent.putExtra("vehicleNumber", "");
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });
        btnRideLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });

        // On recreation, for example after rotation, the fragment manager restores whichever
        // fragment was showing. Adding Home again here would reset the screen to Home.
        if (savedInstanceState == null) {
            showFragment(new Home());
        }
    }

    void showFragment(Fragment fragment) {
        // replace removes whatever the container holds, so only one of the three fragments is
        // shown at a time. Nothing is added to the back stack, so back does not step through
        // earlier fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_Home_container, fragment).commit();
    }

    // Ride later: a date, then a time, then the confirm screen.
    void pickDate() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker counts months from 0, hence month + 1: month 0 and day 7 become
                // "-01-07". Locale.ENGLISH keeps ASCII digits even when the device locale would
                // format numbers with other digits.
                pickTime(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    void pickTime(final String strDate) {
        Calendar c = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                Intent intent = new Intent(HomeScreenActivity.this, RidelaterConfrimBookingActivity.class);
                // The pickup address is taken from GPS when the time is confirmed, not when "Ride
                // later" was tapped.
                intent.putExtra("Address", MapUtil.getLatLongToAddress(gpsTracker.getLatitude(), gpsTracker.getLongitude(), HomeScreenActivity.this));
                intent.putExtra("Date", strDate);
                intent.putExtra("Time", String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute));
                intent.putExtra("vehicleType", "");
                startActivity(intent);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first three items swap the fragment in place and the rest start a screen on top.
        // Unknown ids fall through to super. Every handled id returns true.
        int id = item.getItemId();
        if (id == R.id.menu_Home_home) {
            showFragment(new Home());
        } else if (id == R.id.menu_Home_history) {
            showFragment(new HistroyFragment());
        } else if (id == R.id.menu_Home_scheduled) {
            showFragment(new SheduledFragment());
        } else if (id == R.id.menu_Home_packages) {
            startActivity(new Intent(this, ChoosePackageActivity.class));
        } else if (id == R.id.menu_Home_rates) {
            startActivity(new Intent(this, RatesActivity.class));
        } else if (id == R.id.menu_Home_free_rides) {
            startActivity(new Intent(this, GetFreeRidesActivity.class));
        } else if (id == R.id.menu_Home_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.menu_Home_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.menu_Home_partner) {
            startActivity(new Intent(this, Patner1Activity.class));
        } else if (id == R.id.menu_Home_promo_code) {
            startActivity(new Intent(this, PromoCodeAlertDailogActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
