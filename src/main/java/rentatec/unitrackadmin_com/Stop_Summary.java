/*
 * A fragment screen that loads the signed-in user's stop records from a Retrofit service into a
 * RecyclerView and lets the user search them and pick a start and end date and time. onCreateView
 * reads the user id from the LoginSession preferences and opens the local SQLite database. It then
 * fills the date and time labels with today and the current clock, and fires the first request,
 * whose callback creates the StopSmryAdpter. The search box forwards each change to that adapter's
 * filter once the adapter exists. The date and time dialogs write both the on-screen labels and
 * the static range strings returned by the getters, and they share the selectedDate, selectedMonth
 * and selectedYear fields with the request builders further down.
 */
package rentatec.unitrackadmin_com;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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

public class Stop_Summary extends Fragment {
    SharedPreferences sharedPreferences;
    String USer_Id;
    SqliteDataBase sqliteDataBase;
    Context context;
    View view;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    StopSmryAdpter adapter;
    RecyclerView.LayoutManager layoutManager;
    SearchView mSearchView;
    TextView Wich_Date,To_Date;
    TextView Wich_time,To_time;
    LinearLayout Wich_date_laout,To_date_layout;
    Date Today_date;
    Calendar calendar;
    Format formatter;
    Button btn_Apply;
    /**
     * Day, month and year of the range being picked. onCreateView stores the month one-based,
     * while the date dialogs store the picker's zero-based month.
     */
    private int selectedDate;
    private int selectedMonth;
    private int selectedYear;
    /**
     * Clock time read once in onCreateView. To_showHourPicker opens at it, and the request
     * builders use it as the end of the range.
     */
    int hour,minute;
    /**
     * Static scratch fields: while AlertData loops, Split holds one alert's date part and Today
     * holds today's formatted date.
     */
    static String Split,Today;
    /**
     * The range strings are static, so every instance of this fragment reads and writes the same
     * values through the dialogs and getters.
     */
    static String SWich_Date;
    static String STo_date;
    static String Swich_time;
    static String Sto_time;
    Button setDate,setTime;
    Button CloseDialog;

    //Array List For Get Alert //
    List<AlertData> AllAlertSqliteList;
    List<AlertData> TodayAlertList;
    AlertData alertData;
    List<ResObj> StopedData;
    // Retrofit Call Data //
    UserService userService;
    List<ResObj> UserData;
    TravelSummary travelSummary;

    List<ResObj> AllVihicleDistance;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_travel_summary, container,false);
        getActivity().setTitle("Stop Summary");
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar_alert);
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // The user id keys every service call, and when the preference is missing a fixed fallback
        // string is sent instead.
        USer_Id=sharedPreferences.getString("User_id","raj");
        sqliteDataBase = new SqliteDataBase(getActivity(),"UnitrackDatabase.db",null,1);
        userService = ApiUtils.getUserService();
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_vichel_position);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Wich_Date=(TextView)view.findViewById(R.id.wich_date);
        Wich_time=(TextView)view.findViewById(R.id.Wich_time);
        To_Date=(TextView)view.findViewById(R.id.to_data);
        To_time=(TextView)view.findViewById(R.id.to_time);
        Wich_date_laout=(LinearLayout)view.findViewById(R.id.wich_date_layout);
        To_date_layout=(LinearLayout)view.findViewById(R.id.to_date_layout);
        setTime=(Button)view.findViewById(R.id.time_set);
        btn_Apply=(Button)view.findViewById(R.id.btn_data_apply);
        mSearchView=(SearchView)view.findViewById(R.id.recycler_search_bar);

        // Get calender //
        Today_date = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        // Calendar months count from zero, so one is added for display, and the first month shows
        // as 1.
        selectedMonth = calendar.get(Calendar.MONTH)+1;
        selectedYear = calendar.get(Calendar.YEAR);

        hour =     calendar.get(Calendar.HOUR_OF_DAY);
        minute =   calendar.get(Calendar.MINUTE);
        // Get UI data on screen//
        Wich_Date.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);
        To_Date.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);
        Wich_time.setText("00:00");
        // Hour and minute are not zero-padded, so 9:05 shows as "9:5".
        To_time.setText(hour+":"+minute);
        // Get on time and date //
        SWich_Date=String.valueOf(selectedYear+"-"+selectedMonth+"-"+selectedDate);
        STo_date=String.valueOf(selectedYear+"-"+selectedMonth+"-"+selectedDate);
        Swich_time="00:00";
        // This first end time has no seconds, unlike the strings the time dialogs write later,
        // which add ":00".
        Sto_time=String.valueOf(hour+":"+minute);
        // The request is started before the listeners are attached, and the reply arrives later
        // through the callback.
        AllStopTravellData(USer_Id,getContext());

        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply does not run a query here; it only shows a prompt to select a vehicle.
                AlertDialogBox alertDialogBox = new AlertDialogBox();
                alertDialogBox.showDialog(getActivity(),"Please Select Vehicle");
            }
        });

        Wich_date_laout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Wich_datepickerDailog();

            }
        });
        To_date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                To_datepickerDailog();
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter only exists once data has been loaded
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return true;
            }
        });

        // The bar is shown after the request is queued. Retrofit delivers its callback on the main
        // thread, which cannot run it before this method returns, so the bar is shown before any
        // callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }
    /**
     * The list is built only when the first element's response is "ok". This test is
     * case-sensitive. Any other answer, a null body or an empty list, says that there is no data.
     */
    private void AllStopTravellData(String USer_Id, Context context) {
        userService.getUsers(USer_Id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, final Response<List<ResObj>> response) {
                UserData=response.body();
                if (UserData != null && !UserData.isEmpty() && UserData.get(0).getResponse().equals("ok")){
                    // The adapter is created only here, which is why the search listener checks it
                    // for null before filtering.
                    adapter = new StopSmryAdpter(UserData,getActivity());
                    recyclerView.setAdapter(adapter);

                }else {
                    progressBar.setVisibility(View.GONE);
                    // Not once the screen is left, when its view is gone.
                    if (getView() != null) {
                        Snackbar.make(view, "No Data Available", Snackbar.LENGTH_LONG).show();
                    }
                }
                progressBar.setVisibility(View.GONE);

            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // On a failed call the bar is hidden and the error is only printed, so the screen
                // stays empty with no message.
                progressBar.setVisibility(View.GONE);
                System.out.print(t);
            }
        });
    }
    /**
     * Opens a dialog with a date picker and a time button for the start of the range. The picker
     * starts at the date held in calendar since onCreateView, not at the last pick.
     */
    public void Wich_datepickerDailog(){
        final Dialog dialog = new Dialog(getActivity());
        View dialogLayout = View.inflate(getActivity(), R.layout.date_time_picker, null);
        CloseDialog=(Button)dialogLayout.findViewById(R.id.close_dailog);
        setDate=(Button)dialogLayout.findViewById(R.id.date_set);
        // setTime now points at the dialog's button, replacing the fragment layout's button stored
        // in onCreateView.
        setTime=(Button)dialogLayout.findViewById(R.id.time_set);
        dialog.setContentView(dialogLayout);
        final DatePicker simpleDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        simpleDatePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener(){
            @Override
            public void onDateChanged(DatePicker view, int Year, int month, int dayOfMonth) {
                // The four branches together cover every case, so each change writes the picked
                // date. The month is shifted to one-based, so picker month 0, day 5 is written as
                // year-1-5.
                if (selectedDate==dayOfMonth && selectedMonth==month && selectedYear==Year){
                    Wich_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    SWich_Date=String.valueOf(Year+"-"+ String.valueOf(month + 1)+"-"+dayOfMonth);
                }
                else if (selectedYear!=Year){
                    Wich_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    SWich_Date=String.valueOf(Year+"-"+ String.valueOf(month + 1)+"-"+dayOfMonth);
                }
                else if (selectedDate!=dayOfMonth){
                    Wich_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    SWich_Date=String.valueOf(Year+"-"+ String.valueOf(month + 1)+"-"+dayOfMonth);
                }
                else if (selectedMonth!=month){
                    Wich_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    SWich_Date=String.valueOf(Year+"-"+ String.valueOf(month + 1)+"-"+dayOfMonth);
                }
                // The pick is saved in the shared fields, where the month stays zero-based as the
                // picker gives it.
                selectedDate=dayOfMonth;
                selectedMonth=month;
                selectedYear=Year;
            }
        });
        dialog.show();
        // Listeners are attached after show. Close only dismisses the dialog, and the time button
        // opens the start-time picker on top of it.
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
     * Same as the start-date dialog, but it writes the range end.
     */
    public void To_datepickerDailog(){
        final Dialog dialog = new Dialog(getActivity());
        View dialogLayout = View.inflate(getActivity(), R.layout.date_time_picker, null);
        CloseDialog=(Button)dialogLayout.findViewById(R.id.close_dailog);
        setDate=(Button)dialogLayout.findViewById(R.id.date_set);
        setTime=(Button)dialogLayout.findViewById(R.id.time_set);
        dialog.setContentView(dialogLayout);
        final DatePicker simpleDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        simpleDatePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener(){
            @Override
            public void onDateChanged(DatePicker view, int Year, int month, int dayOfMonth) {
                // This writes both the label and STo_date; the stored string holds only the date,
                // and the time lives separately in Sto_time.
                if (selectedDate==dayOfMonth && selectedMonth==month && selectedYear==Year){
                    To_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    STo_date=Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth;
                }
                else if (selectedYear!=Year){
                    To_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    STo_date=Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth;
                }
                else if (selectedDate!=dayOfMonth){
                    To_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    STo_date=Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth;
                }
                else if (selectedMonth!=month){
                    To_Date.setText(Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth);
                    STo_date=Year+"-"+String.valueOf(month + 1)+"-"+dayOfMonth;
                }
                selectedDate=dayOfMonth;
                selectedMonth=month;
                selectedYear=Year;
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
     * Opens a 24-hour time picker at the hour and minute captured in onCreateView, and writes the
     * end time of the range.
     */
    public void To_showHourPicker() {
        final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                To_time.setText(String.valueOf(selectedHour)+":"+String.valueOf(selectedMinute));
                // The label gets hour:minute unpadded while Sto_time adds seconds, so 14:07 gives
                // "14:7" and "14:7:00".
                Sto_time=String.valueOf(selectedHour)+":"+String.valueOf(selectedMinute)+":00";
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, timePickerListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        timePickerDialog.show();
    }

    /**
     * Opens a 24-hour time picker at the current clock time. The time is read fresh on each call
     * into locals that hide the hour and minute fields.
     */
    public void Wich_showHourPicker() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutee = c.get(Calendar.MINUTE);
        final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                Wich_time.setText(String.valueOf(selectedHour)+":"+String.valueOf(selectedMinute));
                // Same pattern as the end time: the label is unpadded, and Swich_time gets ":00"
                // appended for seconds.
                Swich_time=String.valueOf(selectedHour)+":"+String.valueOf(selectedMinute)+":00";
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, timePickerListener, hour, minutee, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        timePickerDialog.show();

    }

    /**
     * The getters return the static range strings, so their values are whatever any instance last
     * wrote.
     */
    public String getSWich_Date(){
        return SWich_Date;
    }
    public String getSTo_date(){
        return STo_date;
    }
    public String getWich_Time(){
        return Swich_time;
    }
    public String getTo_Time(){
        return Sto_time;
    }

    /**
     * Collects today's alerts from the SQLite table into TodayAlertList as fresh copies. The
     * stored list is reversed in place first, so the result runs in the reverse of GetData's
     * order.
     */
    private void AlertData() {
        alertData = new AlertData();
        TodayAlertList = new ArrayList<>();
        AllAlertSqliteList = sqliteDataBase.GetData();
        Collections.reverse(AllAlertSqliteList);
        for (int k = 0; k < AllAlertSqliteList.size(); k++) {
            Split = AllAlertSqliteList.get(k).getAlert_dateTime();
            // Only the text before the first space is compared, so a stored "date time" value
            // yields its date part, which must equal today's yyyy-MM-dd string exactly.
            String[] spilt_str = Split.split(" ");
            Split = spilt_str[0];
            // Today is formatted from the date captured in onCreateView, not from the current
            // clock.
            Today = formatter.format(Today_date);
            if (Split.equals(Today)){
                // A new object is made for each match, so every list entry is a separate copy of
                // the seven fields.
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(k).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(k).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(k).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(k).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(k).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(k).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(k).getVehicle_Name());
                TodayAlertList.add(alertData);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        travelSummary = new TravelSummary();
        // Cache trimming goes through TravelSummary, and any exception is printed without stopping
        // the teardown.
        try {
            TravelSummary.trimCache(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the stops for one asset over the selected day, from midnight up to the hour and
     * minute captured in onCreateView. Here the reply must start with "OK" in upper case, unlike
     * the "ok" test in the first loader. On "NO DATA FOUND" only the progress bar is hidden.
     */
    private void AllStopTravellData(String assetId){
        progressBar.setVisibility(View.VISIBLE);
        // The start is the selected day at midnight with no seconds; with selectedMonth still
        // one-based, day 5 of month 3 gives "...-3-5 00:00".
        String StrtingTime=selectedYear+"-"+selectedMonth+"-"+selectedDate +" 00:00";
        String EndTime=selectedYear+"-"+selectedMonth+"-"+selectedDate +" "+hour+":"+minute;
        userService.getStopSumry(USer_Id,assetId,StrtingTime,EndTime).enqueue(
                new Callback<ArrayList<ResObj>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                        StopedData = response.body();
                        Log.d("Response URL", String.valueOf(response.raw().request().url()));
                        if (StopedData.get(0).getResponse().equals("OK")) {
                            adapter = new StopSmryAdpter(UserData,getActivity());
                            recyclerView.setAdapter(adapter);
                        }  else if (StopedData.get(0).getResponse().equals("NO DATA FOUND")){
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                        System.out.print("Errrr" + t);
                    }
                }
        );
    }
    /**
     * Fetches the distance for each vehicle over the selected day and stores the reply body in
     * AllVihicleDistance, replacing the empty list set up at the start. A null body leaves the
     * field null.
     */
    private void AllVehicleDistance(){
        AllVihicleDistance = new ArrayList<>();
        // Here the start carries seconds ("00:00:00"), while the end has only hour and minute,
        // unpadded.
        String StrtingTime=selectedYear+"-"+selectedMonth+"-"+selectedDate +" 00:00:00";
        String EndTime=selectedYear+"-"+selectedMonth+"-"+selectedDate +" "+hour+":"+minute;
        userService.getAllVehicleDistance(StrtingTime,EndTime,USer_Id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                Log.d("All Vehicle Distance",String.valueOf(response.raw().request().url()));
                AllVihicleDistance = response.body();
                // The bar is hidden only on a reply, and a failure prints the error and leaves the
                // bar as it was.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                System.out.print("Errrr" + t);
            }
        });
    }

}
