/*
 * Receiver that turns each broadcast it gets into a start of BackgroundService.
 */
package rentatec.unitrackadmin_com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Target of MainActivity's repeating alarm: starts BackgroundService on every tick.
 */
public class BroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, BackgroundService.class);
        // From API 26 (O) the service has to be started as a foreground service, and it must then
        // promote itself with startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
