/*
 * Runs one check of the user's vehicles against a stored alert snapshot each time the service
 * instance starts. onStartCommand starts a single worker thread, which reads the alert settings
 * and queues a Retrofit request for the live vehicle list, then calls stopSelf. The reply is
 * compared with the SQLite snapshot by list index. For each vehicle, the first field that differs
 * posts a notification through Notification, appends an alert row through InsertSqlite, and
 * updates that snapshot column. If the two lists differ in length, the login and dashboard
 * preferences are wiped, the snapshot table is deleted, and the app restarts at Login.
 */
package rentatec.unitrackadmin_com;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundService extends Service {
    /**
     * Built in onCreate and started once from onStartCommand, since a Thread cannot be started
     * twice.
     */
    private Thread backgroundThread;
    /**
     * Guard for backgroundThread: false after onCreate, and set true on first start so that later
     * onStartCommand calls on the same instance do not start it again.
     */
    private boolean isRunning;
    UserService userService;
    private Context context;
    /**
     * "LoginSession" holds User_id and Over_Speed, "Alert_Setting" holds the three notification
     * toggles, and "DashBoardItem" is cleared when the vehicle list changes.
     */
    SharedPreferences sharedPreferences , sharedPreferencesAlert,ShrePrefenDahBoardData,sharedPreferences_Alert_Setting,sharedPreferences_timeupdate;
    SharedPreferences.Editor editor;
    AlertData alertData;
    SqliteDataBase sqliteDataBase;
    /**
     * The id actually sent to the API, re-read from "LoginSession" on every fetch with "demo" as
     * the default.
     */
    static String User_id;
    static String Alert_status, Alert_Vibrate,
            Alert_Sound;


    SqliteDataBaseForAlert sqliteDataBaseForAlert;

    /**
     * USer_id is read once in onCreate and only gates the worker; staus holds the live ignition
     * value for the switch.
     */
    static String USer_id, staus;
    /**
     * Notification id taken from the low 32 bits of the current time, so each alert gets its own
     * entry rather than replacing the last one, unless two are posted in the same millisecond.
     */
    int Unicid;
    /**
     * Parsed from the live speed string; a non-numeric value makes parseFloat throw inside the
     * response callback.
     */
    float SpeedCheck;

    /**
     * Alert threshold; speed must be strictly greater, so with the default 200 a speed of 200.0
     * posts nothing and 200.5 posts an alert.
     */
    static float Over_Speed;
    private NotificationCompat.Builder builder;
    /**
     * Stored snapshot, paired with LiveData by position rather than asset id, so both lists must
     * come back in the same vehicle order.
     */
    List<AlertData> SqliteData;
    /**
     * Replaced by each response body; InsertSqlite reads vehicles from it by index.
     */
    static List<ResObj> LiveData;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        // From API 26, background services are restricted, so the service is promoted to the
        // foreground with an empty notification before anything else.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this).build();
            startForeground(1, notification);
        }

        context = this;
        isRunning  = false;
        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        USer_id = sharedPreferences.getString("User_id", "demo");

        // Read with getInt, so the value must have been stored as an int; 200 is used when it is
        // absent.
        Over_Speed = sharedPreferences.getInt("Over_Speed", 200);

        userService = ApiUtils.getUserService();
        // The thread is only created here; onStartCommand starts it.
        backgroundThread = new Thread(myTask);

        sqliteDataBaseForAlert = new SqliteDataBaseForAlert(getApplicationContext(), "AlertDataBase.db", null, 1);
        sharedPreferences_Alert_Setting = getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);

        ShrePrefenDahBoardData= getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        sharedPreferences_timeupdate = getSharedPreferences("vechicleTime", MODE_PRIVATE);

    }



    /**
     * Runs once per thread. stopSelf follows the enqueue immediately, so the service is asked to
     * stop before the reply arrives, and the callback later runs on this instance.
     */
    private Runnable myTask = new Runnable() {
        public void run() {
            if(USer_id!= null)
            {
                Alert_status = sharedPreferences_Alert_Setting.getString("Alert_Setting_Status", null);
                Alert_Vibrate = sharedPreferences_Alert_Setting.getString("Alert_Setting_Vibrate", null);
                Alert_Sound = sharedPreferences_Alert_Setting.getString("Alert_Setting_Sound", null);
                LiveDataRetgriveing();
            }
            stopSelf();
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        // Keeps the start guard closed once the instance is being torn down.
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // startService can reach onStartCommand many times on one instance; without this check a
        // second Thread.start would throw IllegalThreadStateException.
        if (!isRunning) {
            isRunning = true;
            backgroundThread.start();
        }

        // If the process is killed, the system recreates the service; onCreate then builds a new
        // thread and onStartCommand starts it with a null intent.
        return START_STICKY;
    }

    public void LiveDataRetgriveing() {
        userService = ApiUtils.getUserService();
        SqliteData = new ArrayList<>();
        // LiveData is reset to an empty list, so an InsertSqlite call before the reply would fail
        // on index access.
        LiveData = new ArrayList<>();

        sharedPreferences = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        User_id = sharedPreferences.getString("User_id", "demo");
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // response.body() is null for a non-success HTTP status, and a null or empty list
                // skips all further work.
                LiveData = response.body();
                if (!(LiveData == null || LiveData.isEmpty())) {
                    // Only the first element's response field is checked, and "ok" there accepts
                    // the whole list.
                    if (LiveData.get(0).getResponse().equals("ok"))
                    {
                        // An empty snapshot does nothing at all: no alerts and no reset.
                        SqliteData = sqliteDataBaseForAlert.GetData();
                        if(SqliteData.size()>0) {
                            if (SqliteData.size() == LiveData.size()) {
                                for (int i = 0; i < LiveData.size(); i++) {
                                    SpeedCheck = Float.parseFloat(LiveData.get(i).getSpeed());
                                    // Else-if chain: at most one alert per vehicle per run, in the
                                    // order AC, power, fuel, door, over speed, ignition. Only the
                                    // alerted column is updated, so other changes surface on later
                                    // runs; for example, if AC and fuel both change, run one
                                    // reports AC and run two reports fuel.
                                    if (!LiveData.get(i).getAc().equals(SqliteData.get(i).getAlert_ac())) {
                                        Notification(LiveData.get(i).getPerson(), "AC :" + LiveData.get(i).getAc());
                                        // Writing the new value back stops the same change being
                                        // reported again on the next run.
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_ac", LiveData.get(i).getAc());
                                        InsertSqlite(i, "AC :" + LiveData.get(i).getAc());
                                    }
                                    else if (!LiveData.get(i).getPower().equals(SqliteData.get(i).getAlert_power())) {
                                        Notification(LiveData.get(i).getPerson(), "Power : " + LiveData.get(i).getPower());
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_power", LiveData.get(i).getPower());
                                        InsertSqlite(i, "Power: " + LiveData.get(i).getPower());
                                    }
                                    else if (!LiveData.get(i).getFuel().equals(SqliteData.get(i).getAlert_fuel())) {
                                        Notification(LiveData.get(i).getPerson(), "Fuel : " + LiveData.get(i).getFuel());
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_fuel", LiveData.get(i).getFuel());
                                        InsertSqlite(i, "Fuel : " + LiveData.get(i).getFuel());
                                    }


                                    else if (!LiveData.get(i).getDoor().equals(SqliteData.get(i).getAlert_door())) {
                                        Notification(LiveData.get(i).getPerson(), "Door Alert");
                                        InsertSqlite(i, "Door : " + LiveData.get(i).getDoor());
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_door", LiveData.get(i).getDoor());
                                    }  else if (Over_Speed< SpeedCheck) {
                                        Notification(LiveData.get(i).getPerson(), "Over :Speed");
                                        InsertSqlite(i, "Over :Speed ");
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_door", LiveData.get(i).getDoor());
                                    }
                                    else if (!LiveData.get(i).getIgnition().equals(SqliteData.get(i).getAlert_ignition().trim())) {

                                        staus = LiveData.get(i).getIgnition();
                                        // Only exact "on" and "off" post and update; any other
                                        // value, such as "ON", matches neither, leaving the column
                                        // unchanged so the mismatch is seen again every run.
                                        switch (staus) {
                                            case "on": {
                                                Notification(LiveData.get(i).getPerson(), "Ignition : on");
                                                InsertSqlite(i, "Ignition : on");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_Ignition", LiveData.get(i).getIgnition());
                                            }
                                            break;
                                            case "off": {
                                                Notification(LiveData.get(i).getPerson(), "Ignition : off");
                                                InsertSqlite(i, "Ignition : off");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_Ignition", LiveData.get(i).getIgnition());

                                            }
                                            break;
                                        }
                                        // Rewrites door with the value it already matches, leaving
                                        // the snapshot as it was.
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_door", LiveData.get(i).getDoor());
                                    }
                                }
                            }
                            else {

                                // Vehicle list changed: clear the session and restart at the login screen
                                sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
                                // Clearing the login session removes User_id, so Login starts with
                                // no stored user.
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                editor.commit();

                                ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
                                editor = ShrePrefenDahBoardData.edit();
                                editor.clear();
                                editor.apply();
                                editor.commit();

                                // Removes the stored snapshot, so the vehicles are not compared
                                // against data from before the list changed.
                                sqliteDataBaseForAlert.DeleteTable();

                                Intent mStartActivity = new Intent(getApplicationContext(), Login.class);
                                int mPendingIntentId = 123456;
                                // FLAG_CANCEL_CURRENT replaces any pending intent already held
                                // under the same request code.
                                PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                                AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                // The alarm fires 100 ms later and opens Login; System.exit ends
                                // the process at once, so the alarm is what brings the app back.
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                System.exit(0);

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Failures are only logged; there is no retry, and the worker has already asked
                // the service to stop.
                Log.e("Alert For Live", String.valueOf(t.getMessage()));
            }
        });

    }


    /**
     * Copies vehicle i of LiveData and the given label into an AlertData row for
     * UnitrackDatabase.db. i must be a valid index into the current response, and the GetData
     * result is discarded.
     */
    public void InsertSqlite(int i, String alert) {
        // A new database helper is opened for every alert.
        sqliteDataBase = new SqliteDataBase(context, "UnitrackDatabase.db", null, 1);
        alertData = new AlertData();
        alertData.setAsset_id(LiveData.get(i).getAssetid());
        alertData.setAlert_address(LiveData.get(i).getAddress());
        alertData.setAlert_dateTime(LiveData.get(i).getDataTime());
        alertData.setAlrtType(alert);

        alertData.setAlet_lat(LiveData.get(i).getLat());
        alertData.setAlert_lang(LiveData.get(i).getLang());
         alertData.setVehicle_Name(LiveData.get(i).getPerson());
        sqliteDataBase.insertAlert(alertData);
        sqliteDataBase.GetData();
    }

    /**
     * The settings are re-read on every call, so changes apply without restarting the service.
     * Settings never saved read as the log-in's defaults: enabled, with sound and vibration. A
     * status matching neither case posts nothing.
     */
    public void Notification(String title, String text) {
        Alert_status = sharedPreferences_Alert_Setting.getString("Alert_Setting_Status", "Alert_Setting_Enabel");
        Alert_Vibrate = sharedPreferences_Alert_Setting.getString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Enable");
        Alert_Sound = sharedPreferences_Alert_Setting.getString("Alert_Setting_Sound", "Alert_Setting_Sound_Enable");
        // A status matching neither case leaves the switch without posting anything.
        switch (Alert_status) {
            case "Alert_Setting_Enabel":
                // Sound and vibration both enabled: DEFAULT_ALL. Then vibration alone, sound alone,
                // and neither.
                if (Alert_Sound.equals("Alert_Setting_Sound_Enable") && Alert_Vibrate.equals("Alert_Setting_Vibrate_Enable")) {

                    Unicid = (int) System.currentTimeMillis();
                    Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every alert share one
                    // PendingIntent, and tapping any of them opens AlertFromSqlite.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.noti_icon)
                            .setTicker("UniTrack")
                            .setContentTitle(title)
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL);
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26+ sound and vibration come from the channel, not setDefaults.
                        // Once the channel exists, recreating it does not change its vibration or
                        // light settings, so the first creation's values stay.
                        NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
// Configure the notification channel.
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        // Android reads the pattern as alternating wait/vibrate times in ms: wait
                        // 100, vibrate 200, wait 300 and so on, 4500 ms in total.
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 600, 700, 800, 900});
                        builder.setChannelId("10001");
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(Unicid, builder.build());
                }
                else if (Alert_Sound.equals("Alert_Setting_Sound_Disable") && Alert_Vibrate.equals("Alert_Setting_Vibrate_Enable")) {
                    Unicid = (int) System.currentTimeMillis();
                    Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.noti_icon)
                            .setTicker("UniTrack")
                            .setContentTitle(title)
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_VIBRATE);
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
// Configure the notification channel.
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 600, 700, 800, 900});
                        builder.setChannelId("10001");
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(Unicid, builder.build());
                }
                else if (Alert_Sound.equals("Alert_Setting_Sound_Enable") && Alert_Vibrate.equals("Alert_Setting_Vibrate_Disable")) {
                     Unicid = (int) System.currentTimeMillis();
                    Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.noti_icon)
                            .setTicker("UniTrack")
                            .setContentTitle(title)
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND);
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
// Configure the notification channel.
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 600, 700, 800, 900});
                        builder.setChannelId("10001");
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(Unicid, builder.build());
                }
                else {
                    Unicid = (int) System.currentTimeMillis();
                    Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.noti_icon)
                            .setTicker("UniTrack")
                            .setContentTitle(title)
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
// Configure the notification channel.
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 600, 700, 800, 900});
                        builder.setChannelId("10001");
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(Unicid, builder.build());
                }

                break;
            case "Alert_Setting_Disabel":
                Log.d("Notification","Notification are not Apply");
                break;

        }

     }


}
