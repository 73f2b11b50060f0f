/*
 * Server stand-in (the app's backend, which can't be had): one URL of the app. It takes the parsed
 * request and returns the reply object, which the server writes as JSON with Gson.
 */
package server;

public interface Endpoint {
    Object answer(Request req) throws Exception;
}
