/*
 * Keeps rows in a local SQLite table, vehicle_Status_time, that has an autoincrement id followed
 * by four text columns. insertAlert copies four AlertData values into a new row, and GetData reads
 * every row back into AlertData objects by column position. DeleteRow and DeleteTable remove one
 * row or all rows. Each method opens the database into the shared db field and closes it before
 * returning.
 */
package rentatec.unitrackadmin_com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class VehicleStatusData extends SQLiteOpenHelper {
    private static String id="id";
    private static String Asset_Id="asset_id";
    private String TotalStop="TotalStop";
    private static String VehicleStatusTime="VehicleStatusTime";
    private static String MaxSpeed="MaxSpeed";
    private static String CreateTable;
    SQLiteDatabase db;
    ContentValues values;

    public VehicleStatusData(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions 0 to 4 that GetData reads from SELECT *.
        CreateTable="CREATE TABLE vehicle_Status_time ("+id+" INTEGER PRIMARY KEY AUTOINCREMENT, "+Asset_Id+" TEXT, "
                +TotalStop+" TEXT ,"+VehicleStatusTime+" TEXT ,"+ MaxSpeed +" TEXT )";
        db.execSQL(CreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so all stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS vehicle_Status_time");
        onCreate(db);
    }

    public boolean insertAlert(AlertData alertData){
        values=new ContentValues();
        values.put(Asset_Id,alertData.getAsset_id());
        values.put(TotalStop,alertData.getTotalStop());
        values.put(VehicleStatusTime,alertData.getVehicleStatusTime());
        values.put(MaxSpeed,alertData.getMaxSpeed());

        db=this.getWritableDatabase();
        long rows=db.insert("vehicle_Status_time",null,values);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so a value
        // above zero means the row was stored.
        boolean createSuccessful=rows>0;
        db.close();
        return createSuccessful;
    }
    public List<AlertData>GetData(){
        List<AlertData>data=new ArrayList<>();
        db=this.getReadableDatabase();
        String query= "SELECT  * FROM vehicle_Status_time";
        Cursor cursor=db.rawQuery(query,null);
        AlertData al;
        // moveToFirst returns false on an empty table, and the method then returns an empty list.
        if(cursor.moveToFirst()){
            do{
                al=new AlertData();
                // The id is an INTEGER column, but it is read as a string here.
                al.setId(cursor.getString(0));
                al.setAsset_id(cursor.getString(1));
                al.setTotalStop(cursor.getString(2));
                al.setVehicleStatusTime(cursor.getString(3));
                al.setMaxSpeed(cursor.getString(4));
                data.add(al);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;
    }
    public void DeleteRow(int id){
        db=this.getWritableDatabase();
        String Query="DELETE FROM vehicle_Status_time WHERE id = ?";
        // The id is bound as an argument rather than joined into the SQL text, and an id with no
        // matching row deletes nothing.
        db.execSQL(Query, new Object[]{id});
        db.close();
    }
    public void DeleteTable(){
        db=this.getWritableDatabase();
        // A DELETE with no WHERE clause empties the table but keeps it, and with AUTOINCREMENT new
        // ids keep counting up from the old highest id.
        String Query="DELETE FROM vehicle_Status_time";
        db.execSQL(Query);
        db.close();
    }
}
