package app.core.ui.online.list.paging;

import core.lib.ui.common.list.loadmore.PagedUrlProvider;

/**
 * Where each further page of a list comes from; see {@link PagedUrlProvider}.
 */
public abstract class PageRequest extends PagedUrlProvider {

    public PageRequest(int pageSize, int cacheMinutes) {
        super(pageSize, cacheMinutes);
    }
}
