/*
 * Part of the stand-in for the app's server (see StandInServer).
 */
package standin;

class RegistrationActions {

    static void register(StandInServer server) {
    }
}
