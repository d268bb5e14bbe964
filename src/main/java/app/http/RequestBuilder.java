/*
 * Collects the parts of one form POST to the game server. Fields are added in order and a path is
 * set, then the sender reads the base URL, method, headers and encoded body from it. Names and
 * values sit in two parallel arrays that always grow together, so index i of each is one field.
 * The only header is the form content type, added at construction.
 */
package app.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;

/**
 * One request to the game server: a path ("/user" or "/game") and form fields, posted to the
 * server's base URL. The base URL is the system property game.server.url, by default a server on
 * this machine.
 */
public class RequestBuilder {
    public static final String BASE_URL_PROPERTY = "game.server.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:18086";

    private final Array<String> names = new Array<>();
    private final Array<String> values = new Array<>();
    private final Headers headers = new Headers();
    private String path = "";

    public RequestBuilder() {
        headers.add("Content-Type", "application/x-www-form-urlencoded");
    }

    public RequestBuilder addField(String name, String value) {
        names.add(name);
        // A null value is kept as an empty field ("name=") rather than dropped, which also keeps
        // the two arrays aligned.
        values.add(value == null ? "" : value);
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return Net.HttpMethods.POST;
    }

    public String getBaseUrl() {
        // Read on every call, so changing the property also affects requests built before the
        // change.
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public Headers getHeaders() {
        return headers;
    }

    /** The fields as a URL-encoded form body, in the order they were added. */
    public String getBody() {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < names.size; i++) {
                // Fields ("a", "1 2") and ("b", "x&y") give "a=1+2&b=x%26y"; URLEncoder turns a
                // space into '+' and escapes '&', so values cannot break the pairs apart.
                if (i > 0) sb.append('&');
                sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(values.get(i), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    public InputStream getBodyStream() {
        // The body is encoded afresh on each call, so every call gives a new stream starting at
        // its first byte.
        return new ByteArrayInputStream(getBody().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The fields for the log, as name=value pairs. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size; i++) {
            if (i > 0) sb.append(',');
            // Values are not encoded here, so a field ("b", "x&y") reads as b=x&y in the log.
            sb.append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.toString();
    }

    /** Request headers by index: get(i) is the name, getValue(i) the value. */
    public static class Headers {
        /**
         * Kept equal to the number of headers by add; it is a public field, so outside code must
         * not change it.
         */
        public int size;
        private final Array<String> keys = new Array<>();
        private final Array<String> vals = new Array<>();

        void add(String key, String value) {
            keys.add(key);
            vals.add(value);
            size = keys.size;
        }

        public String get(int i) {
            return keys.get(i);
        }

        public String getValue(int i) {
            return vals.get(i);
        }
    }
}
