/*
 * Shows the logged-in user's records in a RecyclerView under a label running from the first of the
 * current month to today. onCreateView reads the user id from the LoginSession preferences, sets
 * up the list and a progress bar, builds the range label and then calls AllDataRetring. That
 * method fetches the records asynchronously through UserService. It then either installs a
 * Distance_SmryAdpter or shows a "No Data Available" snackbar, and it hides the progress bar on
 * every outcome.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceSummry_Month extends Fragment {

    TextView TV_Date;
    Calendar calendar;
    int selectedDate, selectedMonth, selectedYear, hour, minute, ChangedDate;
    View rootView;
    /**
     * Static, so these range strings are shared by every instance of this fragment and outlive it.
     */
    static String SWich_Date, STo_date;
    String Case;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Static and replaced on each fetch; it holds the last response body, or null when that body
     * was null.
     */
    static ArrayList<ResObj> AllData;
    Distance_SmryAdpter adpter;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    static String user_id;
    UserService userService;

    public DistanceSummry_Month() {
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

        sharedPreferences = this.getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Falls back to the given default string when no User_id has been stored.
        user_id= sharedPreferences.getString("User_id", "raj");
        getActivity().setTitle("Distance Summery");
        TV_Date = (TextView) rootView.findViewById(R.id.tv_show_date);

        progressBar = (ProgressBar) rootView.findViewById(R.id.dstnce_progress_bar);
        // Shown before the request starts; each branch of both callbacks hides it again.
        progressBar.setVisibility(View.VISIBLE);
        userService = ApiUtils.getUserService();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.distance_smry_recy);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        selectedDate = calendar.get(Calendar.DATE);
        // Calendar months count from 0, so 1 is added; values are not zero-padded, so month 3 and
        // day 5 give "-3-5".
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // The range always starts on day 1 of the current month at 00:00 and ends at the current
        // hour and minute.
        ChangedDate = 1;
        SWich_Date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + ChangedDate + " 00:00");
        STo_date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute);


        TV_Date.setText(selectedYear + "-" + selectedMonth + "-" + ChangedDate + " To " + selectedYear + "-" + selectedMonth + "-" + selectedDate);


        AllDataRetring();

        return rootView;

    }

    public void AllDataRetring() {
        AllData = new ArrayList<>();
        // Only the user id is sent; Retrofit runs these callbacks on the main thread, so they can
        // touch views directly.
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // The cast requires the converted body to be an ArrayList at runtime; a null body
                // stays null and falls into the no-data branch.
                AllData = (ArrayList<ResObj>) response.body();
                if (AllData != null && !AllData.isEmpty()) {
                    if (AllData != null && !AllData.isEmpty()) {
                        // The first record's response field carries the status for the whole list
                        // and is compared case-sensitively with "ok"; any other value shows the
                        // no-data message.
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
                } else {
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
                progressBar.setVisibility(View.GONE);
                // Not once the screen is left, when its view is gone.
                if (getView() != null) {
                    Snackbar.make(rootView, "No Data Available", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
