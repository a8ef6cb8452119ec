/*
 * Settings screen that keeps user choices in several SharedPreferences files and changes the
 * password through the Retrofit user service. onCreate reads the logged-in user id and saved
 * password from "LoginSession", wires five text rows to onClick, which opens one dialog per
 * setting, and hooks the logout switch. Each dialog presets its controls from its preference file
 * and writes back as soon as a control changes, so Cancel does not undo a choice already made. The
 * builder, editor and resetPasswordAlert fields are shared and overwritten by whichever dialog
 * opens next. Logout clears the session and setting files, calls DeleteTable on two SQLite
 * helpers, schedules the login screen and ends the process.
 */
package rentatec.unitrackadmin_com;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own View.OnClickListener, so a single onClick serves all five settings rows and
 * tells them apart by view id.
 */
public class Settting extends AppCompatActivity implements View.OnClickListener {

    TextView Tv_MapSetting,Change_Password,FristScreen,TV_Notifation_Cancel,Alet_Setting,Port_Setting;
    AlertDialog.Builder builder;
    AlertDialog resetPasswordAlert;
    /**
     * Each field points at one named preference file; the file names passed to
     * getSharedPreferences, not these field names, decide which data is read or cleared.
     */
    SharedPreferences sharedPreferences_uid,sharedPreferences_front_scrn,
            sharedPreferences_trafic_layer,sharedPreferences_Alert_Setting,sharedPreferences_port_Setting,sharedPreferences_DashBoard;
    /**
     * Shared editor, reassigned before most writes; CheckBoxClicked instead creates one editor
     * that all six port checkbox listeners keep using.
     */
    SharedPreferences.Editor editor;
    View resetPasswordView, PortSettingView,Alert_Stting_View;
    EditText password, newPassword, confPassword;
    /**
     * ps and nps are filled when the password dialog's OK is pressed, and ChangePassword sends
     * these fields, so they must be set before it is called; Current is the password saved at
     * login.
     */
    String ps,nps,cofmpass,user_id,Current;
    Toolbar toolbar;
    UserService userService;
    List<ResObj> Respomse;
    /**
     * Index into R.array.frist_screen preselected in the startup dialog; being static, a stored
     * name that matches no case leaves the index from the previous opening.
     */
    static int selectedValue;
    SqliteDataBase sqliteDataBase;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;
    CheckBox CB_Ign,CB_ac,CB_door,CB_power,CB_fuel,CB_GPS;
    static String Trafic,Value,Alert_status,Alert_Vibrate,Alert_Sound;
    SwitchCompat SwitchLogout,Notification_Status,Notification_Vibrate,Notification_Sound;
    LinearLayout layout_gps,layout_ac,layout_door,layout_fuel,layout_power,layout_ignition;
    /**
     * Built with a single entry that reflects the one stored traffic-layer flag.
     */
    boolean[] checkedItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        // getString on these files returns the given default when a key is absent, so user_id and
        // Current below are null when no session was stored.
        sharedPreferences_uid= getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        sharedPreferences_front_scrn=getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE);
        sharedPreferences_trafic_layer=getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
        sharedPreferences_Alert_Setting=getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);
        sharedPreferences_port_Setting=getSharedPreferences("Port_Setting", Context.MODE_PRIVATE);

        user_id=sharedPreferences_uid.getString("User_id",null);
        Current=sharedPreferences_uid.getString("User_Pass",null);

        SwitchLogout=(SwitchCompat)findViewById(R.id.setting_switch_logout);
        userService= ApiUtils.getUserService();
        Tv_MapSetting=(TextView)findViewById(R.id.tv_trafic_layer);
        Change_Password=(TextView)findViewById(R.id.tv_change_password);
        FristScreen=(TextView)findViewById(R.id.tv_frist_screen_selection);
        Alet_Setting=(TextView)findViewById(R.id.tv_alert_setting);
        Port_Setting=(TextView)findViewById(R.id.tv_port_setting);

        toolbar=(Toolbar)findViewById(R.id.travelSummary_toolbar);
        toolbar.setTitle("Setting");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        // Back navigation starts MainActivity as a new activity rather than finishing this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Settting.this,MainActivity.class);
                startActivity(intent);
            }
        });
        Change_Password.setOnClickListener(this);
        FristScreen.setOnClickListener(this);
        Tv_MapSetting.setOnClickListener(this);
        Alet_Setting.setOnClickListener(this);
        Port_Setting.setOnClickListener(this);
        // Only a change to unchecked opens the logout confirmation; turning the switch on does
        // nothing.
        SwitchLogout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (String.valueOf(isChecked).equals("false") ){
                        LogoutInSetting();
                    }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()){
            case R.id.tv_trafic_layer:
                TraficLayerStatus();
                break;

            case R.id.tv_change_password:
                showResetPasswordAlert();
                break;

            case R.id.tv_frist_screen_selection:
                showRadioButtonDialog();
                break;

            case R.id.tv_alert_setting:
                AlertSettingFun();
                break;

            case R.id.tv_port_setting:
                PortSetting();
                break;
        }
    }
    /**
     * The buttons are set twice; the later setNegativeButton and setPositiveButton calls replace
     * the null listeners, so the handlers below are the ones that run.
     */
    public void showResetPasswordAlert() {

        builder = new AlertDialog.Builder(this);
        resetPasswordView = getLayoutInflater().inflate(R.layout.alert_pass_change, null);
        password = (EditText) resetPasswordView.findViewById(R.id.et_change_old_password);
        newPassword = (EditText) resetPasswordView.findViewById(R.id.et_change_new_password);
        confPassword = (EditText) resetPasswordView.findViewById(R.id.et_change_confm_password);
        builder.setView(resetPasswordView);
        builder.setTitle("Change Password")
                .setCancelable(false)
                .setNegativeButton("CANCEL", null)
                .setPositiveButton("Ok", null);

        builder.setNegativeButton("CANCEl", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks in order: current and new must both be non-empty, confirmation must equal
                // new, then current must equal the saved password. Example: current "a1", new
                // "b2", confirm "b2", saved "a1" reaches ChangePassword; confirm "b3" gets the
                // mismatch toast instead.
                ps=password.getText().toString();
                nps=newPassword.getText().toString();
                cofmpass=confPassword.getText().toString();
                if (!ps.equals("") && !nps.equals("")) {
                    if (cofmpass.equals(nps)) {
                        if(Current.equals(ps)){
                            // The session ends and the success shows once the server confirms.
                            ChangePassword(user_id);
                        }else {
                            // resetPasswordAlert is assigned by create() before the dialog is
                            // shown, so it is set whenever this button can be pressed.
                            Toast.makeText(resetPasswordAlert.getContext(), "Current Password no Match", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(resetPasswordAlert.getContext(), "Not Match Confrom Password to New Password", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(Settting.this, "Please Enter User and Password", Toast.LENGTH_SHORT).show();
                }

            }
        });
        resetPasswordAlert = builder.create();
        resetPasswordAlert.show();
    }
    /**
     * Sends the id argument together with the ps and nps fields and returns at once; enqueue runs
     * the request off the main thread and Retrofit on Android delivers the callbacks on the main
     * thread.
     */
    private void ChangePassword(String user_id){
        Call<List<ResObj>> ResetPss=userService.ChangePassword(user_id,ps,nps);
        ResetPss.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {


                 Respomse=response.body();
                // An error answer (no body) or an empty list changes nothing.
                if (Respomse == null || Respomse.isEmpty()) {
                    return;
                }
                Log.e("Response Body",String.valueOf(Respomse.get(0).getResponse()));
                // Only the exact text "Password Changed" in the first list element counts as
                // success; any other reply shows nothing to the user.
                if ("Password Changed".equals(Respomse.get(0).getResponse())) {
                    // Clearing LoginSession drops the stored user id and password, so the user
                    // must sign in again with the new password.
                    SharedPreferences sharedPreferences= getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    editor.clear();
                    editor.apply();
                    Intent login=new Intent(Settting.this,Login.class);
                    startActivity(login);
                    Toast.makeText(resetPasswordAlert.getContext(), "Your Password Is Changed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A network or parsing failure is only logged; the dialog has already closed and
                // the user sees no message.
                Log.e("Response Erro",String.valueOf(t.getMessage()));

            }
        });
    }

    /**
     * Maps the stored screen name to a list index; a missing key yields "default", which selects
     * index 0 just like "DashBoard". Example: stored "Live Tracking" selects 2.
     */
    private void showRadioButtonDialog(){
          Value=sharedPreferences_front_scrn.getString("FristScreen","default");
        switch (Value){
            case "DashBoard":
                selectedValue=0;
                break;
            case "default":
                selectedValue=0;
                break;
            case "Vehicle Status":
                selectedValue=1;
                break;
            case "Live Tracking":
                selectedValue=2;
                break;
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Start Up Screen")
                .setSingleChoiceItems(R.array.frist_screen, selectedValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                     editor=sharedPreferences_front_scrn.edit();
                      // Stores the item text itself, not its index, so the cases in the switch
                      // above must match the entries of R.array.frist_screen exactly.
                      editor.putString("FristScreen",getResources().getStringArray(R.array.frist_screen)[which]);
                      // Each tap is committed at once; Cancel later leaves the last tapped choice
                      // saved.
                      editor.commit();
                      Value=sharedPreferences_front_scrn.getString("FristScreen",null);
                        Log.d("Selecte:",Value);
                    }
                }).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK starts MainActivity and finishes this screen so the chosen start screen takes
                // effect from a fresh main screen.
                Intent main=new Intent(Settting.this,MainActivity.class);
                startActivity(main);
                finish();

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * A stored value of "TrafficLayerEnable" presets the box checked; another stored value presets
     * it unchecked.
     */
    private void TraficLayerStatus() {
        Trafic=sharedPreferences_trafic_layer.getString("Traffic_Layer",null);
        if (Trafic.equals("TrafficLayerEnable")){
            checkedItems = new boolean[]{
                    true
            };
        }else {
            checkedItems = new boolean[]{
                    false
            };

        }
        new AlertDialog.Builder(this)
                .setTitle("Map Setting")
                .setMultiChoiceItems(R.array.trafic, checkedItems,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // The item index is ignored, so every toggle writes the same
                                // "Traffic_Layer" key, and it is committed immediately.
                                if (isChecked) {
                                    editor=sharedPreferences_trafic_layer.edit();
                                    editor.putString("Traffic_Layer","TrafficLayerEnable");
                                    editor.commit();
                                    Trafic=sharedPreferences_trafic_layer.getString("Traffic_Layer",null);

                                }else {

                                    editor=sharedPreferences_trafic_layer.edit();
                                    editor.putString("Traffic_Layer","TrafficLayerdDisable");
                                    editor.commit();
                                    Trafic=sharedPreferences_trafic_layer.getString("Traffic_Layer",null);
                                }
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    // Apply only closes the dialog and the activity; the value was already saved
                    // on toggle, as it is when Cancel is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })

                .create()
                .show();


    }
    /**
     * Presets the three switches from stored strings before attaching their listeners, so the
     * setChecked calls during presetting write nothing back.
     */
    public void AlertSettingFun() {

        builder = new AlertDialog.Builder(this);
        Alert_Stting_View = getLayoutInflater().inflate(R.layout.alert_setting_dilog, null);

        //Checking Alert Setting Data From SharedPreferences
         Alert_status =sharedPreferences_Alert_Setting.getString("Alert_Setting_Status",null);
         Alert_Vibrate = sharedPreferences_Alert_Setting.getString("Alert_Setting_Vibrate",null);
         Alert_Sound=sharedPreferences_Alert_Setting.getString("Alert_Setting_Sound",null);
        Notification_Status=(SwitchCompat) Alert_Stting_View.findViewById(R.id.notification_status);
        Notification_Vibrate=(SwitchCompat) Alert_Stting_View.findViewById(R.id.notification_vibrate);
        Notification_Sound=(SwitchCompat) Alert_Stting_View.findViewById(R.id.notification_sound);
        builder.setView(Alert_Stting_View);

        builder.setTitle("Notification Setting")
                .setCancelable(false)
                .setNegativeButton("CANCEL", null)
                .setPositiveButton("Ok", null);

        builder.setNegativeButton("CANCEl", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        // The stored values are compared as exact strings, including the spellings
        // "Alert_Setting_Enabel" and "Alert_Setting_Disabel"; a value matching neither branch
        // leaves the switches as the layout defines them.
        if (Alert_status.equals("Alert_Setting_Enabel")){
            Notification_Status.setChecked(true);
            // With alerts enabled, vibrate and sound each follow their own stored value, and an
            // unmatched value leaves that switch untouched.
            if (Alert_Vibrate.equals("Alert_Setting_Vibrate_Disable")){
                Notification_Vibrate.setChecked(false);
            }else if (Alert_Vibrate.equals("Alert_Setting_Vibrate_Enable")){
                Notification_Vibrate.setChecked(true);

            }
            if (Alert_Sound.equals("Alert_Setting_Sound_Disable")){
                Notification_Sound.setChecked(false);
            }else if(Alert_Sound.equals("Alert_Setting_Sound_Enable")){
                Notification_Sound.setChecked(true);
            }
        }else if (Alert_status.equals("Alert_Setting_Disabel")) {
            Notification_Status.setChecked(false);
            Notification_Vibrate.setChecked(false);
            Notification_Sound.setChecked(false);
            // When alerts are stored as disabled, vibrate and sound are also saved as disabled,
            // keeping the three keys consistent.
            editor=sharedPreferences_Alert_Setting.edit();
            editor.putString("Alert_Setting_Vibrate","Alert_Setting_Vibrate_Disable");
            editor.putString("Alert_Setting_Sound","Alert_Setting_Sound_Disable");
            editor.commit();
        }
        Notification_Status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabling alerts does not turn vibrate or sound back on; disabling saves all
                // three as disabled and unchecks the two switches, which also fires their
                // listeners and writes the disable values again.
                if (isChecked){
                    editor=sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Status","Alert_Setting_Enabel");
                    editor.commit();
                }else {
                    editor=sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Status","Alert_Setting_Disabel");
                    editor.putString("Alert_Setting_Vibrate","Alert_Setting_Vibrate_Disable");
                    editor.putString("Alert_Setting_Sound","Alert_Setting_Sound_Disable");
                    editor.commit();
                    Notification_Vibrate.setChecked(false);
                    Notification_Sound.setChecked(false);

                }
            }
        });
        Notification_Vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Comparing the string form of isChecked with "true" or "false" gives the same
                // result as testing the boolean directly.
                if ("true".equals(String.valueOf(isChecked))) {
                    editor=sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Vibrate","Alert_Setting_Vibrate_Enable");
                    editor.commit();
                } else if ("false".equals(String.valueOf(isChecked))) {
                    editor=sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Vibrate","Alert_Setting_Vibrate_Disable");
                    editor.commit();

                }
                Log.d("Noti",String.valueOf(isChecked));
            }
        });
        Notification_Sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ("true".equals(String.valueOf(isChecked))) {
                    editor=sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Sound","Alert_Setting_Sound_Enable");
                    editor.commit();
                }
                if ("false".equals(String.valueOf(isChecked))){
                    editor=sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Sound","Alert_Setting_Sound_Disable");
                    editor.commit();
                }

            }
        });

        // Stores this dialog in the same field the password dialog uses, replacing that reference.
        resetPasswordAlert = builder.create();
        resetPasswordAlert.show();

    }

    /**
     * CheckBoxClicked must run after the six checkboxes are looked up and before the dialog is
     * built, since it both presets them and attaches their listeners.
     */
    private void PortSetting() {

        builder = new AlertDialog.Builder(this);
        PortSettingView = getLayoutInflater().inflate(R.layout.port_setting_view, null);
        layout_gps=PortSettingView.findViewById(R.id.port_gps_setting);
        layout_ac=PortSettingView.findViewById(R.id.port_ac_setting);
        layout_door=PortSettingView.findViewById(R.id.port_door_setting);
        layout_fuel=PortSettingView.findViewById(R.id.port_fuel_setting);
        layout_power=PortSettingView.findViewById(R.id.port_power_setting);
        layout_ignition=PortSettingView.findViewById(R.id.port_ignition_setting);

        CB_GPS=PortSettingView.findViewById(R.id.check_port_gps);
        CB_Ign =PortSettingView.findViewById(R.id.check_port_ignition);
        CB_ac=PortSettingView.findViewById(R.id.check_port_ac);
        CB_door=PortSettingView.findViewById(R.id.check_port_door);
        CB_fuel=PortSettingView.findViewById(R.id.check_port_fuel);
        CB_power=PortSettingView.findViewById(R.id.check_port_power);

        CheckBoxClicked();
        builder.setView(PortSettingView);
        builder.setTitle("Setting")
                .setCancelable(false)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Apply", null);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        // Apply closes the dialog and the activity; each checkbox value was already saved when it
        // was clicked.
        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        resetPasswordAlert = builder.create();
        resetPasswordAlert.show();
    }

    /**
     * A key whose stored value is exactly "true" checks its box; anything else, including the "Not
     * Found" default for a missing key, leaves the box as the layout sets it.
     */
    private void CheckBoxClicked() {
        editor=sharedPreferences_port_Setting.edit();
        if (sharedPreferences_port_Setting.getString("Port_Enable_Ignition","Not Found").equals("true")){
            CB_Ign.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Ac","Not Found").equals("true")){
            CB_ac.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Door","Not Found").equals("true")){
            CB_door.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Power","Not Found").equals("true")){
            CB_power.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Gps","Not Found").equals("true")){
            CB_GPS.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Fuel","Not Found").equals("true")){
            CB_fuel.setChecked(true);
        }

        // Click listeners, not checked-change listeners, so the preset setChecked calls above save
        // nothing and only user taps write a value.
        CB_Ign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_Ign.isChecked()){

                    editor.putString("Port_Enable_Ignition","true");
                }else {
                    editor.putString("Port_Enable_Ignition","false");

                }
                // The one shared editor is written out after each click, so a single tap persists
                // just the key it put.
                editor.apply();
                editor.commit();
            }
        });
        CB_fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_fuel.isChecked()){
                    editor.putString("Port_Enable_Fuel","true");
                }else {
                    editor.putString("Port_Enable_Fuel","false");
                }
                editor.apply();
                editor.commit();
            }
        });
        CB_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_power.isChecked()){
                    editor.putString("Port_Enable_Power","true");
                }else {
                    editor.putString("Port_Enable_Power","false");
                }
                editor.apply();
                editor.commit();
            }
        });
        CB_GPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_GPS.isChecked()){
                    editor.putString("Port_Enable_Gps","true");
                }else {
                    editor.putString("Port_Enable_Gps","false");
                }
                editor.apply();
                editor.commit();
            }
        });
        CB_ac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_ac.isChecked()){
                    editor.putString("Port_Enable_Ac","true");
                }else {
                    editor.putString("Port_Enable_Ac","false");
                }
                editor.apply();
                editor.commit();
            }
        });
        CB_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_door.isChecked()){
                    editor.putString("Port_Enable_Door","true");
                }else {
                    editor.putString("Port_Enable_Door","false");
                }
                editor.apply();
                editor.commit();
            }
        });

    }
    /**
     * Confirms before logging out; "No" only closes the dialog, leaving the logout switch
     * unchecked.
     */
    private void LogoutInSetting() {
        builder = new AlertDialog.Builder(this);

        builder.setTitle("Do you want logout ?...")
                .setCancelable(false)
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", null);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clears LoginSession, DashBoardItem, Map_Setting, Alert_Setting and Port_Setting;
                // FristScreenSelection is not cleared, so the startup-screen choice survives
                // logout.
                sharedPreferences_uid= getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
                editor=sharedPreferences_uid.edit();

                editor.clear();
                editor.apply();
                editor.commit();
                sharedPreferences_DashBoard= getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
                editor=sharedPreferences_DashBoard.edit();

                editor.clear();
                editor.apply();
                editor.commit();
                sharedPreferences_trafic_layer=getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
                editor=sharedPreferences_trafic_layer.edit();

                editor.clear();
                editor.apply();
                editor.commit();

                sharedPreferences_Alert_Setting=getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);
                editor=sharedPreferences_Alert_Setting.edit();

                editor.clear();
                editor.apply();
                editor.commit();

                sharedPreferences_port_Setting=getSharedPreferences("Port_Setting", Context.MODE_PRIVATE);
                editor=sharedPreferences_port_Setting.edit();
                editor.clear();
                editor.apply();
                editor.commit();

                // Both helpers are opened with version 1 and the same file names the rest of the
                // app is expected to use, then DeleteTable is called on each.
                sqliteDataBaseForAlert=new SqliteDataBaseForAlert(getApplicationContext(),"AlertDataBase.db",null,1);
                sqliteDataBase=new SqliteDataBase(getApplicationContext(),"UnitrackDatabase.db",null,1);
                sqliteDataBase.DeleteTable();
                sqliteDataBaseForAlert.DeleteTable();


                finish();
                // Schedule the login screen shortly, then kill the process to restart the app
                Intent i = new Intent(Settting.this, Login.class);
                int mPendingIntentId = 123456;
                // 123456 is the request code; FLAG_CANCEL_CURRENT cancels any earlier pending
                // intent with that code and intent before making this one.
                PendingIntent mPendingIntent = PendingIntent.getActivity(Settting.this, mPendingIntentId, i, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) Settting.this.getSystemService(Context.ALARM_SERVICE);
                // RTC schedules against wall-clock time and does not wake a sleeping device; the
                // alarm is needed because System.exit below ends the process that would otherwise
                // start Login.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);

            }
        });
        builder.create();
        builder.show();
    }
}
