/*
 * Server stand-in (the app's backend, which can't be had): section C (agreements):
 * AGREEMENT_SOURCE_CAR_URL, AGREEMENT_SOURCE_GOODS_URL, AGREEMENT_LAUNCH_URL,
 * AGREEMENT_FROM_MY_URL, DELETE_LAUNCH_URL, AGREEMENT_REFUSE_URL, AGREEMENT_EFFECT_URL,
 * AGREEMENT_CONTRACT_URL, AGREEMENT_RECEIPT_URL, AGREEMENT_UPLOAD_CAR_URL, LOOK_LAUNCH_IMAGE_URL,
 * AGREEMENT_CONFIRM_URL, USER_PHOTO_URL, ADD_COMMENT_URL, SEE_LOGISTICS_URL.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class AgreementRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
