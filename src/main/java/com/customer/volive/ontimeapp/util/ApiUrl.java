package com.customer.volive.ontimeapp.util;

/**
 * The backend's root and the names of the endpoints the screens post to; the other endpoints are
 * written out where they are called.
 */
public class ApiUrl {

    /** The backend's root; it points at this machine (stubs/server), tests set their own server. */
    public static String strBaseUrl = "http://localhost:8080/";

    public static final String strSendOtp = "send_otp";
    public static final String strVerifiyOtp = "verify_otp";
    public static final String strUserRegister = "user_register";
    public static final String strCheckEmail = "check_email";
    public static final String strForgotPassword = "forgot_password";
    public static final String strChangedPassword = "change_password";
    public static final String strChangedPasswordNew = "change_password_new";
    public static final String strEditProfile = "edit_profile";
    public static final String logout = "logout";
    public static final String change_lang = "change_lang";
    public static final String strAddPackageWallet = "add_package_wallet";
    public static final String strReviewRating = "review_rating";
    public static final String strRideLater = "ride_later";
    public static final String strSendRequestToDriver = "send_request_to_driver";
    public static final String strCanceltrip = "cancel_trip";
}
