package cn.zenrevik.tingshuweb.ui.fragment.personalcenter;

import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AttentionObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.core.observers.KSingObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserverAdapter;
import cn.zenrevik.ixrovik.util.JsonUtil;

import org.json.JSONObject;

public class PersonalCenterPresenter extends MvpBasePresenter<PersonalCenterContract.View2> implements PersonalCenterContract.Presenter {



    private static final String TAG = "PersonalCenterHeadPresentImp";

    /**
     * The view gets its presenter before attachView runs, so both directions are linked before any
     * request or observer callback.
     */
    public PersonalCenterPresenter(PersonalCenterContract.View2 view) {
        view.setPresenter(this);
        attachView(view);
    }


    /**
     * Parses the string under the top-level "data" key into a PersonalCenterHeader; malformed JSON
     * or any parse exception leaves the result null.
     */
    private PersonalCenterHeader parseHeader(String json) {
        PersonalCenterHeader data = null;
        try {
            JSONObject object = new JSONObject(json);
            String dataObject = object.optString("data");
            data = JsonUtil.parseObject(dataObject, PersonalCenterHeader.class);
        } catch (Exception e) {

        }
        return data;
    }

    @Override
    public void requestHeader(String url) {
        // The request URL is written to the debug log file before loading starts.
        AppLogger.logToDebugFile(TAG, "requestData url" + url);

        // Parsing goes through parseHeader. Both result callbacks return early once the view has
        // detached, so a response that arrives after onDestroy is dropped.
        new DataLoader<PersonalCenterHeader>()
                .load(url, new JsonCallback<PersonalCenterHeader>() {

                    @Override
                    public PersonalCenterHeader onParse(String json) {
                        return parseHeader(json);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PersonalCenterHeader data) {
                        if (!isViewAttached())
                            return;
                        getView().showHeader(data);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        if (!isViewAttached())
                            return;
                        getView().showHeaderError();
                    }
                });
    }

    @Override
    public void onCreate() {
        // Registers the three observer fields declared below; they are built as field
        // initialisers, so they already exist when this runs.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ATTENTION, attentionObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_KSINGUSERINFO, kSingObserver);
    }

    @Override
    public void onDestroy() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ATTENTION, attentionObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_KSINGUSERINFO, kSingObserver);
        // Observers are detached before the view, so no callback runs between them, and any later
        // callback finds isViewAttached false.
        detachView();
    }

    private UserInfoObserver userInfoObserver = new UserInfoMgrObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String passport, String token) {
            if (!isViewAttached())
                return;
            getView().onRefresh();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String message, int code) {
        }
    };

    private KSingObserver kSingObserver = new KSingObserver() {
        @Override
        public void onKSingUserInfoChanged(String sid) {
            if (!isViewAttached())
                return;
            getView().refreshKSingInfo();
        }
    };


    private AttentionObserver attentionObserver = new AttentionObserver() {
        @Override
        public void onIdInfoChanged(boolean isSuccess, PersonalIdInfo data) {
            if (!isViewAttached())
                return;
            getView().onIdInfoChanged(isSuccess, data);
        }

        @Override
        public void onIdInfoError(boolean isSuccess, PersonalIdInfo data) {
            if (!isViewAttached())
                return;
        }
    };
}
