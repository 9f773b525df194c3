package app.main.tingshu.mvp.contract;

import android.view.View;

import java.util.List;

import app.ixrovik.api.BookRequest;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;

/**
 * Contract of the saved-accounts list: the model reads the stored logins and their last bought /
 * last heard album, the presenter drives a list view.
 */
public interface LoginListContract {

    /** Source of the saved accounts. */
    interface ListModel {

        /** The saved accounts, newest first; may be empty. */
        List<LoginInfoBean> getList();

        /** Asks for the albums the account uid bought last. */
        void requestBuyData(int uid, BookRequest.JsonCallback callback);

        /** Asks for the album the account uid heard last. */
        void requestAlbumData(int uid, BookRequest.JsonCallback callback);
    }

    /** What every list page offers the presenter. */
    interface ListView {

        void showEmpty();

        void showToast(String msg);

        /** Leaves the page. */
        void close();

        /** Redraws the row at position. */
        void refresh(int position);
    }

    /** Saved-accounts page with its rows and a progress dialog. */
    interface ListView2 extends ListView {

        void setData(List<LoginInfoBean> data);

        List<LoginInfoBean> getData();

        void showProgressDialog();

        void hideProgressDialog();
    }

    /**
     * Base of list presenters: attachView creates the model, registers the observers and shows
     * the list; onDestroy forgets the view.
     *
     * @param <M> model type
     * @param <T> row type
     */
    abstract class BasePresenter<M extends ListModel, T> {

        protected M model;
        protected ListView view;

        /** Binds the page, then loads and shows the list. */
        public void attachView(ListView listView) {
            view = listView;
            model = createModel();
            register();
            showList();
        }

        /** Registers the observers the presenter needs; nothing by default. */
        public void register() {
        }

        public void onDestroy() {
            view = null;
        }

        /** Removes one row from the store and shows the list again. */
        public void delete(T item) {
            deleteItem(item);
            showList();
        }

        /** Empties the store and shows the list again. */
        public void clear() {
            refreshData();
            showList();
        }

        public abstract M createModel();

        public abstract void showList(Object... args);

        public abstract void fetchAlbumInfo();

        /** Empties the store behind the list. */
        protected abstract void refreshData();

        /** Removes item from the store behind the list. */
        protected abstract void deleteItem(T item);
    }

    /** Presenter of the saved-accounts page used for logging in again. */
    abstract class BaseLoginPresenter extends BasePresenter<ListModel, LoginInfoBean> {

        /** Remembers where the login was started from (source id and ad source). */
        public abstract void setSource(String sourceId, int source);

        public abstract void showList();

        public abstract void onPause();

        public abstract void openLoginPage();

        public abstract void openEditList();

        public abstract void onItemClick(int position, LoginInfoBean info, View... views);

        public abstract void onItemDelete(int position, LoginInfoBean item);

        @Override
        public void showList(Object... args) {
            showList();
        }

        @Override
        protected void refreshData() {
            List<LoginInfoBean> list = model != null ? model.getList() : null;
            if (list != null) {
                for (LoginInfoBean item : list) {
                    onItemDelete(-1, item);
                }
            }
        }

        @Override
        protected void deleteItem(LoginInfoBean item) {
            onItemDelete(-1, item);
        }
    }
}
