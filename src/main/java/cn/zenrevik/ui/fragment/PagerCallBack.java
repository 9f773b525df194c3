/*
 * Callbacks a pager host uses to report scroll progress, the start and end of a scroll, and page
 * selection.
 */
package cn.zenrevik.ui.fragment;

public interface PagerCallBack {
    void pageScroll(int scrollY,float radio,int dragSpan); // 页面滚动中
    void pageScrollStart(); // 开始滚动
    void pageScrollEnd(); // 滚动结束
    void onPageSelected(int position); // 选择第几页
}
