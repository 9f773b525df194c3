package framework.core.module.list.online.loadmore;

import core.lib.ui.common.list.loadmore.PagedUrlProvider;

/**
 * Where each further page of a list comes from; see {@link PagedUrlProvider}.
 */
public abstract class PagedRequest extends PagedUrlProvider {

    public PagedRequest(int pageSize, int cacheMinutes) {
        super(pageSize, cacheMinutes);
    }
}
