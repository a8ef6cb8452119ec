/*
 * Loads the logged-in user's alerts for the last week and lists them in reverse of the server's
 * order. onCreateView computes a start of midnight seven days before now and an end of 23:59:59
 * today, shows that range, and sends one request. The Retrofit callback reverses the returned list
 * in place and gives it to AlertRecyclerAdpter, or shows a no-data snackbar. The progress bar is
 * shown before the request and hidden on both response paths.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Alert_Fragment_Week extends Fragment {
    View rootView;
    static String SWich_Date;
    static String STo_date;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    AlertRecyclerAdpter adpter;
    String Case;
    int selectedDate;
    int selectedMonth;
    int selectedYear;
    Calendar calendar;
    TextView tv_Date_Show;
    ProgressBar progressBar;
    UserService userService;
    static String user_id;
    SharedPreferences sharedPreferences;
    Date OneWeek_Date;
    Format formatter;
    static String One_Week_DayString;
    List<ResObj> UserData;
    int minute;
    int hour;

    public Alert_Fragment_Week() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_distance__smry_to__day, container, false);
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("User_id", "raj");
        progressBar = (ProgressBar) rootView.findViewById(R.id.dstnce_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        userService = ApiUtils.getUserService();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.distance_smry_recy);
        tv_Date_Show = (TextView) rootView.findViewById(R.id.tv_show_date);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Get current date
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        //Get One Week date
        long ONE_WEEK_TIME = 7 * 86400000L;
        // Subtracting a fixed span from the current instant lands on the same clock time seven
        // days back. Only the date part of the result is used.
        OneWeek_Date = new Date(System.currentTimeMillis() - ONE_WEEK_TIME);
        //Date Formate
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The formatter zero-pads the start date, while the end below joins plain ints, so month 3
        // reads "03" in the start and "3" in the end.
        One_Week_DayString = formatter.format(OneWeek_Date);
        SWich_Date = One_Week_DayString + " " + "00:00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "23:59:59";

        AlertData(user_id, SWich_Date, STo_date);

        tv_Date_Show.setText(SWich_Date);
        Log.d("CurrentDate", SWich_Date + ">>" + STo_date);
        // This replaces the text set two lines above. The label ends up showing the start date, "
        // To ", and today's date.
        tv_Date_Show.setText(One_Week_DayString + " To " + selectedYear + "-" + selectedMonth + "-" + selectedDate);

        return rootView;
    }

    private void AlertData(String user_id, String swich_date, String s_to_date) {
        // Shown here as well as in onCreateView, so the bar covers every request this method
        // sends.
        progressBar.setVisibility(View.VISIBLE);
        userService.getAlertData(user_id, swich_date, s_to_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                UserData = response.body();
                // The first element's response field carries the status. Anything other than "OK",
                // an empty list or no body (an error status) shows the no-data message.
                if (UserData != null && !UserData.isEmpty() && UserData.get(0).getResponse().equals("OK")) {
                    // Reverses the response list itself in place, and the adapter then shares that
                    // same list.
                    Collections.reverse(UserData);
                    adpter = new AlertRecyclerAdpter(UserData);
                    recyclerView.setAdapter(adpter);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    // Not once the screen is left, when its view is gone.
                    if (getView() != null) {
                        Snackbar.make(rootView, "No Data Available!", Snackbar.LENGTH_LONG).show();
                    }
                }


            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A failure is only logged, leaving the progress bar visible.
                Log.e("Response Error", String.valueOf(t.getMessage()));

            }
        });
    }
}
