/*
 * Holds the app's MAPS_RECEIVE permission name as a string constant inside a nested permission
 * class.
 */
package rentatec.unitrackadmin_com;

public final class Manifest {
        public Manifest() {
        }

        public static final class permission {
                public static final String MAPS_RECEIVE = "rentatec.unitrackadmin_com.permission.MAPS_RECEIVE";

                public permission() {
                }
        }
}
