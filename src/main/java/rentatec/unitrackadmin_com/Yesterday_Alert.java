/*
 * Lists the alerts that were stored locally for yesterday. It opens SqliteDataBase and works out
 * yesterday's date as yyyy-MM-dd by subtracting 24 hours from the current time, then shows that
 * date. It loads every stored alert in reverse order, keeps those whose date part matches, and
 * copies selected fields into new AlertData objects. These go to an AlertAdpter, and a Snackbar
 * appears when nothing matched.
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

public class Yesterday_Alert extends Fragment {
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    AlertAdpter adpter;
    View view;
    List<AlertData>YesterDayAlertList;
    int selectedMonth,selectedDate,selectedYear;
    Calendar calendar;
    Date yesterday_date;
    Format formatter;
    private static String YesterDay,Split;
    TextView Tv_date;
    List<AlertData>AllAlertSqliteList;
    SqliteDataBase sqliteDataBase;
    AlertData alertData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_alert_sqlite, container, false);
        Tv_date = (TextView)view.findViewById(R.id.alert_date);
        recyclerView = (RecyclerView) view.findViewById(R.id.alert_recyclel);
        alertData=new AlertData();
        recyclerView.setHasFixedSize(true);
        YesterDayAlertList=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sqliteDataBase=new SqliteDataBase(getActivity(),"UnitrackDatabase.db",null,1);
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, which still fits in an int before it is subtracted
        // from the long time.
        yesterday_date = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
        // SimpleDateFormat uses the device's default time zone, so "yesterday" follows local time.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        YesterDay=formatter.format(yesterday_date);
        Tv_date.setText(YesterDay);
        AlertData();
        return view;
    }
    private void AlertData() {
        AllAlertSqliteList=sqliteDataBase.GetData();
        // The order returned by GetData is reversed before filtering, and the shown list keeps
        // that reversed order.
        Collections.reverse(AllAlertSqliteList);
        for(int i=0;i<AllAlertSqliteList.size();i++){
            Split=AllAlertSqliteList.get(i).getAlert_dateTime();
            // Only the text before the first space is kept, so a stored value in the form
            // yyyy-MM-dd HH:mm:ss is compared by its yyyy-MM-dd part.
            Split=Split.split(" ")[0];
            YesterDay=formatter.format(yesterday_date);
            if(Split.equals(YesterDay)){
                // Each match gets a new AlertData so list entries don't share one object, and only
                // the seven fields copied below are set on it.
                alertData=new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(i).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(i).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(i).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(i).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(i).getVehicle_Name());
                YesterDayAlertList.add(alertData);
            }
        }
        // The adapter is set even when nothing matched, so the list shows empty and the Snackbar
        // explains why.
        adpter = new AlertAdpter(YesterDayAlertList);
        recyclerView.setAdapter(adpter);
        if(YesterDayAlertList.size()==0){
            Snackbar.make(view,"No Data Found!",Snackbar.LENGTH_LONG).show();
        }
    }
}
