/*
 * Plain data holder: one String field for each JSON key the server can send, and one getter per
 * field. A key missing from an answer leaves its field null. Every value, numeric ones included,
 * arrives and is handed out as text.
 */
package rentatec.unitrackadmin_com;

/**
 * One answer object of the tracking server; Gson fills it from the JSON keys, which are the field names.
 */
public class ResObj {

    /**
     * Names match keys case-sensitively, so the pairs Address/address, Idletime/idleTime and
     * Assetid/Asset_id are six distinct keys. Renaming or recasing a field stops Gson from filling
     * it.
     */
    String response, id, Assetid, Asset_id, Address, address, Type, Name, Sms_sent_time, Lat, Lang, Label, Vehicle_Status, Vehicle_dir, person, gps, dataTime, ignition, speed, ac, idleTime, fuel, power, door, digitmiage, latestfuel, SubtotalKm, Maxspeed, Minspeed, Stoptime, Runningtime, Idletime, Time1, Time2, TotalKm, Date, Position1, Position2, Vehicle, running, inactive, stopped, ideal, total, nodata, start_date, start_time, end_date, end_time, StopAdder, Stopage, Rdate, P_speed;

    public String getResponse() {
        return response;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the key Assetid, without an underscore. The status list puts this value into the
     * "asset_id" extra when a row is tapped.
     */
    public String getAssetid() {
        return Assetid;
    }

    /**
     * Reads the separate key Asset_id. It is not filled from Assetid.
     */
    public String getAsset_id() {
        return Asset_id;
    }

    /**
     * Reads the capitalised Address key. getAddress below reads the lowercase address, which the
     * status list shows.
     */
    public String getAddress_Alert() {
        return Address;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return Type;
    }

    public String getName() {
        return Name;
    }

    public String getSms_sent_time() {
        return Sms_sent_time;
    }

    public String getLat() {
        return Lat;
    }

    public String getLang() {
        return Lang;
    }

    /**
     * Label is matched against four icon paths in the status list. Any other value leaves that
     * row's icon unset.
     */
    public String getLabel() {
        return Label;
    }

    public String getVehicle_Status() {
        return Vehicle_Status;
    }

    public String getVehicle_dir() {
        return Vehicle_dir;
    }

    /**
     * person is the text the status list shows as the row name and filters on. A null person would
     * fail the filter's toLowerCase call.
     */
    public String getPerson() {
        return person;
    }

    public String getGps() {
        return gps;
    }

    public String getDataTime() {
        return dataTime;
    }

    public String getIgnition() {
        return ignition;
    }

    /**
     * This is a string, not a number. The status list appends " Km/h" to it without parsing.
     */
    public String getSpeed() {
        return speed;
    }

    public String getAc() {
        return ac;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getFuel() {
        return fuel;
    }

    public String getPower() {
        return power;
    }

    public String getDoor() {
        return door;
    }

    public String getDigitmiage() {
        return digitmiage;
    }

    public String getLatestfuel() {
        return latestfuel;
    }

    public String getSubtotalKm() {
        return SubtotalKm;
    }

    public String getMaxspeed() {
        return Maxspeed;
    }

    public String getMinspeed() {
        return Minspeed;
    }

    public String getStoptime() {
        return Stoptime;
    }

    public String getRunningtime() {
        return Runningtime;
    }

    /**
     * Capital-T Idletime. getIdleTime above reads the different key idleTime.
     */
    public String getIdletime() {
        return Idletime;
    }

    public String getTime1() {
        return Time1;
    }

    public String getTime2() {
        return Time2;
    }

    public String getTotalKm() {
        return TotalKm;
    }

    public String getDate() {
        return Date;
    }

    public String getPosition1() {
        return Position1;
    }

    public String getPosition2() {
        return Position2;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public String getRunning() {
        return running;
    }

    public String getInactive() {
        return inactive;
    }

    public String getStopped() {
        return stopped;
    }

    public String getIdeal() {
        return ideal;
    }

    public String getTotal() {
        return total;
    }

    public String getNodata() {
        return nodata;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStopAdder() {
        return StopAdder;
    }

    public String getStopage() {
        return Stopage;
    }

    public String getRdate() {
        return Rdate;
    }

    public String getP_speed() {
        return P_speed;
    }
}
