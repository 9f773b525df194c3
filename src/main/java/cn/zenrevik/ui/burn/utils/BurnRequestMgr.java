/*
 * Each public request builds a command and passes it to run. run checks the network and the login
 * on the calling thread, then fetches the URL with uid and sid on a NET thread and returns either
 * the answer's "data" object or an error code. Each Answer wraps that outcome in an
 * ObserverCallback posted through asyncNotify to the burn-in observers. A success becomes the
 * observer's success method with a parsed bean, and a failure its error method with the code. The
 * finishBurnTask overload taking a BurnInfo sends no request and only notifies. The class has no
 * fields, so instances share no state.
 */
package cn.zenrevik.ui.burn.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.a.d.IBurnObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.ui.burn.bean.BurnMusicBean;
import cn.zenrevik.ui.burn.bean.BurnStatus;
import cn.zenrevik.ui.burn.bean.SingleBurnInfo;

/**
 * The earphone burn-in requests of the logged-in user: the songs of a plan, the state of a task
 * and its end. Results go to the burn-in observers (ObserverType.OBSERVER_BURN); error code 1 is
 * no network, 2 not logged in, anything else the server's answer.
 */
public class BurnRequestMgr {

    /**
     * The command and its parameters are appended directly after this prefix, then uid and sid.
     */
    static final String BURN_URL = "http://m.music.example/burn/api?cmd=";

    private static final int ERROR_NO_NETWORK = 1;
    private static final int ERROR_NOT_LOGGED_IN = 2;
    /**
     * ERROR_SERVER covers a failed HTTP call or an unparseable body; a non-200 status from the
     * server is passed on as the code instead.
     */
    private static final int ERROR_SERVER = 3;

    /** The songs of the music kinds of a plan ("0,1,2"). */
    public void requestMusicList(final String burnTypes) {
        // The types are URL-encoded. A null value still sends the parameter, empty.
        run("getmusiclist&types=" + StringUtils.encode(StringUtils.nullToEmpty(burnTypes)), new Answer() {
            @Override
            public void onAnswer(final JSONObject data, final int error) {
                notifyObservers(new ObserverCenter.ObserverCallback<IBurnObserver>() {
                    @Override
                    public void call() {
                        // A null data stands for any failure; the error message passed to the
                        // observer is always empty here.
                        if (data == null) {
                            ob.onGetMusicListError("", error);
                        } else {
                            ob.onGetMusicListSuccess(parseMusic(data));
                        }
                    }
                });
            }
        });
    }

    /** The current state of a burn-in task. */
    public void requestBurnStatusById(final long burnId) {
        run("getburninfo&id=" + burnId, new Answer() {
            @Override
            public void onAnswer(final JSONObject data, final int error) {
                notifyObservers(new ObserverCenter.ObserverCallback<IBurnObserver>() {
                    @Override
                    public void call() {
                        // The burn id is passed back so an observer can tell which task failed.
                        if (data == null) {
                            ob.onGetGetSingleBurnInfoError(burnId, error);
                        } else {
                            ob.onGetSingleBurnInfoSuccess(parseBurn(data));
                        }
                    }
                });
            }
        });
    }

    /** Reports a burn-in task as done after totalTime seconds. */
    public void finishBurnTask(final long burnId, int totalTime) {
        run("finishburn&id=" + burnId + "&time=" + totalTime, new Answer() {
            @Override
            public void onAnswer(final JSONObject data, final int error) {
                notifyObservers(new ObserverCenter.ObserverCallback<IBurnObserver>() {
                    @Override
                    public void call() {
                        if (data == null) {
                            ob.onGetFinishBurnError(burnId, error);
                        } else {
                            // The finish answer is parsed with the same fields as a task state.
                            ob.onGetFinishBurnSuccess(parseBurn(data));
                        }
                    }
                });
            }
        });
    }

    /** Tells the burn-in pages that a task has ended on this device. */
    public void finishBurnTask(final BurnStatus.BurnInfo info) {
        // Local notice only: no network or login check and no request.
        notifyObservers(new ObserverCenter.ObserverCallback<IBurnObserver>() {
            @Override
            public void call() {
                ob.onFinishObserver(info);
            }
        });
    }

    /**
     * Called once per run: on the caller's thread for the network and login failures, and on the
     * NET worker thread otherwise.
     */
    private interface Answer {
        /** data is the answer's "data" object, or null with the error code. */
        void onAnswer(JSONObject data, int error);
    }

    private static void run(final String cmd, final Answer answer) {
        // These checks run before any thread is started, so these errors are answered
        // synchronously.
        if (!NetworkStateUtil.isAvailable()) {
            answer.onAnswer(null, ERROR_NO_NETWORK);
            return;
        }
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        // A missing user or a uid of 0 or less counts as not logged in.
        if (user == null || user.getUid() <= 0) {
            answer.onAnswer(null, ERROR_NOT_LOGGED_IN);
            return;
        }
        // The sid is URL-encoded and a null sid is sent empty; the uid is numeric and goes in as
        // is.
        final String url = BURN_URL + cmd + "&uid=" + user.getUid() + "&sid=" + StringUtils.encode(StringUtils.nullToEmpty(user.getSid()));
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(url);
                JSONObject data = null;
                // Starts as ERROR_SERVER, so a null result, a non-OK result or a body that fails
                // to parse all report 3.
                int error = ERROR_SERVER;
                try {
                    if (result != null && result.isOk()) {
                        JSONObject json = new JSONObject(result.dataToString());
                        // A missing status counts as 200. For example, {"status":500} gives null
                        // data with error 500. {"data":{...}} gives the data object. A status of
                        // 200 without a "data" object gives null data with error 200, which
                        // observers receive as an error.
                        error = json.optInt("status", 200);
                        data = error == 200 ? json.optJSONObject("data") : null;
                    }
                } catch (Exception e) {
                    // When new JSONObject throws, error has not been changed yet, so it stays
                    // ERROR_SERVER.
                    data = null;
                }
                answer.onAnswer(data, error);
            }
        });
    }

    private static void notifyObservers(ObserverCenter.ObserverCallback<IBurnObserver> callback) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_BURN, callback);
    }

    private static BurnMusicBean parseMusic(JSONObject data) {
        BurnMusicBean bean = new BurnMusicBean();
        JSONArray array = data.optJSONArray("musicList");
        // The null check sits in the loop condition, so a missing "musicList" gives an empty bean;
        // entries that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BurnMusicBean.BurnMusic music = new BurnMusicBean.BurnMusic();
            // optLong gives 0 for a missing rid, and optString gives "" for a missing key, so no
            // field is left null.
            music.musicrid = item.optLong("rid");
            music.name = item.optString("name");
            music.artist = item.optString("artist");
            music.album = item.optString("album");
            bean.burnMusicList.add(music);
        }
        return bean;
    }

    private static SingleBurnInfo parseBurn(JSONObject data) {
        SingleBurnInfo single = new SingleBurnInfo();
        // A new BurnInfo already holds a non-null BurnPlan, so a missing "burnPlan" leaves type
        // and totalTime at 0 instead of leaving the plan null.
        BurnStatus.BurnInfo info = new BurnStatus.BurnInfo();
        info.id = data.optLong("id");
        info.userId = data.optInt("userId");
        info.userBrandName = data.optString("userBrandName");
        info.userBrandModuleName = data.optString("userBrandModuleName");
        info.pic = data.optString("pic");
        info.userBurnInType = data.optString("userBurnInType");
        info.userBurnInTime = data.optInt("userBurnInTime");
        info.performanceNum = data.optInt("performanceNum");
        info.worthNum = data.optInt("worthNum");
        JSONObject plan = data.optJSONObject("burnPlan");
        if (plan != null) {
            info.burnPlan.type = plan.optInt("type");
            info.burnPlan.totalTime = plan.optInt("totalTime");
        }
        single.burnInfo = info;
        return single;
    }
}
