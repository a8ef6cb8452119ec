/*
 * Shows a login form that sends the entered email and password to a remote service through
 * Retrofit. On an "ok" reply it opens MainActivity and fills several SharedPreferences files with
 * default settings. onCreate wires the views, opens the preference files and the local alert
 * database, checks Google Play services, and jumps to MainActivity when a User_id is already
 * stored. The button listener validates the input, calls DoLogin, then shows a progress dialog
 * that the login callbacks dismiss. A successful login also starts DataRetriving, which fetches
 * the user's alerts and inserts each row into the SQLite alert database.
 */
package rentatec.unitrackadmin_com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    Animation fromBottom;
    SharedPreferences.Editor edit;
    UserService userService;
    LinearLayout LoginDilog;
    EditText et_Email;
    EditText et_Password;
    Button btn_Login;
    /**
     * Five preference files, each opened by name in onCreate; a successful login writes defaults
     * into all of them.
     */
    SharedPreferences sharedPreferences_Login_Session,sharedPreferences_trafic_layer,sharedPreferences_front_scrn,sharedPreferences_Alert_Setting,sharedPreferences_port_Setting;
    /**
     * Created on each valid button press and dismissed by the login callbacks; validation also
     * dismisses any dialog left from an earlier press.
     */
    ProgressDialog dialog;




   /**
    * Holds the last list body returned by getUsers.
    */
   List<ResObj> AlertLiveData;
    /**
     * One AlertData object is refilled with each row's values and passed to insertAlert on every
     * loop pass.
     */
    AlertData alertData;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loggin);
        et_Email = (EditText) findViewById(R.id.editText_Email);
        et_Password = (EditText) findViewById(R.id.editText_Password);
        btn_Login = (Button) findViewById(R.id.button_login);
        et_Password.setTransformationMethod(new PasswordTransformationMethod());
        userService = ApiUtils.getUserService();
        LoginDilog=(LinearLayout)findViewById(R.id.user_pass_dilog);
        fromBottom = AnimationUtils.loadAnimation(this,R.anim.frombottom);
        LoginDilog.setAnimation(fromBottom);
        sharedPreferences_Login_Session = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        sharedPreferences_front_scrn = getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
        sharedPreferences_Alert_Setting = getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);
        sharedPreferences_port_Setting = getSharedPreferences("Port_Setting", Context.MODE_PRIVATE);
        // Opens the database file "AlertDataBase.db" at schema version 1 with no cursor factory.
        sqliteDataBaseForAlert = new SqliteDataBaseForAlert(getApplicationContext(), "AlertDataBase.db", null, 1);
        // The boolean result is not used here; the call matters only for the dialog it shows when
        // Play services are missing or outdated.
        googlePlayService();
        // Already logged in: go straight to the main screen
        if (sharedPreferences_Login_Session.getString("User_id",null)!=null){
            // Login is not finished here, so it stays on the back stack with its button listener
            // still set.
            startActivity(new Intent(Login.this,MainActivity.class));
        }
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Email = et_Email.getText().toString().trim();
                String Password = et_Password.getText().toString().trim();
                // Both values were trimmed first, so input made only of spaces counts as empty.
                if (ValidationLogin(Email,Password)==true){
                    DoLogin(Email,Password);
                    // DoLogin only queues the request and returns, and Retrofit delivers callbacks
                    // on the main thread, so the dialog is assigned and shown before any callback
                    // can dismiss it.
                    dialog = new ProgressDialog(Login.this);
                    dialog.setMessage("Please Wait..");
                    dialog.show();
                }
            }
        });






    }
    /**
     * Checks the email first, then the password, and stops at the first empty one. For example, an
     * empty email with password "x" shows only the user-name message and returns false.
     */
    public  boolean ValidationLogin(String UserEmail,String UserPassword){
        if (UserEmail==null||UserEmail.trim().length()==0){
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(),"User Name Is  requierd !!!",Snackbar.LENGTH_LONG);
            snackbar.show();
            if (dialog != null) {
                dialog.dismiss();
            }
            return  false;
        }
        else if (UserPassword==null||UserPassword.trim().length()==0){
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(),"Password  Is  requierd",Snackbar.LENGTH_LONG);
            snackbar.show();

            if (dialog != null) {
                dialog.dismiss();
            }
            return  false;
        }
        return true;
    }
    private void DoLogin(final String Email ,final String Password) {


        userService.login(Email,Password).enqueue(new Callback<ResObj>() {
            @Override
            public void onResponse(Call<ResObj> call, final Response<ResObj> response) {
                // Succeeds only when a body exists and its response field reads "ok".
                // String.valueOf turns a null field into "null", which falls to the else branch
                // instead of throwing.
                if(response.body() != null && String.valueOf(response.body().getResponse()).equals("ok")) {
                    Intent i = new Intent(Login.this,MainActivity.class);
                    startActivity(i);
                    finish();
                        // Session values are written after startActivity. commit is synchronous,
                        // so they are on disk before this callback returns.
                        edit = sharedPreferences_Login_Session.edit();
                        edit.putString("User_Email",Email);
                        edit.putString("User_Pass",Password);
                    // Default over-speed threshold for a new session.
                    edit.putInt("Over_Speed",80);
                    edit.putString("Lock_Password","<lock-password>");
                        edit.putString("User_id",String.valueOf(response.body().getId()));
                    // Starts a second asynchronous request with the same id string. Its result is
                    // handled in its own callback, independent of this one.
                    DataRetriving(String.valueOf(response.body().getId()));
                        // Condition starts at 0 on every fresh login.
                        edit.putInt("Condition",0);
                        edit.commit();



                    /*front Screen Selection*/
                    edit = sharedPreferences_front_scrn.edit();
                    // Each login resets the chosen first screen to "default", replacing any
                    // earlier choice.
                    edit.putString("FristScreen","default");
                    edit.commit();
                    /*traffic layer*/
                    edit = sharedPreferences_trafic_layer.edit();
                    edit.putString("Traffic_Layer","TrafficLayerdDisable");
                    edit.commit();
                    /*Alert setting*/
                    edit =sharedPreferences_Alert_Setting.edit();
                    // Alert status, vibration and sound are all reset to enabled on every login.
                    edit.putString("Alert_Setting_Status","Alert_Setting_Enabel");
                    edit.putString("Alert_Setting_Vibrate","Alert_Setting_Vibrate_Enable");
                    edit.putString("Alert_Setting_Sound","Alert_Setting_Sound_Enable");
                    edit.commit();
                    /*port setting*/
                    edit=sharedPreferences_port_Setting.edit();
                    // Port flags are stored as the string "true", not as booleans, so readers must
                    // use getString.
                    edit.putString("Port_Enable_Gps","true");
                    edit.putString("Port_Enable_Ignition","true");
                    edit.putString("Port_Enable_Ac","true");
                    edit.putString("Port_Enable_Door","true");
                    edit.putString("Port_Enable_Fuel","true");
                    edit.putString("Port_Enable_Power","true");
                    edit.apply();
                    edit.commit();


                    finish();

                    dialog.dismiss();


                }else {
                    // Reached when the body is null, as Retrofit returns for non-2xx replies, or
                    // when the response field is anything other than "ok".
                    Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(),
                            "Please Check User name and Password",Snackbar.LENGTH_LONG);
                    snackbar.show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResObj> call, Throwable t) {
                // Called for network or conversion errors; the throwable's own message is shown to
                // the user.
                Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(),t.getMessage(),Snackbar.LENGTH_LONG);
                snackbar.show();
                dialog.dismiss();

            }
        });

    }


    /**
     * Returns true only when the result is SUCCESS. A user-fixable error shows Google's own dialog
     * with request code 0, and any other error shows the app's AlertDialogBox; both of these paths
     * return false.
     */
    public  boolean googlePlayService(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS){
            return true;
        }
        else if (googleApiAvailability.isUserResolvableError(result)){
            googleApiAvailability.getErrorDialog(this,result,0).show();
        }
        else {
            AlertDialogBox alertDialogBox = new AlertDialogBox();
            alertDialogBox.showDialog(this,"Please Update Your Google Map");
        }

        return false;
    }
    // Fetches the user's alerts and stores them in the local alert database
    private  void DataRetriving(String userId){
        alertData = new AlertData();
        userService.getUsers(userId).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, final Response<List<ResObj>> response) {
                AlertLiveData = response.body();
                // Only the first element's response field is checked. When it is "ok", every row
                // in the list is inserted, including rows whose own response field differs.
                if(AlertLiveData != null && !AlertLiveData.isEmpty() && AlertLiveData.get(0).getResponse().equals("ok")){
                    for (int i = 0; i < AlertLiveData.size(); i++) {
                        alertData.setAsset_id(AlertLiveData.get(i).getAssetid());
                        alertData.setAlert_address(AlertLiveData.get(i).getAddress());
                        alertData.setAlert_dateTime(AlertLiveData.get(i).getDataTime());
                        alertData.setAlert_digitelimage(AlertLiveData.get(i).getDigitmiage());
                        alertData.setAlert_fuel(AlertLiveData.get(i).getFuel());
                        alertData.setAlert_power(AlertLiveData.get(i).getPower());
                        alertData.setAlert_door(AlertLiveData.get(i).getDoor());
                        alertData.setAlert_ac(AlertLiveData.get(i).getAc());
                        alertData.setAlert_gps(AlertLiveData.get(i).getGps());
                        alertData.setAlert_ignition(AlertLiveData.get(i).getIgnition());
                        alertData.setAlert_person(AlertLiveData.get(i).getPerson());
                        alertData.setAlet_lat(AlertLiveData.get(i).getLat());
                        alertData.setAlert_lang(AlertLiveData.get(i).getLang());
                        alertData.setAlert_vehicle_status(AlertLiveData.get(i).getVehicle_Status());
                        // Each pass inserts one row built from the current list element, so a list
                        // of n items gives n insert calls.
                        sqliteDataBaseForAlert.insertAlert(alertData);
                    }
                }


            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Errors are only logged, and nothing is inserted; String.valueOf keeps a null
                // message from breaking the log call.
                Log.e("Alert For Live", String.valueOf(t.getMessage()));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
