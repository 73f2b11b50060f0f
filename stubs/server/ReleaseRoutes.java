/*
 * Server stand-in (the app's backend, which can't be had): section D (role registration, car and
 * goods sources, garage, lines, support entries): PERFECT_USER_URL, EXAMINE_USER_INFO_URL,
 * CAR_RELEASE_URL, SAVE_CAR_RELEASE_URL, CAR_RELEASE_INFO_URL, USER_CAR_RELEASE_URL,
 * DELETE_CAR_RELEASE_URL, GOODS_RELEASE_URL, ..., SELECT_GARAGE_URL, ADD_GARAGE_URL, ...,
 * USER_SPECIAL_URL, ADD_SPECIAL_URL, ..., SUBMIT_SUPPORT_URL, ... (UPLOAD_SPECIAL_URL is in
 * FileRoutes).
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class ReleaseRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
