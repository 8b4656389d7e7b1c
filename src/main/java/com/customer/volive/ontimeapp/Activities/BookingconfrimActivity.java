/*
 * Shows a booking confirmation screen with a styled toolbar title and a map, and tapping the
 * confirm text opens RideOnthewayActivity. onCreate asks the map fragment for its map with
 * getMapAsync and passes this activity as the callback. The map is loaded asynchronously, so
 * onMapReady runs later. It places one custom-icon marker at a fixed coordinate and animates the
 * camera to that point.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class BookingconfrimActivity extends AppCompatActivity implements OnMapReadyCallback {
    final Context context = this;
    /**
     * Assigned in onMapReady, so it stays null until the map has finished loading.
     */
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    Context ctx;
    TextView confrim_booking;
    Typeface typeface, typefaceLight;
    TextView tittle, addDeatilstxt, applycode, subtxt, addtxt, savetxt, notxt, yesTxt, cancel_txt, cancel_apply;
    Dialog dialog, dailog1, dialog2;
    ImageView img_booking_location;
    private static final LatLng Care_hospital = new LatLng(17.4126, 78.4502);
    private static final LatLng GVK = new LatLng(17.4194, 78.4484);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookingconfrim);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        tittle = (TextView) findViewById(R.id.tt_back1);
        tittle.setTypeface(typeface);
        addDeatilstxt = (TextView) findViewById(R.id.add_details);
        confrim_booking = (TextView) findViewById(R.id.confrim_id);
        confrim_booking.setTypeface(typeface);
        // Starts RideOnthewayActivity without finishing this screen, so pressing back returns
        // here.
        confrim_booking.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   Intent reg = new Intent(getApplicationContext(), RideOnthewayActivity.class);
                                                   startActivity(reg);

                                               }
                                           }
        );

        // Looks up the map fragment by id in the layout just inflated. getMapAsync then calls
        // onMapReady on this activity, so no map work is done in onCreate itself.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The marker's title appears in its info window when tapped, and its icon comes from a
        // drawable resource instead of the default pin.
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(37.4233438, -122.0728817))
                .title("LinkedIn")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_locationn)));


        // Uses the marker's own coordinate, so the marker ends up centred, and animates there
        // instead of jumping; zoom 16 shows street-level detail.
        googleMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(37.4233438, -122.0728817), 16));


    }
}
