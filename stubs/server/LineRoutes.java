/*
 * Server stand-in (the app's backend, which can't be had): sections B and D (logistics lines and support businesses): finding, profiles, comments, collecting, publishing and editing lines and support entries.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class LineRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
