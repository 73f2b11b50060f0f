/*
 * Server stand-in (the app's backend, which can't be had): one parsed request. Parameters are the
 * query string's and the body's (form or multipart), the body's winning; uploaded files are saved
 * in the server's upload folder.
 */
package server;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String method;
    /** The path after /api/, e.g. "login/login". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart files by field name, saved under the server's upload folder. */
    public final Map<String, File> files = new LinkedHashMap<>();
    /** Original file names of the multipart files, by field name. */
    public final Map<String, String> fileNames = new LinkedHashMap<>();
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
        try {
            return Integer.parseInt(params.get(name).trim());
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

    /** The user whose token the request carries ("token"), or null when it is unknown. */
    public User user() {
        return Store.get().userByToken(params.get("token"));
    }

    /** The user named by the "user_id" parameter, or null. */
    public User userById() {
        return Store.get().userById(params.get("user_id"));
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
