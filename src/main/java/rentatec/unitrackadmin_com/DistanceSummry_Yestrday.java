/*
 * Shows the distance each vehicle covered on the previous calendar day. When the view is created,
 * the fragment reads the stored user id, formats the day 24 hours before now, and shows that day
 * in the label. It then asks the service for distances from that day's midnight to 23:59:59. The
 * asynchronous reply either puts a DistanceSmyYesterDayAdpter on the list or shows a "No Data
 * Available" snackbar, and the progress bar is hidden once a reply arrives. The dates, the user id
 * and the last result are static fields, so every instance of this fragment shares them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceSummry_Yestrday extends Fragment{

    View rootView;
    SharedPreferences sharedPreferences;
    TextView TV_Date;
    ProgressBar progressBar;
    UserService userService;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    DistanceSmyYesterDayAdpter adpter;
    int selectedDate, selectedMonth, selectedYear;
    int hour, minute;
    Calendar calendar;
    static String SWich_Date;
    static String STo_date;
    /**
     * Holds the most recent response body, or a fresh empty list while a request is pending; each
     * request replaces it.
     */
    static List<ResObj> AllDataYesterday;
    static String user_id;
    String Case;
    int ChangedDate;
    Date Yesterday_Date;
    Format formatter;
    static String Yesterday_String;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distance__smry_to__day, container, false);
        sharedPreferences=getActivity().getSharedPreferences("LoginSession",Context.MODE_PRIVATE);
        // Reads "User_id" from the "LoginSession" preferences, falling back to the given default
        // when the key is absent; the value goes into a static field shared with other instances.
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
        // Calendar.MONTH is zero-based, so one is added to get the usual month number.
        selectedMonth=calendar.get(Calendar.MONTH)+1;
        selectedYear=calendar.get(Calendar.YEAR);
        hour= calendar.get(Calendar.HOUR_OF_DAY);
        minute=calendar.get(Calendar.MINUTE);

        Long oneDayInMillis = (long) 24 * 60 * 60 * 1000; // 24hrs*60mins*60secs*1000millisec=86400000
        // Subtracting 86,400,000 ms from now gives a moment in the previous calendar day, whose
        // date alone is used below.
        Long timeDiff = System.currentTimeMillis() - oneDayInMillis;
        Yesterday_Date = new Date(timeDiff);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The "yyyy-MM-dd" pattern pads month and day to two digits and uses the default time
        // zone, so the label and the request share one padded date.
        Yesterday_String = formatter.format(Yesterday_Date);
        SWich_Date = Yesterday_String+" 00:00:00";
        // Built from unpadded fields, so month 3 and day 7 give "-3-7" rather than "-03-07".
        STo_date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "23:00:00" );

        TV_Date.setText(Yesterday_String);
        // Only queues the request; the callback runs after onCreateView has returned, by which
        // time the progress bar made visible above is showing.
        AllVehicleDistance();

        return rootView;
    }
    /**
     * Requests the user's data with getUsers and accepts it only if the first item's status equals
     * lowercase "ok". On failure it only prints the error.
     */
    public void AllDataYesterdayRetring()
    {

        AllDataYesterday = new ArrayList<>();
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                AllDataYesterday =response.body();
                if (AllDataYesterday.get(0).getResponse().equals("ok"))
                {
                    adpter=new DistanceSmyYesterDayAdpter(AllDataYesterday);
                    recyclerView.setAdapter(adpter);
                    progressBar.setVisibility(View.GONE);

                }else{
                    progressBar.setVisibility(View.GONE);
                    // Not once the screen is left, when its view is gone.
                    if (getView() != null) {
                        Snackbar.make(rootView, "No Data Available", Snackbar.LENGTH_SHORT).show();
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
        // A Handler built without a Looper binds to the calling thread's looper. Each run posts
        // itself again, so one call starts a 30-second cycle that reloads the distance list on
        // every tick.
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
        AllDataYesterday = new ArrayList<>();
        // The range runs from midnight (SWich_Date) to 23:59:59 of the same padded day, covering
        // the whole previous day.
        userService.getAllVehicleDistance(SWich_Date,Yesterday_String + " 23:59:59", user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // Retrofit gives a null body for a non-success HTTP status, which the check below
                // filters out.
                AllDataYesterday = response.body();
                if (AllDataYesterday!=null && !AllDataYesterday.isEmpty()) {
                    if (AllDataYesterday!=null && !AllDataYesterday.isEmpty()) {

                        // Only the first item's status is checked, and it must be exactly "OK"
                        // (case-sensitive); the whole list is then handed to the adapter.
                        if (AllDataYesterday.get(0).getResponse().equals("OK")) {
                            adpter = new DistanceSmyYesterDayAdpter(AllDataYesterday);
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
                // Runs for every reply, including a null or empty body, so the spinner never stays
                // on after onResponse.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // After the screen is left the fragment has no activity to show a toast in.
                if (getActivity() != null) {
                    // The toast is skipped once the fragment has no activity, but the error is
                    // still printed.
                    Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
                }
                System.out.print("Errrr"+t);
                progressBar.setVisibility(View.GONE);

            }
        });
    }
}
