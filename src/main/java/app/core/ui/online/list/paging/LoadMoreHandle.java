package app.core.ui.online.list.paging;

/**
 * The load-more control a list loader hands to a {@link PagedRequestCallback}.
 */
public interface LoadMoreHandle extends LoadMoreController {
}
