package com.customer.volive.ontimeapp.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs.
 */
public class DialogsUtils {

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
