package cn.zenrevik.mod.mobilead.adbackdoor;

import java.util.ArrayList;

/**
 * Result of fetching the back-door ad list: the list, or a failure when nothing came.
 */
public interface OnGetAdDataListener {

    void onGetAdDataSucc(ArrayList<AdBackDoorEntity> adBackDoorEntities);

    void onGetAdDataFail();
}
