/*
 * Builds an AlertDialog whose two buttons share one DialogInterface listener, which picks the View
 * listener that matches the pressed button and hands it that button's own view. The cancelable
 * flag goes through the builder and controls the back key. Dismissal by touching outside is set on
 * the created dialog.
 */
package com.evtetor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Shows a confirm dialog whose buttons call plain View listeners (null: the button only closes).
 */
public class AlertDialogUtils {

    public static void showAlertDialog(String title, String message, String negative, String positive,
                                       boolean cancelable, boolean cancelOutside,
                                       final View.OnClickListener negativeListener,
                                       final View.OnClickListener positiveListener, Context context) {
        // Any button other than BUTTON_POSITIVE, which here can only be the negative one, is
        // routed to negativeListener.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View.OnClickListener target = which == DialogInterface.BUTTON_POSITIVE ? positiveListener : negativeListener;
                if (target != null) {
                    // The cast holds because this listener is only attached to the dialog built
                    // below, and getButton(which) returns the Button that was pressed.
                    target.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, listener)
                .setPositiveButton(positive, listener)
                .setCancelable(cancelable)
                .create();
        // Set after create() because this builder chain has no setter for touch-outside dismissal.
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
    }
}
