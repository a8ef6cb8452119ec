/*
 * Declares the Retrofit calls the app makes to its PHP endpoints, each method returning an
 * unexecuted Call that a caller runs with enqueue or execute. The two POST methods send their
 * arguments as form fields, and the GET methods send theirs as query parameters. Responses are
 * parsed into ResObj or lists of it.
 */
package rentatec.unitrackadmin_com;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {


    /**
     * FormUrlEncoded makes Retrofit send the Field values as an application/x-www-form-urlencoded
     * body, which Retrofit requires for any Field parameter.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<ResObj> login(@Field("username") String userName,
                       @Field("password") String PassWord);

    /**
     * The id argument becomes the query string, as in livetracking.php?id=42, and Retrofit skips a
     * query parameter whose argument is null.
     */
    @GET("livetracking.php")
    Call<List<ResObj>> getUsers(@Query("id")String id);

    @GET("notifiactionup.php")
    Call<List<ResObj>> getAlertData(@Query("uid")String uid, @Query("from")String from, @Query("to")String to);

    @GET("StopPage1.php")
    Call<ArrayList<ResObj>> getStopSumry(@Query("user_id")String uid, @Query("asset_type")String asset_type, @Query("start_dt")String f_date, @Query("end_dt")String t_date);

    @GET("Dasboard.php")
    Call<ResObj>getDashboard(@Query("id")String id);

    @GET("running.php")
    Call<ArrayList<ResObj>>getRuningStatus(@Query("start_dt")String fdate, @Query("end_dt")String td, @Query("asset_type")String asset);

    @GET("travel_summary.php")
    Call<List<ResObj>>getTraverlSumry(@Query("user_id")String uid, @Query("asset_type")String asset_type, @Query("start_dt")String fdate, @Query("end_dt")String tdate);

    @GET("travel_summary3.php")
    Call<List<ResObj>>getAllVehicleDistance(@Query("start_dt")String f_date, @Query("end_dt")String t_date, @Query("user_id")String user_id);


    /**
     * Sends the user id, the current password and the new password as three form fields.
     */
    @FormUrlEncoded
    @POST("Change_Password.php")
    Call <List<ResObj>> ChangePassword(@Field("uid") String uid, @Field("ps") String ps, @Field("nps") String nps);

    @GET("playback.php")
    Call<List<ResObj>>getPlayback(@Query("start_dt")String f_date,@Query("end_dt")String to_date,@Query("asset_type") String ast,@Query("mode")String mode);

}
