/*
 * Builds and immediately shows a message dialog over the given activity, with one OK button;
 * nothing is returned to the caller.
 */
package rentatec.unitrackadmin_com;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A plain message dialog with an OK button that closes it.
 */
public class AlertDialogBox {

    public void showDialog(Activity activity, String message) {
        // Each call uses a new builder, so every call shows a separate dialog, even if an earlier
        // one is still open.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
