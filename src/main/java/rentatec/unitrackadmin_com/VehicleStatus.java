/*
 * Shows the live vehicle list for the logged-in user. When its view is created, it reads the user
 * id from the LoginSession preferences and requests livetracking for it. If the first item's
 * response field is "ok", it binds the whole list to a RecyclerViewAdpter, which the search box
 * then filters as the user types. While the fragment is resumed, a Handler repeats the same
 * request every five minutes, and onPause removes the pending repeats.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleStatus extends Fragment {
    UserService userService;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerViewAdpter adapter;
    List<ResObj>UserData;
    SearchView SearchBAr;
    ProgressBar progressBar;
    View view;
    String TAG="Response Error in Status";
    SharedPreferences sharedPreferences;
    String user_id;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * refresh runnables run on that thread.
     */
    Handler handler = new Handler();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.vehicle_status, container, false);
        SearchBAr = (SearchView) view.findViewById(R.id.recycler_search_bar);
        progressBar=(ProgressBar) view.findViewById(R.id.progress_bar_alert);
        getActivity().setTitle("Status");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userService = ApiUtils.getUserService();
        sharedPreferences=getActivity().getSharedPreferences("LoginSession",Context.MODE_PRIVATE);
        // If no User_id was stored, the literal default is used, so a request still goes out.
        user_id=sharedPreferences.getString("User_id","raj");
        Log.e("UserId",user_id);
        // The request is asynchronous, and Retrofit on Android delivers the callback on the main
        // thread, so the progress bar shown below is already visible when the result arrives.
        DataRetriving(user_id);
        SearchBAr.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already happens on every text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("tag", "mListAdapter=" + adapter);
                // The adapter only exists once the first response has arrived
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the change as handled after the filter has run.
                return true;
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }
    private void DataRetriving(String user_Id) {
        userService.getUsers(user_Id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // The body is null when the server answers with a non-success status.
                UserData=response.body();

                if(UserData!=null && !UserData.isEmpty()) {
                    // Only the first element's response field decides the outcome for the whole
                    // list, so a body like [{response:"ok"},{...},{...}] binds all three items.
                    String response_value = UserData.get(0).getResponse();
                    if (response_value.equals("ok")){
                        // Every successful response, including each auto refresh, builds a new
                        // adapter and replaces the previous one.
                        adapter=new RecyclerViewAdpter(UserData);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    }
                    else{
                        progressBar.setVisibility(View.GONE);
                        // Not once the screen is left, when its view is gone.
                        if (getView() != null) {
                            Snackbar.make(view,"No Data Available!!",Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null" before it is
                // logged.
                Log.e(TAG,String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    // Reloads the vehicle list every five minutes while the fragment is resumed
    private void doTheAutoRefresh() {
        // Each run reloads the list and then posts itself again 300000 ms (5 × 60 × 1000) later,
        // so the chain continues until the handler's callbacks are removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataRetriving(user_id);
                Log.d("Refresh","Done");
                doTheAutoRefresh();
            }
        }, 300000);
    }

    @Override
    public void onResume() {
        // The first reload comes five minutes after resuming, while the immediate load happens in
        // onCreateView; onPause comes before every later onResume, so only one chain is pending at
        // a time.
        doTheAutoRefresh();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Passing a null token removes every pending callback and message on this handler, which
        // ends the refresh chain.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
