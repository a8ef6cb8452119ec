/*
 * Lets the user pick a vehicle and a week or month range, then shows that vehicle's travel summary
 * in a RecyclerView. onCreateView computes the range strings, starts AllDataRetring to fill the
 * vehicle spinner from the user's records, and wires the range spinner and the Apply button.
 * Spinner choices are kept in static fields (SelectDateTime, Asset_Type, VehicleName). Apply
 * validates them before calling AllVehicleDistance. Both requests show the shared ProgressDialog
 * field and dismiss it from their callbacks.
 */
package rentatec.unitrackadmin_com;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceSummry_Week extends Fragment {
    TextView TV_Date;
    View rootView;
    Calendar calendar;
    int selectedDate, selectedMonth, selectedYear, hour, minute, ChangedDate;
    /**
     * Week range start and today's end; static, so they are shared across instances and kept after
     * the fragment is gone.
     */
    static String SWich_Date, STo_date;
    String Case;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    DistanceSmryCoustomAdpter adpter;
    Button btn_Apply;
    SharedPreferences sharedPreferences;
    static String user_id;
    UserService userService;
    float Distance, TotalDistance;
    ProgressDialog dialog;
    Format formatter;
    Date OneWeek_Date;
    /**
     * One_Month_DayString starts the month range; One_Week_DayString is the zero-padded date seven
     * days back.
     */
    static String One_Month_DayString, One_Week_DayString;
    List<ResObj> DistanceData, AllVehicleData;

    Spinner Spn_DateTime, Spn_Vechicle_Name;
    String[] Spn_Vechicle_Type;
    /**
     * Static like the other selections, so a value chosen on an earlier visit survives until a
     * later selection replaces it.
     */
    static String Asset_Type; // asset id of the selected vehicle
    static String VehicleName;
    static String SelectDateTime;
    /**
     * Apply compares the selection with these exact strings case-insensitively, so renaming an
     * entry changes which branch it takes.
     */
    private static final String DateTime[] = {"Select Data Time", "Week", "Month"};


    public DistanceSummry_Week() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.coustom_distance_summry, container, false);

        sharedPreferences = this.getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Falls back to the given default string when no User_id has been stored.
        user_id = sharedPreferences.getString("User_id", "raj");
        getActivity().setTitle("Distance Summery");
        TV_Date = (TextView) rootView.findViewById(R.id.tv_show_date);
        btn_Apply = (Button) rootView.findViewById(R.id.btn_apply);
        userService = ApiUtils.getUserService();
        Spn_DateTime = (Spinner) rootView.findViewById(R.id.select_week_month);
        Spn_Vechicle_Name = (Spinner) rootView.findViewById(R.id.select_vechile);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.costom_distance_smry_recy);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        selectedDate = calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Subtracts 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms from now using long arithmetic,
        // giving this moment one week ago.
        OneWeek_Date = new Date(System.currentTimeMillis() - 7L * 24L * 60L * 60L * 1000L);
        formatter = new SimpleDateFormat("yyyy-MM-dd");


        // Built by concatenation, so month and day are not zero-padded, unlike One_Week_DayString,
        // which goes through SimpleDateFormat; month 3 and day 5 give "-3-5" here and "-03-05"
        // there.
        One_Month_DayString = String.valueOf(selectedYear + "-" + selectedMonth + "-1 00:00:00");
        One_Week_DayString = formatter.format(OneWeek_Date);
        SWich_Date = One_Week_DayString+" 00:00:00";
        // Both ranges end today at 23:00:00; the week range starts at 00:00:00 on the day seven
        // days back.
        STo_date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " 23:00:00");




        // Started before the spinners are wired; its callback fills the vehicle spinner later.
        AllDataRetring();


        ArrayAdapter<String> weekMonthAdpt = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_spinner_item, DateTime);
        weekMonthAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spn_DateTime.setAdapter(weekMonthAdpt);
        Spn_DateTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as text; Apply later picks the range by matching this text against the
                // DateTime entries.
                SelectDateTime = Spn_DateTime.getSelectedItem().toString();

                Log.d("Select DateTime", SelectDateTime);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: range chosen, an asset id found, then the placeholder
                // vehicle; only the first failing check shows its message.
                if (SelectDateTime.equalsIgnoreCase("Select Data Time")) {
                    Snackbar.make(rootView, "Plz Select Date Time", Snackbar.LENGTH_SHORT).show();

                } else if (Asset_Type == null || Asset_Type.length() == 0) {
                    Snackbar.make(rootView, "Plz Select Vehicle", Snackbar.LENGTH_SHORT).show();
                } else if (VehicleName.equalsIgnoreCase("SelectType")) {
                    Snackbar.make(rootView, "Plz Select Vehicle", Snackbar.LENGTH_SHORT).show();

                } else if (SelectDateTime.equalsIgnoreCase("Week")) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Please Wait..");
                    dialog.show();
                    // Week range: seven days back at midnight up to today 23:00:00.
                    AllVehicleDistance(Asset_Type, SWich_Date, STo_date);
                }
                else if(SelectDateTime.equalsIgnoreCase("Month")){
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Please Wait..");
                    dialog.show();
                    // Month range: day 1 of the current month at midnight up to today 23:00:00.
                    AllVehicleDistance(Asset_Type, One_Month_DayString, STo_date);


                }
            }
        });


        return rootView;

    }


    /**
     * Loads the user's records to fill the vehicle spinner; the dialog shown here is dismissed on
     * every response and on failure.
     */
    public void AllDataRetring() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait..");
        dialog.show();
        AllVehicleData = new ArrayList<>();
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllVehicleData = response.body();
                // Once the screen is left there is no activity to build the spinner's adapter with.
                if (AllVehicleData != null && !AllVehicleData.isEmpty() && getActivity() != null) {
                    if (AllVehicleData.get(0).getResponse().equals("ok")) {


                        // One slot more than the records: index 0 holds the placeholder and record
                        // i goes to i + 1, so 2 records give 3 entries.
                        Spn_Vechicle_Type = new String[AllVehicleData.size() + 1];
                        for (int i = 0; i < AllVehicleData.size(); i++) {
                            Spn_Vechicle_Type[0] = "SelectType";
                            Spn_Vechicle_Type[i + 1] = AllVehicleData.get(i).getPerson();
                        }
                        ArrayAdapter<String> vehicleNameAdpt = new ArrayAdapter<String>
                                (getActivity(), android.R.layout.simple_spinner_item, Spn_Vechicle_Type);
                        vehicleNameAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Spn_Vechicle_Name.setAdapter(vehicleNameAdpt);
                        Spn_Vechicle_Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Maps the chosen name back to a record by comparing getPerson
                                // case-insensitively. When names repeat, the last match wins.
                                // Choosing the placeholder leaves Asset_Type as it was, unless
                                // some record's person equals that text.
                                for (int i = 0; i < AllVehicleData.size(); i++) {
                                    if (AllVehicleData.get(i).getPerson().equalsIgnoreCase(Spn_Vechicle_Name.getSelectedItem().toString())) {
                                        Asset_Type = AllVehicleData.get(i).getAssetid();

                                        Log.d("Asset type", Asset_Type + " name: " + Spn_Vechicle_Name.getSelectedItem().toString());
                                    }
                                }
                                // Set even for the placeholder, which Apply then rejects by its
                                // text.
                                VehicleName = Spn_Vechicle_Name.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                    }

                }
                // Dismissed whatever the body held, so an empty list, a status other than "ok" or
                // a closed screen all end the wait.
                dialog.dismiss();
            }


            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                System.out.print(t);
                dialog.dismiss();

            }
        });
    }


    /**
     * Requests the travel summary for one asset id between SDate and EndDate and shows it with
     * DistanceSmryCoustomAdpter, which also receives the selected VehicleName.
     */
    private void AllVehicleDistance(String Asset_Id, String SDate, String EndDate) {

        DistanceData = new ArrayList<>();

        userService.getTraverlSumry(user_id, Asset_Id, SDate, EndDate).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                DistanceData = response.body();
                if (DistanceData != null && !DistanceData.isEmpty()) {
                    // The status is read from the first record and compared case-insensitively
                    // with "OK", unlike the case-sensitive check in AllDataRetring.
                    if (DistanceData.get(0).getResponse().equalsIgnoreCase("OK")) {
                        adpter = new DistanceSmryCoustomAdpter(DistanceData, VehicleName);
                        recyclerView.setAdapter(adpter);
                        dialog.dismiss();
                    } else {
                        // Not once the screen is left, when its view is gone.
                        if (getView() != null) {
                            Snackbar.make(rootView, "No Data Available", Snackbar.LENGTH_SHORT).show();
                        }

                    }
                }
                // Runs on every response, so a null or empty body just closes the dialog without a
                // message.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Not once the screen is left, when its view is gone.
                if (getView() != null) {
                    Snackbar.make(rootView, "No Data Available", Snackbar.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            }
        });

    }

}
