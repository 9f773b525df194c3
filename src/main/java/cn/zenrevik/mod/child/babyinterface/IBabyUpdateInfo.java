package cn.zenrevik.mod.child.babyinterface;

import cn.zenrevik.base.bean.quku.ChildInfo;

/**
 * A children's page that shows data from the child's profile: told when new data is there, when
 * loading failed, and when a dialog should show.
 */
public interface IBabyUpdateInfo {
    void dataChangeDoRefresh();

    void getDataFailed();

    void putDataIn(int position, ChildInfo info);

    void showDialog(int type);
}
