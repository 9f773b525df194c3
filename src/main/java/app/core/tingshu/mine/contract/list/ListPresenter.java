package app.core.tingshu.mine.contract.list;

import app.main.tingshu.mvp.contract.LoginListContract;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserverAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;

import java.util.List;

/**
 * Base of the history list presenters: the view is a list page, the model makes the rows. After a
 * load the list is synced with the cloud when the user is logged in and online (syncCloud);
 * logging in loads the list again.
 *
 * @param <M> the model
 * @param <T> a row
 */
public abstract class ListPresenter<M, T> {

    /** A page showing rows. */
    public interface ListView<T> extends LoginListContract.ListView {
        void setItems(List<T> items);
    }

    protected M model;
    protected ListView<T> view;
    private UserInfoObserver loginObserver;

    /** Binds the page, registers the observers and loads the list. */
    public void attachView(ListView<T> listView) {
        view = listView;
        if (model == null) {
            model = createModel();
        }
        registerObserver();
        loadHistory();
    }

    public void onDestroy() {
        unregisterObserver();
        view = null;
    }

    public abstract M createModel();

    /** Loads the rows into the page. */
    public abstract void loadHistory(Object... args);

    /** Uploads the local list to the cloud and merges the answer. */
    protected abstract void syncCloud();

    /** Removes item from the store. */
    protected abstract void deleteItem(T item);

    /** Removes item and shows the list again. */
    public void delete(T item) {
        deleteItem(item);
        loadHistory();
    }

    /** Syncs with the cloud when the user is logged in and online. */
    protected void checkSync() {
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN
                && NetworkStateUtil.isAvailable()) {
            syncCloud();
        }
    }

    public void registerObserver() {
        if (loginObserver == null) {
            loginObserver = new UserInfoMgrObserverAdapter() {
                @Override
                public void IUserInfoMgrObserver_OnLogin(boolean success, String passport, String token) {
                    if (success) {
                        loadHistory();
                    }
                }
            };
        }
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, loginObserver);
    }

    public void unregisterObserver() {
        if (loginObserver != null) {
            ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, loginObserver);
        }
    }
}
