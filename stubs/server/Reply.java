/*
 * Server stand-in (the app's backend, which can't be had): a reply in the backend's shape,
 * {status, msg, num, data, ...}, kept in insertion order and written by Gson. status is a JSON
 * number (the app reads it with getInt and as a String through Gson); num is a String.
 * Where an endpoint can't go on (unknown token, user_id, agreement) a Refusal carries the reply.
 */
package server;

import java.util.LinkedHashMap;
import java.util.List;

public class Reply extends LinkedHashMap<String, Object> {

    public static Reply of(int status, String msg) {
        Reply r = new Reply();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    public static Reply ok(String msg) {
        return of(200, msg);
    }

    /** 40001: the token the app sent is unknown or no longer valid. */
    public static Reply tokenExpired() {
        return of(40001, "token失效,请重新登录");
    }

    /** 204: the user_id the app sent names no account. */
    public static Reply noUser() {
        return of(204, "用户不存在");
    }

    /** 50001: the form's "sjs" was sent before (the same form submitted twice). */
    public static Reply repeated() {
        return of(50001, "您已经提交过了");
    }

    /** 60001: a parameter the URL needs is missing. */
    public static Reply missing() {
        return of(60001, "缺少参数");
    }

    /** 200 with data as a list and num as the list's size (a String). */
    public static Reply list(String msg, List<?> items) {
        Reply r = ok(msg);
        r.put("num", String.valueOf(items.size()));
        r.put("data", items);
        return r;
    }

    /** Adds a field and returns this reply, for chaining. */
    public Reply with(String key, Object value) {
        put(key, value);
        return this;
    }

    /** Thrown where an endpoint can't go on (unknown token or user): the server answers its reply. */
    public static final class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(Reply reply) {
            super(String.valueOf(reply.get("msg")), null, false, false);
            this.reply = reply;
        }
    }
}
