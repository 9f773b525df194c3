package cn.zenrevik.ixrovik.module.detail.net;

/**
 * Turns the text of a detail-page response into its bean.
 *
 * @param <T> the bean type
 */
public interface ResponseParser<T> {

    /** Parses the response; throws when it cannot be read. */
    T parse(String data) throws Exception;
}
