/*
 * Server stand-in (the app's backend, which can't be had): one parsed request. Parameters are the
 * query string's and the body's (form or multipart), the body's winning; uploaded files are saved
 * in the server's upload folder. What every area reads the same way is here: the token's user
 * (40001 when unknown), the user_id's user (204), the page asked for, the form's "sjs".
 */
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method;
    /** The path after /api/, e.g. "login/login". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart files by field name, saved under the server's upload folder. */
    public final Map<String, File> files = new LinkedHashMap<>();
    final StandInServer server;

    Request(StandInServer server, String method, String path) {
        this.server = server;
        this.method = method;
        this.path = path;
    }

    /** The parameter, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or def when it was not sent or is blank. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    /** The parameter as a whole number, or def when it was not sent or is not one. */
    public long longParam(String name, long def) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** True when any of the names was not sent or is blank. */
    public boolean lacks(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v == null || v.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public File file(String name) {
        return files.get(name);
    }

    /** The first uploaded file, whatever its field name, or null. */
    public File anyFile() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    /** The user whose token the request carries ("token"); an unknown or missing token answers 40001. */
    public User user() {
        User u = Store.get().userByToken(params.get("token"));
        if (u == null) {
            throw new Reply.Refusal(Reply.tokenExpired());
        }
        return u;
    }

    /** The user named by the "user_id" parameter; an unknown one answers 204. */
    public User userById() {
        User u = Store.get().userById(params.get("user_id"));
        if (u == null) {
            throw new Reply.Refusal(Reply.noUser());
        }
        return u;
    }

    /** The page (page counted from 1, page_rows rows, 10 when not sent) of a list; empty past its end. */
    public <T> List<T> page(List<T> all) {
        int page = Math.max(1, intParam("page", 1));
        int rows = intParam("page_rows", 10);
        if (rows < 1) {
            rows = 10;
        }
        int from = (page - 1) * rows;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** True when u already has a row in the table carrying this request's "sjs": the same form sent twice. */
    public boolean repeats(Store.Table table, User u) {
        String sjs = param("sjs", "");
        return !sjs.isEmpty() && !table.find(r -> u.user_id.equals(r.get("user_id")) && sjs.equals(r.get("sjs"))).isEmpty();
    }

    /** An absolute URL on this server for a path like "files/app.apk"; absolute URLs stay. */
    public String url(String path) {
        return server.url(path);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
    }
}
