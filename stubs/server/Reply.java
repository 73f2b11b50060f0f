/*
 * Server stand-in (the app's backend, which can't be had): a reply in the backend's shape,
 * {status, msg, num, data, ...}, kept in insertion order and written by Gson. status is a JSON
 * number (the app reads it with getInt and as a String through Gson); num is a String.
 */
package server;

import java.util.ArrayList;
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

    /** One page (page counted from 1) of a list; an empty list past the end. */
    public static <T> List<T> page(List<T> all, int page, int rows) {
        if (page < 1) {
            page = 1;
        }
        if (rows < 1) {
            rows = 10;
        }
        int from = (page - 1) * rows;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** Adds a field and returns this reply, for chaining. */
    public Reply with(String key, Object value) {
        put(key, value);
        return this;
    }
}
