/*
 * Part of the stand-in for the app's server (see StandInServer).
 */
package standin;

class ShellActions {

    static void register(StandInServer server) {
    }
}
