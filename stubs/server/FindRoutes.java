/*
 * Server stand-in (the app's backend, which can't be had): finding car and goods sources:
 * CAR_SEEK_URL, GOODS_SEEK_URL, AGREEMENT_SOURCE_CAR_URL, AGREEMENT_SOURCE_GOODS_URL, and the
 * pay-per-view of any source (car, goods, special): SELECT_REDUCE_FOR_SOURCE_URL, REDUCE_FOR_SOURCE_URL.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class FindRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
