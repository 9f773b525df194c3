package cn.zenrevik.show.netrunner;

/** The HTTP method of a live-show request. */
public enum NetRequestType {
    GET,
    POST
}
