/*
 * Reads the user id from the "LoginSession" preferences and builds a from/to pair spanning today,
 * from midnight to 23:59:59. It asks the user service for alerts in that window. The Retrofit
 * callback copies the returned rows in reverse order into a new list, hands it to
 * AlertRecyclerAdpter and hides the progress bar, or shows a no-data snackbar. A second request,
 * RetriveAllData, fetches the user's rows and only logs how each row's time string compares with a
 * fixed reference. Both requests start from onCreateView and run independently, so either may
 * finish first.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Alert_Fragment extends Fragment {
    View rootView;
    static String SWich_Date;
    static String STo_date;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    AlertRecyclerAdpter adpter;
    String Case;
    List<ResObj> AccendingList;
    static int ChangedDate;
    int selectedDate;
    int selectedMonth;
    int selectedYear;
    Calendar calendar;
    TextView tv_ShowDate;
    ProgressBar progressBar;
    UserService userService;
    List<ResObj> UserData;
    ArrayList<ResObj> AllRetriveddata;
    ArrayList<ResObj> UpdatedList;
    static String user_id;
    SharedPreferences sharedPreferences;
    Date sdate;
    int minute;
    int hour;

    public Alert_Fragment() {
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
        // Without a stored id, a fixed default string is sent instead.
        user_id = sharedPreferences.getString("User_id", "raj");
        progressBar = (ProgressBar) rootView.findViewById(R.id.dstnce_progress_bar);
        // The bar stays visible until the alert callback takes its OK or no-data path.
        progressBar.setVisibility(View.VISIBLE);
        userService = ApiUtils.getUserService();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.distance_smry_recy);
        tv_ShowDate = (TextView) rootView.findViewById(R.id.tv_show_date);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Get current date
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added to get the month as written.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // The parts are joined as plain ints with no zero padding: month 3, day 5 gives the year
        // followed by "-3-5 00:00:00". The end string differs only in its time, so the window
        // covers the whole day.
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "00:00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "23:59:59";
        // enqueue returns at once. The list is filled later in the callback, after onCreateView
        // has returned.
        AlertData(user_id, SWich_Date, STo_date);
        tv_ShowDate.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        RetriveAllData();
        return rootView;
    }

    private void AlertData(String user_id, String swich_date, String s_to_date) {
        // A fresh list per request, so rows from an earlier call are not kept.
        UpdatedList = new ArrayList<>();
        userService.getAlertData(user_id, swich_date, s_to_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                UserData = response.body();
                // The first element's response field carries the status. "OK" means rows follow
                // and "No data found", an empty list or no body (an error status) means none. Any
                // other status leaves the progress bar visible.
                if (UserData != null && !UserData.isEmpty() && UserData.get(0).getResponse().equals("OK")) {
                    // Walking from the last index down to 0 puts the server's last row first: rows
                    // A, B, C arrive and C, B, A are shown.
                    for (int j = UserData.size() - 1; j >= 0; j--) {
                        // Only these seven fields are copied into each new row; the status field
                        // is not carried over.
                        final ResObj resObj = new ResObj();
                        resObj.Asset_id = UserData.get(j).getAsset_id();
                        resObj.Address = UserData.get(j).getAddress_Alert();
                        resObj.Type = UserData.get(j).getType();
                        resObj.Name = UserData.get(j).getName();
                        resObj.Sms_sent_time = UserData.get(j).getSms_sent_time();
                        resObj.Lat = UserData.get(j).getLat();
                        resObj.Lang = UserData.get(j).getLang();
                        UpdatedList.add(resObj);
                    }
                    for (int l = 0; l < UpdatedList.size(); l++) {
                        Log.e("Adress", String.valueOf(UpdatedList.get(l).getAddress_Alert()));
                    }
                    // The adapter takes UpdatedList itself as both its full list and its filtered
                    // list.
                    adpter = new AlertRecyclerAdpter(UpdatedList);
                    recyclerView.setAdapter(adpter);
                    progressBar.setVisibility(View.GONE);
                } else if (UserData == null || UserData.isEmpty() || UserData.get(0).getResponse().equals("No data found")) {
                    // Not once the screen is left, when its view is gone.
                    if (getView() != null) {
                        Snackbar.make(rootView, "No Data Available!", Snackbar.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A network or parsing failure is only logged; no message is shown and the
                // progress bar stays visible.
                Log.e("Response Error", String.valueOf(t.getMessage()));

            }
        });
    }

    //Get All Retrivedata

    public void RetriveAllData() {
        // Runs alongside the alert request and touches neither the list nor the progress bar.
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllRetriveddata = (ArrayList<ResObj>) response.body();
                // An error status brings no body, and so nothing to compare.
                if (AllRetriveddata == null) {
                    return;
                }
                Log.d("AllRetriveddata", String.valueOf(AllRetriveddata.size()));
                for (int i = 0; i < AllRetriveddata.size(); i++) {
                    String date1 = AllRetriveddata.get(i).getDataTime();

                    Calendar c = Calendar.getInstance();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm ss");

                    //Fixed reference date and time
                    String referenceDateTime = "2018-05-15 05:49:41";

                    //compare two date&time
                    int i1 = date1.compareTo(referenceDateTime);
                    // The outcome is only logged; nothing else depends on it.
                    if (i1 < 0) {
                        //when starttime is less than reference
                        Log.d("Return", "getMyTime greter then than getCurrentDateTime ");
                    } else {
                        //when starttime is not less than reference
                        Log.d("Return", "getMyTime older than getCurrentDateTime ");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }
}
