/*
 * Lists today's alerts stored in the local SQLite database. onCreateView opens the database, shows
 * today's date as yyyy-MM-dd and calls AlertData. AlertData reads every stored alert, reverses the
 * list, and copies the rows whose stored date part equals today's into a fresh list for
 * AlertAdpter. A snackbar reports when no row matches.
 */
package rentatec.unitrackadmin_com;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlertSqlite extends Fragment {
    View view;
    SqliteDataBase sqliteDataBase;
    private static RecyclerView recyclerView;
    AlertAdpter adpter;
    /**
     * The static lists outlive the fragment instance and are shared with any other instance.
     * TodayAlertList is replaced on each onCreateView.
     */
    static List<AlertData> AllAlertSqliteList;
    Date Today_date;
    Format formatter;
    private static String Split;
    private static String Today;
    TextView Tv_date;
    AlertData alertData;
    static List<AlertData> TodayAlertList;
    int selectedDate;
    int selectedMonth;
    int selectedYear;
    Calendar calendar;
    private RecyclerView.LayoutManager layoutManager;

    //Constructor

    public AlertSqlite() {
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
        view = inflater.inflate(R.layout.fragment_alert_sqlite, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.alert_recyclel);
        Tv_date = (TextView) view.findViewById(R.id.alert_date);
        recyclerView.setHasFixedSize(true);
        // A new list per view creation means returning to the screen does not append today's rows
        // a second time.
        TodayAlertList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //SqliteDataBase Intiate
        sqliteDataBase = new SqliteDataBase(getActivity(), "UnitrackDatabase.db", null, 1);

        //Date Formate
        Today_date = new Date(System.currentTimeMillis());
        // The same pattern gives both the label text and the comparison key, so both use a
        // zero-padded month and day.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Tv_date.setText(formatter.format(Today_date));
        AlertData();
        return view;

    }

    //Note:  Retrive Data From SqliteDataBase
    private void AlertData() {

        //Note: in AlertDAta Ascending order Saved in Sqlite for make Descending Order we used reverse method
        AllAlertSqliteList = sqliteDataBase.GetData();
        Collections.reverse(AllAlertSqliteList);
        for (int j = 0; j < AllAlertSqliteList.size(); j++) {
            //Compare with the Today date

            Split = AllAlertSqliteList.get(j).getAlert_dateTime();
            // Splitting at spaces and keeping the first token leaves the date part: a stored
            // "yyyy-MM-dd HH:mm:ss" value yields "yyyy-MM-dd", and a value with no space is kept
            // whole.
            String[] split1 = Split.split(" ");
            Split = split1[0];
            //Compare
            Today = formatter.format(Today_date);
            // This is exact string equality. A stored date without zero padding, such as a month
            // written as 3 instead of 03, never equals today's key.
            if (Split.equals(Today)) {
                // Each match is copied field by field into a new AlertData rather than added as
                // the same object.
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(j).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(j).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(j).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(j).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(j).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(j).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(j).getVehicle_Name());
                TodayAlertList.add(alertData);
            }

        }
        // The list keeps the reversed order from the loop, so the adapter shows it in that order.
        adpter = new AlertAdpter(TodayAlertList);
        recyclerView.setAdapter(adpter);
        if (TodayAlertList.size() == 0) {
            Snackbar.make(view, "No Data Found!", Snackbar.LENGTH_LONG).show();
        }
    }


}
