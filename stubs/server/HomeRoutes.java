/*
 * Server stand-in (the app's backend, which can't be had): section B and D (home, places, credit, role registration): ADVERT_URL, USER_COMMENT_LIST_URL, PERFECT_USER_URL, EXAMINE_USER_INFO_URL.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class HomeRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
