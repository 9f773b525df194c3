package cn.zenrevik.ixrovik.net.http.loader;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of a JSON request: onStart before the request, onParse turns the response body into
 * the result (off the main thread), then onSuccess with the result or onFailed with an error
 * code.
 *
 * @param <T> the parsed result
 */
public abstract class JsonCallback<T> {

    /** The request is about to start. */
    public void onStart() {
    }

    /**
     * Parses the response body; a thrown exception counts as a failure. By default the body is
     * turned into the callback's result type: a String stays the body, JSONObject / JSONArray are
     * read with org.json, any other type is read with fastjson.
     */
    @SuppressWarnings("unchecked")
    public T onParse(String json) throws Exception {
        Type type = resultType();
        if (type == null || type == String.class || type == Object.class || type == CharSequence.class) {
            return (T) json;
        }
        if (json == null) {
            return null;
        }
        if (type == JSONObject.class) {
            return (T) new JSONObject(json);
        }
        if (type == JSONArray.class) {
            return (T) new JSONArray(json);
        }
        return (T) JSON.parseObject(json, type);
    }

    /** The parsed result. */
    public void onSuccess(T data) {
    }

    /** The request or the parsing failed. */
    public void onFailed(int errorCode) {
    }

    /** The T this callback was declared with, or null when it cannot be told. */
    private Type resultType() {
        Class<?> c = getClass();
        while (c != null && c != JsonCallback.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType
                    && ((ParameterizedType) sup).getRawType() == JsonCallback.class) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
