/*
 * Decides once whether the current install counts as a new user by querying a server on a network
 * thread. toCheckNewUser first checks the upgrade flag, the network state and a persisted marker,
 * and only then calls checkForNewUser. checkForNewUser sends the request, sets isNewUser, and
 * persists the marker so that later launches skip the request. An optional listener is told when
 * the check ends, whether or not the request ran.
 */
package cn.zenrevik.ui.newuser;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.core.messages.ObserverCenter;

import org.json.JSONObject;

public class NewUserManager  {
    
    private static NewUserManager mInstance=null;
    
    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static NewUserManager newInstance(){
        if(mInstance==null){
            mInstance=new NewUserManager();
        }
        return mInstance;
    }
    
    /**
     * Written on the network thread; it reads false until a response carrying canrec "1" has been
     * parsed.
     */
    private boolean isNewUser=false;
    
    
    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * 是否是新用户的判断
     */
    public void toCheckNewUser() {
        toCheckNewUser(null);
    }

    /**
     * 是否是新用户的判断
     *
     * @param listener
     */
    public void toCheckNewUser(final CheckNewUserListener listener) {
        //新用户没升级和当前网络可用时才判读,
        boolean checkNewUser = !AppInfo2.isVersionUpgraded
                && (NetworkStateUtil.isWifiConnected() || (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()));
        //首次启动且不是升级用户才需要判断
        checkNewUser = checkNewUser && "def".equals(ConfigStore.getString("NEW_USER", "new_user_dialog_is_show", "def"));

        // Runs the request only for a non-upgraded install with usable network, and only while the
        // stored marker still equals its "def" default.
        if (checkNewUser) {
            checkForNewUser(listener);
        } else {
            if (listener != null) {
                // On the skip path the listener runs at once, on the caller's thread.
                listener.onCheckFinish();
            }
        }
    }


    private void checkForNewUser(final CheckNewUserListener listener) {
        final StringBuilder param = new StringBuilder("http://newuser.example/request_newuser?type=rnuser");
        param.append("&source=" + AppInfo2.apkName);
        param.append("&user=" + DisplayUtils.getUserId());
        param.append("&android_id=" + DisplayUtils.getAndroidId());
        param.append("&prod=" + AppInfo2.playerApkPrefix);

        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                String retStr = null;
                HttpRequest mock = new HttpRequest();
                // Gives up after 3000 ms, so a slow network ends the check as not new.
                mock.setTimeout(3000L);
                HttpResult canRec = mock.get(param.toString());
                if (canRec != null && canRec.isOk() && (retStr = canRec.getDataString()) != null) {
                    try {
                        JSONObject data = new JSONObject(retStr);
                        if ("1".equals(data.optString("canrec"))) {
                            isNewUser = true;
                        }
                        // The marker is written only after the JSON parses; a failed request or a
                        // parse error leaves it at "def", so the next call asks again.
                        ConfigStore.setString("NEW_USER", "new_user_dialog_is_show", "1", false);

                    } catch (Exception e) {
                    }
                }

                if (listener != null) {
                    // The listener is posted through ObserverCenter.asyncRun rather than called
                    // from the network thread.
                    ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            listener.onCheckFinish();
                        }
                    });
                }
            }
        });
    }

    public interface CheckNewUserListener {
        void onCheckFinish();
    }
}
