package com.customer.volive.ontimeapp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a short toast.
 */
public class MessageToast {

    public static void showToastMethod(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
