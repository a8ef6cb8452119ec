/*
 * Turns a directions JSON response into drawable point lists and computes a heading between two
 * coordinates. parse walks routes, then legs, then steps. It decodes each step's encoded polyline
 * with decodePolyline and appends every point, as a map with "lat" and "lon" strings, to one flat
 * list per route. getBearing does not depend on parsing.
 */
package rentatec.unitrackadmin_com;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionParsor {

    /**
     * Returns one list per route, with the points of all its legs' steps joined in order. On any
     * exception, the routes finished so far are returned and the route in progress is dropped.
     */
    public List<List<HashMap<String,String>>> parse(JSONObject jsonObject)
    {
        List<List<HashMap<String,String>>> routes =new ArrayList<>();
        JSONArray jsonRoutes;
        JSONArray jsonLegs;
        JSONArray jsonSteps;

        try {
            jsonRoutes=jsonObject.getJSONArray("routes");

            for(int i=0;i<jsonRoutes.length();i++)
            {
                jsonLegs=((JSONObject) jsonRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String,String>>  path=new ArrayList<>();
                for (int j=0;j<jsonLegs.length();j++)
                {
                    jsonSteps=((JSONObject) jsonLegs.get(j)).getJSONArray("steps");

                    for (int k=0;k<jsonSteps.length();k++)
                    {
                        String polyline="";
                        polyline=(String)((JSONObject)((JSONObject) jsonSteps.get(k)).get("polyline")).get("points");

                        List<LatLng> list=decodePolyline(polyline);
                        for(int l=0;l<list.size();l++){
                            HashMap<String,String> point=new HashMap<>();
                            point.put("lat", Double.toString((list.get(l)).latitude));
                            point.put("lon",Double.toString((list.get(l)).longitude));
                            path.add(point);
                        }
                    }

                }
                routes.add(path);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }catch (Exception e){

        }
        return routes;

    }

    /**
     * Each value is read in 5-bit chunks from the character code minus 63, where bit 0x20 means
     * another chunk follows. The low bit marks a negative value, and each value is a delta added
     * to the running lat or lng, then divided by 1E5. For example, "A@": 'A' gives 2, low bit 0,
     * so +1 and lat 0.00001; '@' gives 1, low bit 1, so ~0 = -1 and lng -0.00001.
     */
    private List decodePolyline(String encoded) {

        List<LatLng> poly=new ArrayList<>();
        int index=0,len=encoded.length();
        int lat=0,lng=0;

        while (index<len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            }while (b >= 0x20);
            int dlat = ((result & 1) != 0 ? ~(result >> 1):(result >> 1));
            lat += dlat;

            shift=0;
            result=0;

            do {
                b=encoded.charAt(index++)-63;
                result |= (b & 0x1f) << shift;
                shift +=5;
            }while (b >=0x20);

            int dlng=((result & 1)!=0 ? ~(result >> 1):(result>>1));
            lng+=dlng;

            LatLng p =new LatLng(lat / 1E5, lng / 1E5);
            poly.add(p);

        }
        return poly;
    }

    /**
     * Clockwise degrees from north, treating the latitude and longitude differences as flat; each
     * branch handles one quadrant. For example, (0,0) to (1,1) gives atan(1) = 45, and (1,0) to
     * (0,1) gives 90 - 45 + 90 = 135.
     */
    public float getBearing(LatLng begin,LatLng end){
        double lat=Math.abs(begin.latitude-end.latitude);
        double lng=Math.abs(begin.longitude-end.longitude);

        if(begin.latitude < end.latitude && begin.longitude < end.longitude)
            return (float)(Math.toDegrees(Math.atan(lng/lat)));
        else if(begin.latitude >= end.latitude && begin.longitude < end.longitude)
            return  (float)((90-Math.toDegrees(Math.atan(lng/lat)))+90);
        else if(begin.latitude >= end.latitude && begin.longitude >= end.longitude)
            return (float)(Math.toDegrees(Math.atan(lng/lat))+180);
        else if(begin.latitude < end.latitude && begin.longitude >= end.longitude)
            return (float)((90-Math.toDegrees(Math.atan(lng/lat)))+270);

        // The four branches cover every ordering of the coordinates, so this is reached only when
        // a comparison involves NaN.
        return -1;

    }


}
