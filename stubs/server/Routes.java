/*
 * Server stand-in (the app's backend, which can't be had): one area's URLs. Each area class
 * registers its endpoints by path after /api/, e.g. server.route("login/login", req -> ...).
 */
package server;

public interface Routes {
    void register(StandInServer server);
}
