package app.main.tingshu.mvp.contract;

import java.util.List;

import cn.zenrevik.tingshuweb.bean.LoginInfoBean;

/**
 * Editing the saved-accounts list.
 */
public interface EditListContract {

    /** The saved-accounts page whose rows the presenter sets and reads. */
    interface ListViewImpl extends LoginListContract.ListView {

        void setData(List<LoginInfoBean> data);

        /** The rows shown, never null. */
        List<LoginInfoBean> getData();
    }
}
