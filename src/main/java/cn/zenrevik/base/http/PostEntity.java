package cn.zenrevik.base.http;

import org.apache.http.HttpEntity;

/**
 * A request body the HTTP client can post as it is: it knows its content type and writes itself.
 */
public interface PostEntity extends HttpEntity {
}
