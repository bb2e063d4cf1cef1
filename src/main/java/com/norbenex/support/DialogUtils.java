/*
 * Keeps at most one progress dialog in a static field. showDialog builds a non-cancelable dialog
 * for the activity and stores it. dismissDialog closes it if it is still showing, then clears the
 * field, so a second dismiss does nothing.
 */
package com.norbenex.support;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows and dismisses the app's blocking dialogs.
 */
public class DialogUtils {
    public enum DialogType { PROGRESS_DIALOG }

    private static ProgressDialog progressDialog;

    public static void showDialog(DialogType type, Activity activity, String message) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissDialog(Activity activity, DialogType type) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
