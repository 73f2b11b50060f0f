/*
 * Server stand-in (the app's backend, which can't be had): section B (home and finding):
 * ADVERT_URL, CAR_SEEK_URL, GOODS_SEEK_URL, SPECIAL_SELECT_URL, SPECIAL_INFO_URL,
 * SPECIAL_COMMENT_INFO_URL, ADD_SPECIAL_COMMENT_URL, SELECT_SUPPORT_URL, SUPPORT_INFO_URL,
 * SUPPORT_COMMENT_URL, ADD_COLLECTION_URL, SELECT_REDUCE_FOR_SOURCE_URL, REDUCE_FOR_SOURCE_URL,
 * USER_COMMENT_LIST_URL, city lookups.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class FindRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
