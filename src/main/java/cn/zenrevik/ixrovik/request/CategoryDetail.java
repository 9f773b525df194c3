package cn.zenrevik.ixrovik.request;

import cn.zenrevik.ixrovik.net.ApiRequest;

/**
 * A request of the audiobook search and category pages, sent through
 * {@link cn.zenrevik.ixrovik.net.RequestManager} like any {@link ApiRequest}.
 */
public class CategoryDetail extends ApiRequest {

    public CategoryDetail() {
    }
}
