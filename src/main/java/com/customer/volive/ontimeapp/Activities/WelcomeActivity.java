/*
 * Checks the typed password once per tap and then goes straight to Home. An empty entry and a
 * mismatch each show their own toast and keep the user here. A match rewrites the login session
 * with the number this screen received and opens Home as a fresh task. "Forgot" reopens OnBoarding
 * with a flag and leaves this screen beneath it.
 */
package com.customer.volive.ontimeapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.HashMap;

/**
 * A registered user's login: the password is checked against the one OnBoarding stored in the
 * session from the server's answer.
 */
public class WelcomeActivity extends AppCompatActivity {

    SessionManager sm;
    EditText edtPassword;
    Button btnLogin;
    TextView txtForgot;
    String strNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        sm = new SessionManager(this);
        // The number passed in by the caller, saved into the session on success; it is null if the
        // extra was not set.
        strNumber = getIntent().getStringExtra("number");
        edtPassword = (EditText) findViewById(R.id.edt_Welcome_Password);
        btnLogin = (Button) findViewById(R.id.btn_Welcome_Login);
        txtForgot = (TextView) findViewById(R.id.txt_Welcome_Forgot);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPassword = edtPassword.getText().toString();
                // The session is read at tap time, so it reflects whatever was stored last.
                HashMap<String, String> user = sm.getUserDetails();
                // The empty check comes first, so a blank entry gets its own message instead of
                // the wrong-password one.
                if (strPassword.isEmpty()) {
                    MessageToast.showToastMethod(WelcomeActivity.this, getString(R.string.empty_password));
                } else if (!strPassword.equals(user.get("pwd"))) {
                    MessageToast.showToastMethod(WelcomeActivity.this, getString(R.string.screens_wrong_password));
                } else {
                    // Id, email and first name are kept from the stored session; the password is
                    // the matched one and the number is this screen's extra.
                    sm.createLoginSession(user.get("id"), user.get("email"), user.get("firstname"), strPassword, strNumber, true);
                    Intent i = new Intent(WelcomeActivity.this, HomeScreenActivity.class);
                    // Clearing the task keeps back on Home from returning to this login screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            }
        });
        txtForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WelcomeActivity.this, OnBoardingActivity.class);
                // OnBoarding receives true under "isComeFromForgot"; no finish() is called, so
                // this screen stays in the stack.
                i.putExtra("isComeFromForgot", true);
                startActivity(i);
            }
        });
    }
}
