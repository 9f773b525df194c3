/*
 * Keeps form fields in the order they were added and joins them into url-encoded text. The
 * StringBody overload first turns the part's bytes into a string, so both overloads store the same
 * kind of name/value pair.
 */
package cn.zenrevik.base.http;

import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A form body: name/value fields, written as "application/x-www-form-urlencoded" text by
 * {@link #toString()}.
 */
public class FormParams {

    /**
     * Each entry is a two-element array {name, value}; duplicate names stay as separate pairs.
     */
    private final List<String[]> fields = new ArrayList<>();

    public FormParams() {
    }

    public void add(String name, String value) {
        // A null value is stored as empty, so toString writes "name=".
        fields.add(new String[]{name, value == null ? "" : value});
    }

    /** Adds a text part, read with its own charset. */
    public void add(String name, StringBody body) {
        String value = "";
        if (body != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                body.writeTo(bos);
                // Falls back to UTF-8 when the body names no charset.
                Charset cs = body.getCharset() != null ? Charset.forName(body.getCharset()) : Charset.forName("UTF-8");
                value = new String(bos.toByteArray(), cs);
            } catch (IOException e) {
                // A body that fails to write becomes an empty value; the field is still added.
                value = "";
            }
        }
        add(name, value);
    }

    /** The fields url-encoded as UTF-8, "name=value" joined by "&". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] f : fields) {
                // The separator goes only between pairs: fields a=1 and b="x y" give "a=1&b=x+y".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignore) {
            // UTF-8 is always there
        }
        return sb.toString();
    }
}
