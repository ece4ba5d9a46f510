package org.garvotra.trains.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * An alert with the message and an OK button that closes it.
     */
    public static void showAlertDialog(Context context, String message) {
        showAlertDialog(context, message, android.R.string.ok, null);
    }

    /**
     * An alert with the message and one button; the listener runs when it is pressed.
     */
    public static void showAlertDialog(Context context, String message, int buttonText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }
}
