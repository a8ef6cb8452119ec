/*
 * Stores, lists and deletes alert rows in a single SQLite table. insertAlert and GetData map the
 * same seven AlertData values to the same columns, so a row written by one reads back through the
 * other. Every method reassigns the db field before using it, so the field only holds the handle
 * of the current call. No call depends on another having run first.
 */
package rentatec.unitrackadmin_com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for the table alert_history, holding one row per alert that BackgroundService raised.
 * Each method opens its own connection and closes it before returning.
 */
public class SqliteDataBase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public SqliteDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id is TEXT, so coordinates and times are kept exactly as the strings
        // given. AUTOINCREMENT never reuses an id after a delete, which keeps ORDER BY id equal to
        // insertion order.
        db.execSQL("CREATE TABLE alert_history (id INTEGER PRIMARY KEY AUTOINCREMENT, asset_id TEXT, alert_address TEXT, alert_dateTime TEXT, alert_type TEXT, alert_lat TEXT, alert_lang TEXT, vehicle_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored alert before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS alert_history");
        onCreate(db);
    }

    public boolean insertAlert(AlertData alertData) {
        ContentValues values = new ContentValues();
        values.put("asset_id", alertData.getAsset_id());
        values.put("alert_address", alertData.getAlert_address());
        values.put("alert_dateTime", alertData.getAlert_dateTime());
        values.put("alert_type", alertData.getAlrtType());
        values.put("alert_lat", alertData.getAlet_lat());
        values.put("alert_lang", alertData.getAlert_lang());
        values.put("vehicle_name", alertData.getVehicle_Name());
        db = this.getWritableDatabase();
        // insert returns the new row id, or -1 on failure. Ids start at 1, so rows > 0 means the
        // row was written.
        long rows = db.insert("alert_history", null, values);
        db.close();
        return rows > 0;
    }

    /** Every row in insertion order. */
    public List<AlertData> GetData() {
        List<AlertData> data = new ArrayList<>();
        db = this.getReadableDatabase();
        // The columns are listed explicitly so that cursor indexes 0 to 7 below line up with the
        // setters. Adding a column means updating both.
        Cursor cursor = db.rawQuery("SELECT id, asset_id, alert_address, alert_dateTime, alert_type, alert_lat, alert_lang, vehicle_name FROM alert_history ORDER BY id", null);
        while (cursor.moveToNext()) {
            AlertData al = new AlertData();
            // The INTEGER id is read as text. For example, id 7 comes back as "7".
            al.setId(cursor.getString(0));
            al.setAsset_id(cursor.getString(1));
            al.setAlert_address(cursor.getString(2));
            al.setAlert_dateTime(cursor.getString(3));
            al.setAlrtType(cursor.getString(4));
            al.setAlet_lat(cursor.getString(5));
            al.setAlert_lang(cursor.getString(6));
            al.setVehicle_Name(cursor.getString(7));
            data.add(al);
        }
        cursor.close();
        db.close();
        return data;
    }

    public void DeleteRow(int id) {
        db = this.getWritableDatabase();
        // The id is bound as the string "5" for id 5. SQLite compares it with the integer column
        // by value, and an id that does not exist deletes nothing.
        db.delete("alert_history", "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void DeleteTable() {
        db = this.getWritableDatabase();
        // Removes every row but keeps the table and its AUTOINCREMENT counter, so new ids continue
        // after the highest one ever used.
        db.execSQL("DELETE FROM alert_history");
        db.close();
    }
}
