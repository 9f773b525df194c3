package cn.zenrevik.ui.common;

/**
 * A scrolling page inside a KwDragLayout: the layout drags its header only while the page is
 * scrolled to its first item.
 */
public interface IDragCallBack {
    boolean isFirstItem();
}
