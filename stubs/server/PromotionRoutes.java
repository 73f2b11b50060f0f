/*
 * Server stand-in (the app's backend, which can't be had): sections E8-E15 (ads, fans, extend,
 * collection list, followed routes, tenders): ADVERT_LIST_URL, ADVERT_INFO_URL, SPECIAL_ADS_URL,
 * MY_FANS_URL, FANS_INFO_URL, MY_DISTRIBUTION_URL, IS_EXTEND_URL, EXTEND_URL,
 * USER_COLLECTION_LIST_URL, the follow/ URLs, the tender/ URLs.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class PromotionRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
