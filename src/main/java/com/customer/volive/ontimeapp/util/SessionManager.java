package com.customer.volive.ontimeapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.customer.volive.ontimeapp.Activities.SelectLanguage;

import java.util.HashMap;

/**
 * The signed-in user and the chosen language ("1" English, "2" Arabic), kept in
 * SharedPreferences. A field never stored reads as "".
 */
public class SessionManager {

    private static final String PREF_NAME = "OnTimeSession";
    private static final String KEY_ID = "id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "firstname";
    private static final String KEY_PASSWORD = "pwd";
    private static final String KEY_PHONE = "Number";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_PROFILE_IMAGE = "profile_image";

    private Context context;
    private SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String email, String name, String password, String phone, boolean isLogin) {
        pref.edit()
                .putString(KEY_ID, id)
                .putString(KEY_EMAIL, email)
                .putString(KEY_NAME, name)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_PHONE, phone)
                .putBoolean(KEY_IS_LOGIN, isLogin)
                .apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : new String[]{KEY_ID, KEY_EMAIL, KEY_NAME, KEY_PASSWORD, KEY_PHONE, KEY_LANGUAGE}) {
            user.put(key, getSingleField(key));
        }
        return user;
    }

    public String getSingleField(String key) {
        return pref.getString(key, "");
    }

    public void setLanguage(String code) {
        pref.edit().putString(KEY_LANGUAGE, code).apply();
    }

    /** Keeps the full address of the profile picture: the server's base url followed by the file. */
    public void profileImageUrl(String pic, String baseUrl) {
        pref.edit().putString(KEY_PROFILE_IMAGE, baseUrl + pic).apply();
    }

    /** Clears the session and opens the start screen on a cleared task. */
    public void logoutUser() {
        pref.edit().clear().apply();
        Intent intent = new Intent(context, SelectLanguage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
