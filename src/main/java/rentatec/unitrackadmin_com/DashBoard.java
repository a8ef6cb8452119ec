/*
 * Shows five status counts as an equal-slice pie chart with a count of today's alerts, and opens
 * report screens when a slice, the total button or the alert area is tapped. Counts go from the
 * server call in DashBord into the "DashBoardItem" shared preferences, and CreatePieChart reads
 * them back from there, so those preferences are the only link between fetch and display. Alerts
 * come from the local SQLite table through AlertData, which leaves its result in static fields
 * that CreatePieChart reads. onCreate fetches once, scans alerts once and starts a Handler loop
 * that repeats draw, scan and fetch every 10 000 ms until onDestroy.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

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

public class DashBoard extends Fragment {

    private float[] yData = {1000.6f, 1000.76f, 1000.32f, 1000.32f, 1000.32f};
    private String[] xData = {"Stop", "Idol", "No Data", "Runing,Inactive"};
    PieChart pieChart;
    PieDataSet pieDataSet;
    ArrayList<PieEntry> UpDatedDataEnitrys;
    /**
     * Counts stay as the server's strings and are shown unchanged in the slice labels and the
     * total button; "0" holds until preferences or a fetch fill them.
     */
    String Idol = "0", Runing = "0", Stoped = "0", Inactive = "0", Total = "0",NoData = "0";
    PieData pieData;
    Button btn_total;
    Format formatter;
    Intent intent;
    String selectedSlice;
    LinearLayout AlertButton;
    UserService userService;
    SharedPreferences.Editor editor;
    /**
     * DashboardItem holds the latest response body and is null after a response with no body.
     */
    ResObj UserData, DashboardItem;
    String USer_Id;
    SharedPreferences ShrePrefenDahBoardData;
    List<ResObj> AlertItem;
    TextView AlertSize;
    /**
     * Static, so this count and the alert lists below are shared by every DashBoard instance and
     * outlive one fragment; each AlertData run overwrites them.
     */
    static String TotalAlert = "0";
    static List<AlertData> TodayAlertList;
    static List<AlertData> AllAlertSqliteList;
    static String SWich_Date, Split, Today;
    /**
     * Set once in onCreate, so every later AlertData call compares alert days against the day the
     * fragment was created.
     */
    Date Today_date;
    SqliteDataBase sqliteDataBase;
    AlertData alertData;

    @Nullable
    private static String TAG = "LiveTrcking";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Dash Board");
        userService = ApiUtils.getUserService();
        // Reading the cache here lets the first chart show the last committed counts before the
        // first fetch returns.
        ShrePrefenDahBoardData = getActivity().getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        USer_Id = sharedPreferences.getString("User_id", "raj");
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        Runing = ShrePrefenDahBoardData.getString("Runing", "0");
        Stoped = ShrePrefenDahBoardData.getString("Stop", "0");
        Inactive = ShrePrefenDahBoardData.getString("Inactive", "0");
        NoData = ShrePrefenDahBoardData.getString("Nodata", "0");
        Idol = ShrePrefenDahBoardData.getString("Idl", "0");
        Total = ShrePrefenDahBoardData.getString("Total", "0");
        // The database and the formatter below must exist before AlertData runs on the last line
        // of this method.
        sqliteDataBase = new SqliteDataBase(getActivity(), "UnitrackDatabase.db", null, 1);
        Today_date = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // DashBord is asynchronous, so its counts first reach the chart on a refresh tick;
        // AlertData runs synchronously, so today's alert count is ready for the CreatePieChart
        // call in onCreateView.
        DashBord();
        doTheAutoRefresh();
        AlertData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        pieChart = view.findViewById(R.id.pichahrt_main);
        AlertSize = view.findViewById(R.id.alert_Total);
        AlertButton = view.findViewById(R.id.alert_layout_button);
        btn_total = view.findViewById(R.id.btn);
        btn_total.setText(Total);
        CreatePieChart();
        btn_total.setText(Total);
        btn_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(getActivity().getBaseContext(), DashItemReport.class);
                // Total-button launches send "Total", while slice taps send "Runing" with a
                // category code.
                intent.putExtra("Total", 0);
                getActivity().startActivity(intent);

            }
        });

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // h.getX() is the tapped slice's index as a float, so the text is "0.0" to "4.0";
                // entries are Idle, Stop, Inactive, No-Data, Running in that order.
                selectedSlice = String.valueOf(h.getX());

                // Slice index selects the report category
                switch (selectedSlice) {
                    case "0.0":
                        intent = new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing", 1);
                        getActivity().startActivity(intent);
                        break;
                    case "1.0":
                        intent = new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing", 2);
                        getActivity().startActivity(intent);
                        break;
                    // Index 2 is the Inactive slice and sends 4, while index 3, No-Data, sends 3;
                    // the codes follow this table, not the slice order.
                    case "2.0":
                        intent = new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing", 4);
                        getActivity().startActivity(intent);
                        break;
                    case "3.0":
                        intent = new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing", 3);
                        getActivity().startActivity(intent);
                        break;
                    case "4.0":
                        intent = new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing", 5);
                        getActivity().startActivity(intent);
                        break;
                }


            }

            @Override
            public void onNothingSelected() {

            }
        });
        AlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent = new Intent(getActivity(), AlertFromSqlite.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Needs the views bound in onCreateView, since it uses pieChart, AlertSize and btn_total. It
     * rebuilds the chart from the cached counts on every call.
     */
    public void CreatePieChart() {
        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterText("Total");
        pieChart.setCenterTextSize(20);
        pieChart.setCenterTextColor(ColorTemplate.rgb("#666666"));
        pieChart.setDrawEntryLabels(true);
        pieChart.setTransparentCircleColor(ColorTemplate.rgb("#ffffff"));
        pieChart.setHoleColor(ColorTemplate.rgb("#dcdcdc"));
        pieChart.setTransparentCircleAlpha(225);
        pieChart.setTransparentCircleRadius(43f);
        pieChart.invalidate();

        // The alert badge shows the count left by the last AlertData run, or "0" when no alert
        // from today was found.
        if (TodayAlertList != null && TodayAlertList.size() > 0) {
            AlertSize.setText(TotalAlert);
        } else {
            AlertSize.setText("0");
        }
        // Re-read on every call, so counts that DashBord committed since the last draw show up
        // here.
        Runing = ShrePrefenDahBoardData.getString("Runing", "0");
        Stoped = ShrePrefenDahBoardData.getString("Stop", "0");
        Inactive = ShrePrefenDahBoardData.getString("Inactive", "0");
        NoData = ShrePrefenDahBoardData.getString("Nodata", "0");
        Idol = ShrePrefenDahBoardData.getString("Idl", "0");
        Total = ShrePrefenDahBoardData.getString("Total", "0");
        btn_total.setText(Total);

        // Every entry has the value 1, so the five slices are always equal; a count of zero still
        // takes a fifth, and the count appears only in the label.
        ArrayList<PieEntry> pieEntryArrayList = new ArrayList<>();
        pieEntryArrayList.add(new PieEntry(1, "Idle\n" + Idol));
        pieEntryArrayList.add(new PieEntry(1, "Stop\n" + Stoped));
        pieEntryArrayList.add(new PieEntry(1, "Inactive\n" + Inactive));
        pieEntryArrayList.add(new PieEntry(1, "No-Data\n" + NoData));
        pieEntryArrayList.add(new PieEntry(1, "Running\n" + Runing));
        if (UpDatedDataEnitrys != null) {
            pieDataSet.clear();
            pieDataSet = new PieDataSet(UpDatedDataEnitrys, "Employee Salse");
            pieDataSet.notifyDataSetChanged();
        } else {
            pieDataSet = new PieDataSet(pieEntryArrayList, "Employee Salse");
        }

        // A text size of 0 together with setDrawValues(false) hides the constant value 1, leaving
        // just the labels.
        pieDataSet.setValueTextSize(0);
        pieDataSet.setSliceSpace(3);


        // Colours go to entries by position, so the first colour is the Idle slice and the fifth
        // is the Running slice; reordering either list changes which status gets which colour.
        ArrayList<Integer> color = new ArrayList<>();
        color.add(ColorTemplate.rgb("#ffc300"));
        color.add(ColorTemplate.rgb("#ff4500"));
        color.add(ColorTemplate.rgb("#56baf8"));
        color.add(ColorTemplate.rgb("#343434"));
        color.add(ColorTemplate.rgb("#028539"));
        pieDataSet.setColors(color);

        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieData = new PieData(pieDataSet);
        pieData.notifyDataChanged();
        pieChart.notifyDataSetChanged();
        pieChart.invalidate();

        pieChart.setData(pieData);
        pieDataSet.setDrawValues(false);
    }

    /**
     * Each tick draws first and then scans and fetches, so a draw shows the previous tick's
     * results; counts fetched on one tick appear on the next at the earliest, about 10 000 ms
     * later.
     */
    private void doTheAutoRefresh() {
        // Drops the tick already pending, so the fragment keeps a single refresh chain however
        // often this is called.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CreatePieChart();
                AlertData();
                // Posts the next tick, 10 000 ms on.
                doTheAutoRefresh();
                DashBord();
            }
        }, 10000);
    }


    SharedPreferences sharedPreferences;
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the fragment,
     * and the refresh Runnable runs on that thread.
     */
    Handler handler = new Handler();
    Calendar calendar;
    private int selectedDate, selectedMonth, selectedYear;
    int hour, minute;

    @Override
    public void onStop() {
        super.onStop();
        // Calling doTheAutoRefresh clears the pending tick, so the next tick comes 10 000 ms after
        // this stop.
        CreatePieChart();
        // This re-arms the refresh chain started in onCreate, which goes on while the fragment is
        // stopped.
        doTheAutoRefresh();
    }

    @Override
    public void onDestroy() {
        // Ends the refresh chain, which would otherwise outlive the fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Asks the server for this user's counts and only writes them to the preferences cache; it
     * touches no view, and CreatePieChart shows the values on its next call.
     */
    public void DashBord() {
        DashboardItem = new ResObj();
        Call<ResObj> resObjCall = userService.getDashboard(USer_Id);
        resObjCall.enqueue(new Callback<ResObj>() {
            @Override
            public void onResponse(Call<ResObj> call, Response<ResObj> response) {
                // Retrofit gives a null body for an unsuccessful response, and the null check
                // below skips the cache update in that case.
                DashboardItem = response.body();

                if (DashboardItem != null && DashboardItem.getResponse().equals("OK")) {
                    editor = ShrePrefenDahBoardData.edit();
                    editor.putString("Runing", DashboardItem.getRunning());
                    // Each count goes under the key of its own name, which CreatePieChart reads
                    // for the slice of that name.
                    editor.putString("Inactive", DashboardItem.getInactive());
                    editor.putString("Stop", DashboardItem.getStopped());
                    editor.putString("Idl", DashboardItem.getIdeal());
                    editor.putString("Total", DashboardItem.getTotal());
                    // A missing No-Data count is stored as "0", so the label shows 0 rather than
                    // an empty value.
                    if (DashboardItem.getNodata() == null) {
                        NoData = "0";
                        editor.putString("Nodata", NoData);
                    } else {
                        editor.putString("Nodata", DashboardItem.getNodata());
                        NoData = DashboardItem.getNodata();
                    }
                    // commit writes synchronously, so the values are in place before the next
                    // CreatePieChart reads them.
                    editor.commit();
                }
            }

            @Override
            public void onFailure(Call<ResObj> call, Throwable t) {
                // On failure only a log line is written, and the cache keeps its last counts, so
                // the chart goes on showing them.
                Log.e("Dash Board Item", String.valueOf(t.getMessage()));
            }
        });


    }

    /**
     * Rebuilds today's alert list from every stored alert and sets TotalAlert to its size; zero
     * stored rows give an empty list and "0".
     */
    private void AlertData() {
        AllAlertSqliteList = sqliteDataBase.GetData();
        TodayAlertList = new ArrayList<>();
        // Reverses the list returned by GetData in place, so TodayAlertList keeps the reverse of
        // the stored order.
        Collections.reverse(AllAlertSqliteList);
        for (int i = 0; i < AllAlertSqliteList.size(); i++) {
            Split = AllAlertSqliteList.get(i).getAlert_dateTime();
            // Keeps the text before the first space as the day; a stamp with no space is compared
            // whole.
            Split = Split.split(" ")[0];
            // Formats the fixed creation day as yyyy-MM-dd, so only stamps whose day part uses
            // that exact form match.
            Today = formatter.format(Today_date);
            if (Split.equals(Today)) {
                // Each match is copied into a new AlertData carrying seven fields; any other field
                // of the stored row is not carried over.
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
        TotalAlert = String.valueOf(TodayAlertList.size());
    }
}
