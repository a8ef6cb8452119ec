/*
 * Holds one alert as a set of string fields, each with a plain getter and setter that store and
 * return the value unchanged, with no checks, so null stays null. AlertAdpter reads the address,
 * vehicle name, type, date-time and both coordinates to fill a card and to build the Intent for
 * AlertItem, which parses the coordinates as doubles.
 */
package rentatec.unitrackadmin_com;

public class AlertData {

    private String id;
    private String asset_id;
    private String alert_address;
    /**
     * Its exact text selects the icon and card color in AlertAdpter, so values must match the case
     * labels there character for character.
     */
    private String alrtType;
    private String  vehicle_Name;
    /**
     * Distinct from alert_datetime, which differs only in letter case; the adapter and the detail
     * screen use this one through getAlert_dateTime.
     */
    private String  alert_dateTime;
    /**
     * Stored as text; AlertItem passes it to Double.parseDouble as the latitude, so it must hold a
     * decimal number such as "23.02".
     */
    private String   alet_lat;
    /**
     * Sent as the "long" extra and parsed by AlertItem as the longitude, so it must be numeric in
     * the same way as alet_lat.
     */
    private String    alert_lang;
    /**
     * Reached through getAlert_datetime and setAlert_datetime; setting one of the two date-time
     * fields leaves the other untouched.
     */
    private String  alert_datetime;
    private String  alert_ignition;
    private String  alert_ac;
    private String  alert_door;
    private String  alert_fuel;
    private String  alert_digitelimage;
    private String  alert_power;
    private String  alert_vehicle_status;
    private String  alert_gps;
    private String  alert_person;
    private String MaxSpeed;
    private String TotalStop;
    private String VehicleStatusTime;

    public String getVehicleStatusTime() {
        return VehicleStatusTime;
    }

    public void setVehicleStatusTime(String vehicleStatusTime) {
        VehicleStatusTime = vehicleStatusTime;
    }

    public void setTotalStop(String totalStop) {
        TotalStop = totalStop;
    }

    public void setMaxSpeed(String maxSpeed) {
        MaxSpeed = maxSpeed;
    }

    public String getTotalStop() {
        return TotalStop;
    }

    public String getMaxSpeed() {
        return MaxSpeed;
    }

    public String getAlert_person() {
        return alert_person;
    }

    public void setAlert_person(String alert_person) {
        this.alert_person = alert_person;
    }

    public String getAlert_gps() {
        return alert_gps;
    }

    public void setAlert_gps(String alert_gps) {
        this.alert_gps = alert_gps;
    }

    public String getAlert_datetime() {
        return alert_datetime;
    }

    public void setAlert_datetime(String alert_datetime) {
        this.alert_datetime = alert_datetime;
    }

    public String getAlert_ignition() {
        return alert_ignition;
    }

    public void setAlert_ignition(String alert_ignition) {
        this.alert_ignition = alert_ignition;
    }

    public String getAlert_ac() {
        return alert_ac;
    }

    public void setAlert_ac(String alert_ac) {
        this.alert_ac = alert_ac;
    }

    public String getAlert_door() {
        return alert_door;
    }

    public void setAlert_door(String alert_door) {
        this.alert_door = alert_door;
    }

    public String getAlert_fuel() {
        return alert_fuel;
    }

    public void setAlert_fuel(String alert_fuel) {
        this.alert_fuel = alert_fuel;
    }

    public String getAlert_digitelimage() {
        return alert_digitelimage;
    }

    public void setAlert_digitelimage(String alert_digitelimage) {
        this.alert_digitelimage = alert_digitelimage;
    }

    public String getAlert_power() {
        return alert_power;
    }

    public void setAlert_power(String alert_power) {
        this.alert_power = alert_power;
    }

    public String getAlert_vehicle_status() {
        return alert_vehicle_status;
    }

    public void setAlert_vehicle_status(String alert_vehicle_status) {
        this.alert_vehicle_status = alert_vehicle_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getAlert_address() {
        return alert_address;
    }

    public void setAlert_address(String alert_address) {
        this.alert_address = alert_address;
    }

    /**
     * AlertAdpter reads this twice per bind, once for the type text and once for the switch that
     * picks the icon and color.
     */
    public String getAlrtType() {
        return alrtType;
    }

    public void setAlrtType(String alrtType) {
        this.alrtType = alrtType;
    }

    public String getVehicle_Name() {
        return vehicle_Name;
    }

    public void setVehicle_Name(String vehicle_Name) {
        this.vehicle_Name = vehicle_Name;
    }

    /**
     * Returns the value shown as the alert time on the card and passed on as the "time" extra.
     */
    public String getAlert_dateTime() {
        return alert_dateTime;
    }

    public void setAlert_dateTime(String alert_dateTime) {
        this.alert_dateTime = alert_dateTime;
    }

    public String getAlet_lat() {
        return alet_lat;
    }

    public void setAlet_lat(String alet_lat) {
        this.alet_lat = alet_lat;
    }

    public String getAlert_lang() {
        return alert_lang;
    }

    public void setAlert_lang(String alert_lang) {
        this.alert_lang = alert_lang;
    }
}
