/*
 * Server stand-in (the app's backend, which can't be had): sections E1-E7 (money, withdraw,
 * exchange, records, VIP, payment order): USER_MONEY_URL, ACCOUNT_INFORMATION_URL,
 * TURN_OUT_MONEY_URL, CONVERT_SUBI_URL, BILL_MONEY_URL, RECHARGE_VIP_URL, PAYMENT_ORDER_URL.
 * Nothing here may make a payment: recharging stays unpaid.
 * Register each URL in register() as server.route("<path after /api/>", req -> ...).
 */
package server;

public class MoneyRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
    }
}
