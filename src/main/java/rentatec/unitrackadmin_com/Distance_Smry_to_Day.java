/*
 * Shows each vehicle's distance for today, from midnight up to the hour and minute at which the
 * view was created. onCreateView reads the stored user id and builds unpadded date strings from a
 * Calendar. It then starts a request to the service and shows today's date in the label. The reply
 * either sets a new Distance_SmryAdpter on the list or shows a "No Data Available" snackbar.
 * Static fields hold the dates, the user id and the AllData list, so all instances share them.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Distance_Smry_to_Day extends Fragment{

    View rootView;
    SharedPreferences sharedPreferences;
    TextView TV_Date;
    ProgressBar progressBar;
    UserService userService;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    Distance_SmryAdpter adpter;
    int selectedDate, selectedMonth, selectedYear;
    int hour, minute;
    Calendar calendar;
    static String SWich_Date;
    static String STo_date;
    /**
     * Static and typed as ArrayList, so the AllDataRetring callback casts the response body to
     * ArrayList.
     */
    static ArrayList<ResObj> AllData;
    static String user_id;
    String Case;
    /**
     * Holds the reply of the distance request; it is reset to an empty list before each call.
     */
    List<ResObj> AllVihicleDistance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distance__smry_to__day, container, false);
        sharedPreferences=getActivity().getSharedPreferences("LoginSession",Context.MODE_PRIVATE);
        user_id=sharedPreferences.getString("User_id","raj");
        getActivity().setTitle("Distance Summery");
        progressBar=(ProgressBar)rootView.findViewById(R.id.dstnce_progress_bar);
        TV_Date=(TextView)rootView.findViewById(R.id.tv_show_date);
        progressBar.setVisibility(View.VISIBLE);
        userService = ApiUtils.getUserService();
        recyclerView= (RecyclerView)rootView.findViewById(R.id.distance_smry_recy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate=calendar.get(Calendar.DATE);
        // Calendar.MONTH starts at zero, hence the added one.
        selectedMonth=calendar.get(Calendar.MONTH)+1;
        selectedYear=calendar.get(Calendar.YEAR);
        hour= calendar.get(Calendar.HOUR_OF_DAY);
        minute=calendar.get(Calendar.MINUTE);

         // Nothing is padded: month 3 and day 7 give "-3-7 00:00".
         SWich_Date= String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "00:00" );
         // The same lack of padding applies to time, so hour 9 and minute 5 become "9:5".
         STo_date=String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour +  ":" + minute);
        // The request is only queued here, so the label set on the next line is in place before
        // any reply is handled.
        AllVehicleDistance();
        TV_Date.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        return rootView;
    }
    /**
     * Fetches getUsers data and accepts it only when the first item's status is lowercase "ok". A
     * null or empty body changes nothing on screen.
     */
    public void AllDataRetring()
    {
        AllData = new ArrayList<>();
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                // The cast needs the converter to deliver an ArrayList.
                AllData = (ArrayList<ResObj>) response.body();
                if (AllData!=null && !AllData.isEmpty()) {
                    if (AllData.get(0).getResponse().equals("ok")) {
                        adpter = new Distance_SmryAdpter(AllData);
                        recyclerView.setAdapter(adpter);
                        progressBar.setVisibility(View.GONE);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Not once the screen is left, when its view is gone.
                        if (getView() != null) {
                            Snackbar.make(rootView, "No Data Available", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                System.out.print(t);
            }
        });
    }


    //AutoRefresh
    private void doTheAutoRefresh() {
        // Binds to the current thread's looper. Each run reposts itself every 30 seconds and calls
        // AllVehicleDistance again with the same stored date fields.
        final Handler h = new Handler();
        final int delay = 30000; //milliseconds
        h.postDelayed(
                new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        AllVehicleDistance();
                        doTheAutoRefresh();
                    }

                }, delay);
    }
    @Override
    public void onPause() {
        super.onPause();
    }



    private void AllVehicleDistance() {
        AllVihicleDistance = new ArrayList<>();
            // The range is rebuilt from the fields set once in onCreateView, so every call,
            // including refreshes, asks for midnight up to the view's creation time.
            userService.getAllVehicleDistance(selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "00:00",
                    selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour +  ":" + minute
                   , user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllVihicleDistance = response.body();
                if (AllVihicleDistance!=null && !AllVihicleDistance.isEmpty()) {
                    // Status must be "OK" exactly, case-sensitive. Any other value keeps the old
                    // list, hides the spinner and says that there is no data.
                    if (AllVihicleDistance.get(0).getResponse().equals("OK")) {
                        adpter = new Distance_SmryAdpter(AllVihicleDistance);
                        recyclerView.setAdapter(adpter);
                        progressBar.setVisibility(View.GONE);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Not once the screen is left, when its view is gone.
                        if (getView() != null) {
                            Snackbar.make(rootView, "No Data Available", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    // Reached only for a non-empty body; a null or empty body leaves the spinner
                    // and the list as they were.
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Logs the failure under the "All Vehicle Distance" tag before telling the user.
                Log.d("All Vehicle Distance", String.valueOf(t));
                // After the screen is left the fragment has no activity to show a toast in.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);

            }
        });
    }
}
