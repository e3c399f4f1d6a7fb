/*
 * Part of the stand-in for the app's server (see StandInServer): registers the routes of every job area.
 */
package standin;

public class Actions {

    static void registerAll(StandInServer server) {
        // The image server: config, help, promotion and word-list files, served as they are.
        server.get("/img/", (call, s) -> {
            String text = s.file(call.path.substring(1));
            return text == null ? null : StandInServer.Reply.raw(text, call.path.endsWith(".json") ? "application/json" : "text/plain");
        });
        StartActions.register(server);
        LoginActions.register(server);
        RegistrationActions.register(server);
        ShellActions.register(server);
        PeopleActions.register(server);
        DarActions.register(server);
        ChatActions.register(server);
        InventoryActions.register(server);
    }
}
