package cn.zenrevik.base.bean;

/**
 * The result of a live-show request: a status code (1 ok, negative for a transport error),
 * the server's message and the parsed data.
 */
public class HttpResultData <T> {
    public int a;
    public String b;
    public T c;
}
