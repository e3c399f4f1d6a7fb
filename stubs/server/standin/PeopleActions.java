/*
 * Part of the stand-in for the app's server (see StandInServer).
 */
package standin;

class PeopleActions {

    static void register(StandInServer server) {
    }
}
