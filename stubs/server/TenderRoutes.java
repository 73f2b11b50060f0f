/*
 * Server stand-in (the app's backend, which can't be had): section E (tenders and bids): ADD_TENDER_URL, MY_TENDER_URL, MY_TENDER_SUBMIT_URL, TENDER_HISTORY_URL, TENDER_SUBMIT_HISTORY_URL, TENDER_LIST_URL, TENDER_INFO_URL, SUBMIT_TENDER_URL, TENDER_USERS_URL, USER_TENDER_INFO_URL, CONFIRM_TENDER_URL, TENDER_COMMENT_URL, TENDER_SUBMIT_COMMENT_URL, TENDER_COMMENT_LIST_URL.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class TenderRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
