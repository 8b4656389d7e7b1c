/*
 * Lets the user choose English or Arabic. Each button switches the app locale and stores a
 * language code in the session, then opens the onboarding screen and closes this one.
 */
package com.customer.volive.ontimeapp.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.Locale;

public class SelectLanguage extends AppCompatActivity {
    Button btnEnglish ,btnArabic;
    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        sessionManager = new SessionManager(SelectLanguage.this);
        btnEnglish = (Button) findViewById(R.id.btn_english);
        btnArabic = (Button) findViewById(R.id.btn_arabic);
        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Locale locale = new Locale("en");
                // Locale.setDefault together with updateConfiguration on the base context makes
                // resources loaded from now on use English strings.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
                // SearchScreenActivity compares against "1" to show the English server message, so
                // this value must stay in step with the Arabic code "2" below.
                sessionManager.setLanguage("1");
                Intent in = new Intent(SelectLanguage.this, OnBoardingActivity.class);
                in.putExtra("isComeFromForgot", false);
                startActivity(in);
                // finish() removes this picker, so pressing Back on onboarding does not return
                // here.
                finish();
            }
        });
        btnArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
                // With code "2", server responses are shown using their "message_ar" text.
                sessionManager.setLanguage("2");
                Intent in = new Intent(SelectLanguage.this, OnBoardingActivity.class);
                in.putExtra("isComeFromForgot", false);
                startActivity(in);
                finish();

            }
        });


    }
}
