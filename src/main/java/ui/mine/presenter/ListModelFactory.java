package ui.mine.presenter;

import java.util.ArrayList;
import java.util.List;

import app.ixrovik.api.BookRequest;
import app.ixrovik.api.IxrovikUrls;
import app.login.store.LoginInfoDbHelper;
import app.main.tingshu.mvp.contract.LoginListContract;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;

/**
 * Makes the model of the saved-accounts lists: the accounts stored on this device, the album
 * each bought last and the album each heard last.
 */
public final class ListModelFactory {

    private ListModelFactory() {
    }

    public static LoginListContract.ListModel getModel() {
        return new SavedAccountsModel();
    }

    /** The saved accounts from the login store. */
    private static final class SavedAccountsModel implements LoginListContract.ListModel {

        @Override
        public List<LoginInfoBean> getList() {
            List<LoginInfoBean> list = LoginInfoDbHelper.getInstance().queryAll();
            return list != null ? list : new ArrayList<LoginInfoBean>();
        }

        @Override
        public void requestBuyData(int uid, BookRequest.JsonCallback callback) {
            String url = UrlConfig.UrlKeys.TS_VERIFICATION_URL.getSafeUrl()
                    + "?op=bought_audiobook&filtertype=2&start=0&count=1&uid=" + uid;
            BookRequest.request(url, callback, false, false);
        }

        @Override
        public void requestAlbumData(int uid, BookRequest.JsonCallback callback) {
            BookRequest.request(IxrovikUrls.getCloudQuery(uid).getUrl(), callback, false, false);
        }
    }
}
