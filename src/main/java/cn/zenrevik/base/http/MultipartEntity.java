package cn.zenrevik.base.http;

/**
 * A multipart/form-data body (browser compatible) made of named parts.
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity implements PostEntity {

    public MultipartEntity() {
        super();
    }
}
