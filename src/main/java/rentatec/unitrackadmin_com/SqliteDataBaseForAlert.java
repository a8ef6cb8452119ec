/*
 * Keeps vehicle alert snapshots in one local SQLite table, stored_live_value, through
 * SQLiteOpenHelper. insertAlert writes one AlertData as a row. GetData reads every row back into
 * AlertData objects by column position. UpdateDataInSqlite changes one column for the rows of an
 * asset, and DeleteTable empties the table. Each of these methods opens the database itself and
 * closes it before returning, so no call needs set-up beyond the constructor; the db, values and
 * al fields are overwritten by each call rather than kept between calls.
 */
package rentatec.unitrackadmin_com;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SqliteDataBaseForAlert extends SQLiteOpenHelper {
    Context context;
    UserService userService;
    SharedPreferences sharedPreferences;
    List<AlertData> data;
    private boolean createSuccessful;
    ContentValues values;
    private SQLiteDatabase db;
    private String CreateTable;
    private List<ResObj> LiveData;
    AlertData alertData, al;


    static String User_id,staus;

    public SqliteDataBaseForAlert(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // GetData relies on this column order: index 0 is id, 1 is alert_vehicle_status, and so on
        // up to 14 for alert_digitelimage. Adding or moving a column means changing those indices
        // as well.
        CreateTable = "CREATE TABLE stored_live_value (id INTEGER PRIMARY KEY AUTOINCREMENT,  alert_vehicle_status TEXT, alert_lat TEXT ,alert_lang TEXT ,alert_person TEXT ,alert_gps TEXT ,alert_dateTime TEXT, alert_Ignition TEXT ,alert_address TEXT,asset_id TEXT,alert_ac TEXT,alert_door TEXT,alert_power TEXT ,alert_fuel TEXT ,alert_digitelimage TEXT )";
        db.execSQL(CreateTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade drops the table with all stored alerts and recreates it empty, so no rows
        // survive a version change.
        db.execSQL("DROP TABLE IF EXISTS stored_live_value");
        onCreate(db);

    }

    // add data to table
    public boolean insertAlert(AlertData alertData) {

        createSuccessful = false;

        // A fresh ContentValues for each call keeps values from an earlier insert out of this row.
        values = new ContentValues();
        values.put("alert_vehicle_status", alertData.getAlert_vehicle_status());
        values.put("alert_lat", alertData.getAlet_lat());
        values.put("alert_lang", alertData.getAlert_lang());
        values.put("alert_person", alertData.getAlert_person());
        values.put("alert_gps", alertData.getAlert_gps());
        values.put("alert_dateTime", alertData.getAlert_dateTime());
        values.put("alert_Ignition", alertData.getAlert_ignition());
        values.put("alert_address", alertData.getAlert_address());
        values.put("asset_id", alertData.getAsset_id());
        values.put("alert_ac", alertData.getAlert_ac());
        values.put("alert_door", alertData.getAlert_door());
        values.put("alert_power", alertData.getAlert_power());
        values.put("alert_fuel", alertData.getAlert_fuel());
        values.put("alert_digitelimage", alertData.getAlert_digitelimage());

        db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. Ids from this
        // AUTOINCREMENT key start at 1, so any positive value means the row was written.
        long rows = db.insert("stored_live_value", null, values);
        if (rows > 0) {
            createSuccessful = true;
        }
        db.close();
        return createSuccessful;
    }

    public List<AlertData> GetData() {
        data = new ArrayList<>();

        db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM stored_live_value", null);

        // Each cursor row becomes a new AlertData, and getString returns the integer id as text.
        // An empty table yields an empty list, not null.
        while (cursor.moveToNext()) {
            al = new AlertData();
            al.setId(cursor.getString(0));
            al.setAlert_vehicle_status(cursor.getString(1));
            al.setAlet_lat(cursor.getString(2));
            al.setAlert_lang(cursor.getString(3));
            al.setAlert_person(cursor.getString(4));
            al.setAlert_gps(cursor.getString(5));
            al.setAlert_dateTime(cursor.getString(6));
            al.setAlert_ignition(cursor.getString(7));
            al.setAlert_address(cursor.getString(8));
            al.setAsset_id(cursor.getString(9));
            al.setAlert_ac(cursor.getString(10));
            al.setAlert_door(cursor.getString(11));
            al.setAlert_power(cursor.getString(12));
            al.setAlert_fuel(cursor.getString(13));
            al.setAlert_digitelimage(cursor.getString(14));
            data.add(al);

        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Id is matched against asset_id, not the row id, so every stored row for that asset gets
     * new_Data in column ColumNmae. The column name goes straight into ContentValues, so it must
     * be one of the table's columns; otherwise the update throws and the catch returns false.
     */
    public boolean UpdateDataInSqlite(String Id, String ColumNmae, String new_Data) {

       values =new ContentValues();
        try {

            SQLiteDatabase database = this.getWritableDatabase();
            values.put(ColumNmae,new_Data);
            database.update("stored_live_value" ,values,"asset_id=?",new String[]{Id});
           database.close();

        }catch (Exception e){
            Log.d("Update error", String.valueOf(e));
            return false;
        }
        // Returns true whether or not the update matched any row. An error is logged and gives false.
        return true;
    }

    public void DeleteTable() {

        db =this.getWritableDatabase();
        // Removes all rows but keeps the table, so insertAlert keeps working afterwards.
        db.execSQL("DELETE FROM stored_live_value");

        db.close();
    }
}
