/*
 * Shows stored alerts in a RecyclerView under a label running from seven days ago to today. It
 * reads every row from SqliteDataBase and reverses their order. Rows dated exactly eight days back
 * are deleted from the database. All other rows are added to the list the adapter displays.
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

public class OneWeekAlertList extends Fragment {
    static List<AlertData> AllAlertSqliteList;
    private RecyclerView.LayoutManager layoutManager;
    static List<AlertData> WeekAlertList;
    AlertAdpter adpter;
    AlertData alertData;
    private static RecyclerView recyclerView;
    Date OneWeek_Date,Current_date,Deleted_Date;
    Format formatter;
    View view;
    Calendar calendar;
    TextView Tv_Date;
    private static String One_Week_DayString,Split,Deleted;
    SqliteDataBase sqliteDataBase;
    int selectedDate,selectedYear ,selectedMonth ;
    int id ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alert_sqlite,container,false);

        recyclerView = (RecyclerView)view.findViewById(R.id.alert_recyclel);

        Tv_Date = (TextView)view.findViewById(R.id.alert_date);
        recyclerView.setHasFixedSize(true);
        WeekAlertList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        sqliteDataBase =new SqliteDataBase(getActivity(),"UnitrackDatabase.db",null,1);
        // Start of the shown week, and the day whose alerts get removed
        OneWeek_Date = new Date(System.currentTimeMillis()-7 *24 * 3600 * 1000);
        Deleted_Date = new Date(System.currentTimeMillis()-8 *24 * 3600 * 1000);
        Current_date   = new Date(System.currentTimeMillis());
        formatter  =new SimpleDateFormat("yyyy-MM-dd");
        One_Week_DayString = formatter.format(OneWeek_Date);
        Deleted  = formatter.format(Deleted_Date) ;
        Tv_Date.setText(One_Week_DayString +" To "+formatter.format(Current_date));
        AlertData();

        return view;
    }

    private void AlertData(){
        // The list from GetData is reversed in place, so rows are shown in the opposite order to
        // how GetData returns them.
        AllAlertSqliteList = sqliteDataBase.GetData();
        Collections.reverse(AllAlertSqliteList);
        for (int i = 0;i<AllAlertSqliteList.size();i++){
            Split = AllAlertSqliteList.get(i).getAlert_dateTime();
            // The date-time is split on spaces and its first part is taken as the date. It is
            // compared as text with the "yyyy-MM-dd" string of the deletion day. A value with no
            // space is compared whole.
            String[] StrarrySplit  = Split.split(" ");
            Split = StrarrySplit[0];
            if (Split.equals(Deleted)){
                // The row id is stored as a string; a non-numeric id would make parseInt throw
                // NumberFormatException.
                id = Integer.parseInt(AllAlertSqliteList.get(i).getId());
                sqliteDataBase.DeleteRow(id);

            }

            else { WeekAlertList.add(AllAlertSqliteList.get(i));
                // A new adapter is set after each added row, so the last one set holds the full
                // list.
                adpter = new AlertAdpter(WeekAlertList);
                recyclerView.setAdapter(adpter);
                if (WeekAlertList.size() == 0){
                    Snackbar.make(view,"No Data Found!",Snackbar.LENGTH_LONG).show();
                };

            }

        }
    }
}
