/*
 * Receives a broadcast that carries an int "type" extra. For the FORE_ACTION action it tells the
 * app observers, through ObserverCenter.asyncNotify, whether the app went to the foreground or to
 * the background. The shared flags are written inside the callback, not directly in onReceive.
 */
package cn.zenrevik.mod.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.AppObserver;

/**
 * App的进入前台 从后台回到前台 广播来接收   Receiver for broadcasting when the App enters
 * the foreground from the background and returns to the foreground
 *
 */

public class AppProcessBroadcast extends BroadcastReceiver {
    public static String FORE_ACTION = "ts.cn.kuwo.mod.broadcast.forereceived";
    public static int FORE = 1;
    public static int BACKGROUND = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of 0 matches neither FORE nor BACKGROUND, so an intent without the extra
        // causes no notification.
        int type = intent.getIntExtra("type",0);
        String action = intent.getAction();
        if(FORE_ACTION.equals(action)){
            if(type == FORE){
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
                    @Override
                    public void call() {
                        // The flag is set inside call(), just before this observer hears the
                        // event, so its change follows the observer dispatch.
                        AppInfo2.foreground = true;
                        ob.IAppObserver_OnForground();
                    }
                });
            }else if(type == BACKGROUND){
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
                    @Override
                    public void call() {
                        AppInfo2.foreground = false;
                        ob.IAppObserver_OnBackground();
                        // Only the background path resets PersonalDialogController.otherShow to
                        // false.
                        PersonalDialogController.otherShow = false;
                    }
                });
            }
        }
    }
}
