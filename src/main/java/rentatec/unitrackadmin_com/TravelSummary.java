/*
 * Shows the logged-in user's vehicles in a searchable list, each with a count of today's alerts,
 * and keeps the start and end date/time choices made through picker dialogs. onCreateView loads
 * today's alerts from the local SQLite table through AlertData and queues the vehicle request.
 * When the response arrives, VehcleAlert counts alerts per vehicle and the adapter is built from
 * both lists. The chosen dates and times live in static strings, so every instance and its getters
 * share the latest values. Leaving the view deletes the app's cache directory.
 */
package rentatec.unitrackadmin_com;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelSummary extends Fragment {

    Button setDate, setTime, CloseDialog;
    private int selectedDate;
    Button btn_Apply;
    TextView Wich_Date, To_Date, Wich_time, To_time;
    LinearLayout Wich_date_laout, To_date_layout;
    private int selectedMonth, selectedYear;
    Calendar calendar;
    int hour, minute;
    /**
     * The dates are year-month-day with no zero padding, so March is "3", not "03". The times are
     * hour:minute with no padding, so 9:05 becomes "9:5".
     */
    static String Sto_time, Swich_time, STo_date, SWich_Date;
    UserService userService;
    private RecyclerView recyclerView;
    SummaryRecylerAdpter adapter;
    ProgressBar progressBar;
    SearchView mSearchView;
    Context context;
    /**
     * Holds the latest response body; both AllTravellData and GetRuningData overwrite it.
     */
    List<ResObj> UserData, AlertSize;
    String USer_Id, Asset_id;
    SharedPreferences sharedPreferences;
    RecyclerView.LayoutManager layoutManager;
    List<ResObj> AlertItem;
    /**
     * Runs parallel to UserData: entry j is the number of today's alerts for vehicle j.
     */
    ArrayList<Integer> VehcleAlertData;
    int alertCount = 0;
    SqliteDataBase sqliteDataBase;
    AlertData alertData;
    Format formatter;
    Date Today_date;
    List<AlertData> AllAlertSqliteList, TodayAlertList;
    static int TotalAlert;
    /**
     * Scratch values used only while AlertData compares each alert's date with today.
     */
    static String Split, Today;

    /**
     * Builds the view, initialises the date/time fields to today from midnight to now, starts
     * loading data, and wires the pickers and search box.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_summary, container, false);
        getActivity().setTitle("Travel Summary");
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // "sam" is used as the user id when no login session has been saved.
        USer_Id = sharedPreferences.getString("User_id", "sam");
        sqliteDataBase = new SqliteDataBase(getActivity(), "UnitrackDatabase.db", null, 1);
        Today_date = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_vichel_position);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_alert);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userService = ApiUtils.getUserService();
        Wich_Date = (TextView) view.findViewById(R.id.wich_date);
        Wich_time = (TextView) view.findViewById(R.id.Wich_time);
        To_Date = (TextView) view.findViewById(R.id.to_data);
        To_time = (TextView) view.findViewById(R.id.to_time);
        Wich_date_laout = (LinearLayout) view.findViewById(R.id.wich_date_layout);
        To_date_layout = (LinearLayout) view.findViewById(R.id.to_date_layout);
        setTime = (Button) view.findViewById(R.id.time_set);
        btn_Apply = (Button) view.findViewById(R.id.btn_data_apply);
        mSearchView = (SearchView) view.findViewById(R.id.recycler_search_bar);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so selectedMonth holds 1–12 here. The date-change
        // listeners later store the picker's zero-based month in the same field.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        Wich_Date.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        To_Date.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        Wich_time.setText("00:00");
        To_time.setText(hour + ":" + minute);
        SWich_Date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        STo_date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        Swich_time = "00:00";
        Sto_time = String.valueOf(hour + ":" + minute);
        // The request is only queued here. Its callback runs on the main thread after this method
        // returns, so AlertData below has already filled TodayAlertList by the time VehcleAlert
        // reads it.
        AllTravellData(USer_Id, context);
        AlertData();
        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a message dialog; it does not start a request with the chosen range.
                new AlertDialogBox().showDialog(getActivity(), "Please Select Vehicle");


            }
        });
        Wich_date_laout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Wich_datepickerDailog();
                // Dialog.show does not block, so this reads the date shown before the user picks
                // anything in the dialog just opened. The time stays in Swich_time.
                SWich_Date = Wich_Date.getText().toString();
                Log.d("Sta", SWich_Date);

            }
        });
        To_date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                To_datepickerDailog();
                // As with the start date, this captures the date shown before the dialog is used.
                STo_date = To_Date.getText().toString();
                Log.d("End", STo_date);
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter only exists once the travel data has loaded
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return true;
            }
        });
        // The spinner stays visible until the vehicle request's callback hides it, on success, no
        // data or failure.
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Opens a date dialog that starts at the date captured in onCreateView, since calendar is not
     * changed afterwards. Every date change is written as the start date.
     */
    public void Wich_datepickerDailog() {
        final Dialog dialog = new Dialog(getActivity());
        View view = View.inflate(getActivity(), R.layout.date_time_picker, null);
        CloseDialog = (Button) view.findViewById(R.id.close_dailog);
        setDate = (Button) view.findViewById(R.id.date_set);
        // Reassigns the shared setTime and CloseDialog fields to this dialog's buttons, replacing
        // the onCreateView button reference.
        setTime = (Button) view.findViewById(R.id.time_set);
        dialog.setContentView(view);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        // The month from calendar goes in unshifted because DatePicker.init expects a zero-based
        // month.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The four branches write the same text and together cover every combination, so
                // each change updates the start date. The month gets +1 for display because the
                // picker reports 0–11.
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date = String.valueOf(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                } else if (selectedYear != year) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date = String.valueOf(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                } else if (selectedDate != dayOfMonth) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date = String.valueOf(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                } else if (selectedMonth != monthOfYear) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date = String.valueOf(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                }
                // These fields are shared with the end-date picker, so a pick in either dialog
                // changes the comparisons made in the other.
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;
            }
        });
        // The listeners are attached after show; this still works because clicks can only arrive
        // after this method returns.
        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Wich_showHourPicker();

            }
        });
    }

    /**
     * Same as the start-date dialog, but each change is written to To_Date and STo_date.
     */
    public void To_datepickerDailog() {
        final Dialog dialog = new Dialog(getActivity());
        View view = View.inflate(getActivity(), R.layout.date_time_picker, null);
        CloseDialog = (Button) view.findViewById(R.id.close_dailog);
        setDate = (Button) view.findViewById(R.id.date_set);
        setTime = (Button) view.findViewById(R.id.time_set);
        dialog.setContentView(view);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date = year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedYear != year) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date = year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedDate != dayOfMonth) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date = year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedMonth != monthOfYear) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date = year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                }
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;

            }
        });
        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                To_showHourPicker();
            }
        });
    }

    /**
     * Opens a 24-hour time dialog preset to the hour and minute captured in onCreateView. The
     * chosen value goes to the end-time label and Sto_time without zero padding.
     */
    public void To_showHourPicker() {

        TimePickerDialog.OnTimeSetListener myCallBack = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                To_time.setText(String.valueOf(hour) + ":" + String.valueOf(minute));
                Sto_time = String.valueOf(hour) + ":" + String.valueOf(minute);

            }
        };
        TimePickerDialog myTimeDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myCallBack, hour, minute, true);
        myTimeDialog.setTitle("Time");
        myTimeDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        myTimeDialog.show();
    }

    /**
     * Unlike the end-time picker, this one starts at the current clock time; the local hour and
     * minute hide the fields of the same name.
     */
    public void Wich_showHourPicker() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener myCallBack = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                Wich_time.setText(String.valueOf(hour) + ":" + String.valueOf(minute));
                Swich_time = String.valueOf(hour) + ":" + String.valueOf(minute);

            }
        };
        TimePickerDialog myTimeDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myCallBack, hour, minute, true);
        myTimeDialog.setTitle("Time");
        myTimeDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        myTimeDialog.show();
    }

    //UserWise Data
    private void AllTravellData(String USer_Id, Context applicationContext) {
        userService.getUsers(USer_Id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                UserData = response.body();
                // Only the first element's response is checked, and the check is case-sensitive
                // against "ok". A null body (HTTP error) or an empty list also counts as no data.
                if (UserData != null && !UserData.isEmpty() && UserData.get(0).getResponse().equals("ok")) {
                    progressBar.setVisibility(View.GONE);
                    if ("true".equals(VehcleAlert(UserData))) {
                        adapter = new SummaryRecylerAdpter(UserData, getActivity(), VehcleAlertData);
                        recyclerView.setAdapter(adapter);
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    // Not once the screen is left, when its view is gone.
                    if (getView() != null) {
                        new AlertDialogBox().showDialog(getActivity(), "No Data Found");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Failures only go to standard output; no message is shown to the user.
                System.out.print(t);
            }
        });
    }

    /**
     * Each getter returns a static value, so it reflects the latest pick made in any instance of
     * this fragment.
     */
    public String getSWich_Date() {
        return SWich_Date;
    }

    public String getSTo_date() {
        return STo_date;
    }

    public String getWich_Time() {
        return Swich_time;
    }

    public String getTo_Time() {
        return Sto_time;
    }

    /**
     * Requests a travel summary for one asset, from midnight of the selected day to the
     * hour:minute captured in onCreateView. It replaces SWich_Date and STo_date with
     * date-plus-time strings and only logs the result.
     */
    private void GetRuningData(String assetId) {
        // If a picker has been used, selectedMonth is zero-based here, so this string's month is
        // one lower than the month shown in the labels.
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " 00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute;
        Log.d("Runging", SWich_Date + ">>" + STo_date);
        userService.getTraverlSumry(USer_Id, assetId, SWich_Date, STo_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                Log.d("Response", String.valueOf(response.code()));
                Log.d("Response sam", String.valueOf(response.isSuccessful()));
                UserData = response.body();
                // Expects a non-empty body. The match here is against upper-case "OK", unlike the
                // "ok" checked in AllTravellData.
                Log.d("Response tr", UserData.get(0).getResponse());
                if (UserData.get(0).getResponse().equals("OK")) {
                    Log.d("Response sam", UserData.get(0).getTotalKm());
                }
                Log.d("Response URL", String.valueOf(response.raw().request().url()));
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                System.out.print(" " + t);
            }
        });
    }

    /**
     * Builds TodayAlertList from every stored alert whose date part matches today. The date part
     * is the alert's date-time text before the first space, compared as text with today in
     * yyyy-MM-dd form. A stored date must therefore be zero-padded the same way to match.
     */
    private void AlertData() {
        alertData = new AlertData();
        TodayAlertList = new ArrayList<>();
        AllAlertSqliteList = sqliteDataBase.GetData();
        // Reverses the list returned by GetData, so TodayAlertList keeps the matches in the
        // opposite of the table's order.
        Collections.reverse(AllAlertSqliteList);
        for (int i = 0; i < AllAlertSqliteList.size(); i++) {
            Split = AllAlertSqliteList.get(i).getAlert_dateTime();
            Split = Split.split(" ")[0];
            // Today_date was fixed in onCreateView, so a screen left open past midnight keeps
            // matching the earlier day.
            Today = formatter.format(Today_date);
            if (Split.equals(Today)) {
                // A fresh object per match keeps each list entry separate instead of all pointing
                // to one instance.
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(i).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(i).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(i).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(i).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(i).getVehicle_Name());
                TodayAlertList.add(alertData);
            }
        }
    }

    /**
     * For each vehicle, counts the alerts in TodayAlertList with the same asset id. For example,
     * vehicles A and B with alerts for A, A and C give [2, 0]. The outer loop is bounded by the
     * UserData field while reading the parameter; the only call passes that same list.
     */
    private String VehcleAlert(List<ResObj> userData) {
        VehcleAlertData = new ArrayList<Integer>();
        for (int j = 0; j < UserData.size(); j++) {
            for (int k = 0; k < TodayAlertList.size(); k++) {
                if (userData.get(j).getAssetid().equals(TodayAlertList.get(k).getAsset_id())) {
                    alertCount = alertCount + 1;
                }
            }
            VehcleAlertData.add(alertCount);
            // Reset after each vehicle so the counts don't build up from one vehicle to the next.
            alertCount = 0;
        }
        Log.d("AlertSize", String.valueOf(TodayAlertList.size()));
        return "true";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Deletes the whole cache directory every time this view is torn down. Any exception,
            // including one from a missing activity, is only printed.
            trimCache(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored silently, so a partial deletion is not reported.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children go before their parent, since a non-empty directory cannot be
     * deleted. It returns false at the first child that fails, leaving the remaining entries in
     * place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }
}
