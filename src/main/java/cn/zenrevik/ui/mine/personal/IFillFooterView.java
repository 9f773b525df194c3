package cn.zenrevik.ui.mine.personal;

import android.view.View;

/**
 * A song list page that shows a footer module's view under its list when the list is empty.
 */
public interface IFillFooterView {
    void addNoMsgFootView(View view);
}
