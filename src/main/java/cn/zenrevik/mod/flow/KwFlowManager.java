/*
 * Holds the single process-wide flow-proxy state: the parsed KwFlow for the SIM, the chosen agent,
 * and whether requests go through it. init loads the persisted KwFlow for the SIM type read at
 * construction and passes it to startProxy(apn, data, agentIndex), which either installs the agent
 * as proxy for both HttpRequest and HttpGetProxyUtils or tears everything down through stopProxy.
 * startProxy() schedules a repeating two-hour KwFlowTask refresh whose result takes the same path.
 * Starts and stops that get past the MainActivity check set a preference flag, broadcast
 * com.demo.register.proxy so processes that registered ProxyBroadcastReceiver re-run init, and
 * notify app and MV-cache observers.
 */
package cn.zenrevik.mod.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.mod.mvcache.proxy.HttpGetProxyUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.AppRuntimeFlags;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.AppObserver;
import core.app.message.observer.MvCacheObserver;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class KwFlowManager {

    /**
     * Created lazily by getInstance; only the first caller's context is used, reduced to its
     * application context.
     */
    private static KwFlowManager sInstance;

    private ProxyBroadcastReceiver mFlowReceiver;

    private Context mContext;
    /**
     * Current parsed proxy info, null when nothing is loaded; the getters below then return null,
     * -1 or false.
     */
    private KwFlow mProxyData;
    private String mProxyOrderTime;
    private String mProxyUnorderTime;
    private Timer mProxyTimer;
    private TimerTask mProxyTask;
    /**
     * Index into mProxyData's agent list chosen by startProxy; getProxyAgent returns null when it
     * falls outside the list.
     */
    private int mProxyAgentIndex;
    /**
     * Set true only where HttpRequest.setProxy is applied, so it stays false while
     * AppRuntimeFlags.proxyDisabled is set even though the HTTP proxy is installed.
     */
    private boolean mProxying;

    /**
     * Assigned only in the constructor, so a later SIM or APN change is not seen by this instance.
     */
    private int mSimType;
    private int mAPNType;

    private KwFlowManager(Context context) {
        mContext = context.getApplicationContext();
        mProxying = false;
        mSimType = KwFlowUtils.getSimCard(mContext);
        mAPNType = KwFlowUtils.getAccessPointName(mContext);
    }

    public static KwFlowManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KwFlowManager.class) {
                if (sInstance == null) {
                    sInstance = new KwFlowManager(context);
                }
            }
        }
        return sInstance;
    }

    private void initLocalProxyInfo() {
        mProxyData = KwFlowUtils.getLocalProxyInfo(mSimType);
        mProxyOrderTime = KwFlowUtils.getLocalProxyInfoOrderTime(mSimType);
        mProxyUnorderTime = KwFlowUtils.getLocalProxyInfoUnorderTime(mSimType);
    }

    /**
     * Returns false without touching the proxy when the process named cn.zenrevik.ixrovik:show is
     * running; otherwise loads and applies stored info and returns true.
     */
    public static boolean supportFlow(Context context) {
        if (PackageUtils.isProcessRunning(context, "cn.zenrevik.ixrovik:show")) {
            return false;
        }

        getInstance(context).init();

        // 如果播放器进程已经启动, 则不需要注册了
        if (!PackageUtils.isProcessRunning(context, "cn.zenrevik.ixrovik")) {
            getInstance(context).registerFlow(context);
        }
        return true;
    }

    public boolean canProxy() {
        if (mProxyData != null) {
            return mProxyData.canProxy();
        }
        return false;
    }

    public KwFlowAgent getProxyAgent() {
        if (mProxyData == null) return null;
        List<KwFlowAgent> agents = mProxyData.getAgents();
        // The size check guards an index left over from an earlier, longer agent list.
        if (agents != null && agents.size() > 0 && agents.size() > mProxyAgentIndex) {
            return agents.get(mProxyAgentIndex);
        }
        return null;
    }

    public String getProxyAgentIp() {
        KwFlowAgent agent = getProxyAgent();
        if (agent == null) return null;
        // APN type 6 takes the agent's WAP address and every other type the net address;
        // getProxyAgentPort picks the same way, so IP and port come from one pair.
        if (mAPNType == 6) {
            return agent.getAgentWapIp();
        } else if (mAPNType == 5
                || mAPNType == 7) {
            return agent.getAgentNetIp();
        }
        return agent.getAgentNetIp();
    }

    public int getProxyAgentPort() {
        KwFlowAgent agent = getProxyAgent();
        if (agent == null) return -1;
        if (mAPNType == 6) {
            return agent.getAgentWapPort();
        } else if (mAPNType == 5
                || mAPNType == 7) {
            return agent.getAgentNetPort();
        }
        return agent.getAgentNetPort();
    }

    public String getProxyExt1() {
        if (mProxyData == null) return null;
        return mProxyData.getmExt1();
    }

    public String getProxyExt2() {
        if (mProxyData == null) return null;
        return mProxyData.getmExt2();
    }

    public KwFlow getProxyInfo() {
        return mProxyData;
    }

    public String getProxyMobile() {
        if (mProxyData == null) return null;
        return mProxyData.getMobile();
    }

    public String getProxyOrderTime() {
        return mProxyOrderTime;
    }

    public String getProxyPartyId() {
        if (mProxyData == null) return null;
        return mProxyData.getmPartyId();
    }

    public String getProxyState() {
        if (mProxyData == null) return null;
        return mProxyData.getState();
    }

    public String getProxyToken() {
        if (mProxyData == null) return null;
        return mProxyData.getmToken();
    }

    public String getProxyUnorderTime() {
        return mProxyUnorderTime;
    }

    /**
     * Reloads persisted info for mSimType and applies it; supportFlow and ProxyBroadcastReceiver
     * call this, so a change stored by another process takes effect here.
     */
    public void init() {
        initLocalProxyInfo();
        startProxy(mAPNType, mProxyData);
    }

    public boolean isProxyUser() {
        if (mProxyData != null) {
            return mProxyData.isProxyUser();
        }
        return false;
    }

    public boolean isProxying() {
        return mProxying;
    }

    /**
     * Each process that ran registerFlow receives this and re-runs init.
     */
    public void noticeProcesses() {
        Intent intent = new Intent("com.demo.register.proxy");
        mContext.sendBroadcast(intent);
    }

    public void registerFlow(Context context) {
        mFlowReceiver = new ProxyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.demo.register.proxy");
        // The outcome is persisted with setSupportRegisterReceiver; startProxy(boolean) reads that
        // flag and stops instead of scheduling when registration failed.
        try {
            context.registerReceiver(mFlowReceiver, filter);
            KwFlowUtils.setSupportRegisterReceiver(context, true);
        } catch (Throwable e) {
            // A proxy already running while the flag still said registration works is stopped,
            // with a toast.
            if (isProxying() && KwFlowUtils.getSupportRegisterReceiver(context)) {
                ToastUtils.show(R.string.tv_flow_start_error);
                stopProxy(false);
            }
            KwFlowUtils.setSupportRegisterReceiver(context, false);
        }
    }

    public void startProxy() {
        // 默认是马上启动
        startProxy(false);
    }

    /**
     * Removes both proxies and cancels the refresh timer, so any stop, including one caused by a
     * refresh result, ends the two-hour refresh until startProxy() runs again.
     */
    public synchronized void stopProxy(boolean reset) {
        // stop https proxy
        try {
            if (!AppRuntimeFlags.proxyDisabled)
                HttpRequest.setProxy(Proxy.NO_PROXY, null);
        } catch (Exception ignore) {
        }
        // stop http proxy
        HttpGetProxyUtils.setHttpProxy(false, "", -1, null);
        mProxying = false;
        if (mProxyTask != null) {
            mProxyTask.cancel();
            mProxyTask = null;
        }
        if (mProxyTimer != null) {
            mProxyTimer.cancel();
            mProxyTimer = null;
        }
        // reset also overwrites the persisted info for mSimType with an empty string and null.
        if (reset) {
            KwFlowUtils.updateLocalProxyInfo(mSimType, "", null);
        }
        // Without a MainActivity the traffic counters, UI refresh, broadcast and observers are all
        // skipped.
        if (MainActivity.getInstance() == null) return;
        // Off mobile data both counters stop; on mobile data the plain mobile counter takes over
        // from the proxied one.
        if (!KwFlowUtils.isMobile(mContext)) {
            KwMobileTrafficManager.getInstance().stopTraffic(android.os.Process.myUid(),
            		mSimType, getProxyMobile());
            KwTrafficManager.getInstance().stopTraffic(android.os.Process.myUid(), mSimType,
                    getProxyMobile());
        } else {
            KwMobileTrafficManager.getInstance().startTraffic(
                    android.os.Process.myUid(), mSimType, getProxyMobile());
            KwTrafficManager.getInstance().stopTraffic(android.os.Process.myUid(), mSimType,
                    getProxyMobile());
        }
        // The UI refresh is posted only when dialog check 1 passes; the flag, broadcast and
        // observers below run either way.
        if (KwFlowDialogUtils.isShow(mContext, 1)) {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().refreshProxyState();
                    }
                }
            });
        }
        ConfigStore.setBoolean("", "key.pref.proxy.info.refreshUI", true, true);
        noticeProcesses();
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_PlayStateUpdate();
            }
        });
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_MVCACHE, new ObserverCenter.ObserverCallback<MvCacheObserver>() {
            @Override
            public void call() {
                ob.onProxyStateChanged(false);
            }
        });
    }

    public void unregisterFlow(Context context) {
        if (mFlowReceiver != null) {
            try {
                context.unregisterReceiver(mFlowReceiver);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    private void startProxy(boolean restart) {
        // With broadcast registration marked unsupported the proxy is stopped rather than
        // refreshed.
        if (!KwFlowUtils.getSupportRegisterReceiver(mContext)) {
            stopProxy(false);
            return;
        }
        // An existing timer is reused and its pending task cancelled, so repeated calls keep a
        // single refresh task.
        if (mProxyTimer != null && mProxyTask != null)
            mProxyTask.cancel();
        else if (mProxyTimer == null)
            mProxyTimer = new Timer();
        mProxyTask = null;
        mProxyTask = new TimerTask() {
            @Override
            public void run() {
                KwFlowTask.async(mContext, new KwFlowTask.KwFlowTaskListener() {
                    @Override
                    public void onFail(int simType) {
                        stopProxy(false);
                    }

                    @Override
                    public void onSuccess(int simType, String data) {
                        // Only proxyable data is persisted; the parsed info is still applied below
                        // even when null or not proxyable, which then stops the proxy.
                        KwFlow info = KwFlow.get(simType, data);
                        if (info != null && info.canProxy()) {
                            KwFlowUtils.updateLocalProxyInfo(simType, data, info);
                        }
                        // Comparing before and after catches the case where no proxy ran and none
                        // started; dialog 2 is then shown if its check passes, else dialog 0 after
                        // one minute (60000 ms) if its check still passes then.
                        boolean isProxying = isProxying();
                        startProxy(mAPNType, info);
                        boolean isProxyingAfter = isProxying();
                        if (!isProxying && !isProxyingAfter) {
                            if (KwFlowDialogUtils.isShow(mContext, 2)) {
                                KwFlowDialogUtils.show(MainActivity.getInstance(), 2);
                            } else if (KwFlowDialogUtils.isShow(mContext, 0)) {
                                ObserverCenter.getInstance().postDelayed(60000, new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        if (KwFlowDialogUtils.isShow(mContext, 0)) {
                                            KwFlowDialogUtils.show(MainActivity.getInstance(), 0);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
        long currentTime = System.currentTimeMillis() + 7200000L;
        if (currentTime > 0) {
            // 7200000 ms is two hours: a restart waits one interval before the first fetch,
            // otherwise the fetch runs at once, then every two hours.
            if (restart) {
                mProxyTimer.schedule(mProxyTask, 7200000L, 7200000L);
            } else {
                mProxyTimer.schedule(mProxyTask, 0L, 7200000L);
            }
        } else {
            ToastUtils.show("请调整本地时间");
        }
    }

    public synchronized void startProxy(int apn, KwFlow data) {
        startProxy(apn, data, -1);
    }

    /**
     * mProxyData is replaced first, so the getters, and the state comparison in
     * onJSChangeUserStat, see data even when this method goes on to stop the proxy.
     */
    public synchronized void startProxy(int apn, KwFlow data, int agentIndex) {
        mProxyData = data;

        // Non-proxyable data ends a running proxy with reset, clearing stored info, and may show
        // dialog 3; with nothing running it only stops without reset.
        if (data != null && !data.canProxy()) {
            if (mProxying) {
                stopProxy(true);
                if (KwFlowDialogUtils.isShow(mContext, 3)) {
                    KwFlowDialogUtils.show(MainActivity.getInstance(), 3);
                }
            } else {
                stopProxy(false);
            }
            return;
        }

        // Proxying needs both mobile data and non-null data.
        if (!KwFlowUtils.isMobile(mContext) || data == null) {
            stopProxy(false);
            return;
        }

        List<KwFlowAgent> agents = data.getAgents();
        // 电信卡: 为每个代理附加账号参数
        if (mSimType == 2) {
            // For SIM type 2 only KwFlowCTCC data is accepted; every agent gets one shared extras
            // map with its mobile, spId, spKey and the subscriber id, which is later handed to
            // both proxies.
            if (!(data instanceof KwFlowCTCC)) {
                stopProxy(false);
                return;
            }
            KwFlowCTCC local = (KwFlowCTCC) data;
            Map<String, String> extras = new HashMap<>(4);
            extras.put("mobile", local.getMobile());
            extras.put("spId", local.getSpId());
            extras.put("spKey", local.getSpKey());
            extras.put("imsi", KwFlowUtils.getSubscriberId(mContext));
            for (KwFlowAgent agent : agents) {
                agent.setExtras(extras);
            }
        }

        // An in-range caller index is kept; -1 or an out-of-range index picks a random agent
        // seeded by the current time, e.g. one of 0, 1 or 2 with three agents.
        if (agentIndex != -1 && agentIndex < agents.size()) {
            mProxyAgentIndex = agentIndex;
        } else {
            Random random = new Random(System.currentTimeMillis());
            mProxyAgentIndex = random.nextInt(agents.size());
        }
        KwFlowAgent agent = agents.get(mProxyAgentIndex);
        int checkApnResult = KwFlowUtils.checkAccessPointName(mContext, mSimType);
        // APN check errors show dialog 8 or 12 and return with mProxyData and the agent index
        // already replaced but the proxies untouched.
        if (checkApnResult == KwFlowUtils.TYPE_CHECK_ERROR_APN) {
            KwFlowDialogUtils.show(MainActivity.getInstance(), 8);
            return;
        }
        if (checkApnResult == KwFlowUtils.TYPE_CHECK_ERROR_APN_MATCH) {
            KwFlowDialogUtils.show(MainActivity.getInstance(), 12);
            return;
        }
        String ip = getProxyAgentIp();
        int port = getProxyAgentPort();
        // Needs a non-empty IP and positive port from the agent chosen above, picked by mAPNType.
        if (!TextUtils.isEmpty(ip) && port > 0) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip,
                    port));

            if (!AppRuntimeFlags.proxyDisabled) {
                HttpRequest.setProxy(proxy, agent.getExtras());
                mProxying = true;
            }
            // http走这个
            HttpGetProxyUtils.setHttpProxy(true, ip, port, agent.getExtras());
            // Without a MainActivity the proxy stays installed but counters and notifications are
            // skipped.
            if (MainActivity.getInstance() == null) return;
            // The proxied counter starts and the plain mobile one stops, the reverse of stopProxy
            // on mobile data.
            if (KwFlowUtils.isMobile(mContext)) {
                KwTrafficManager.getInstance().startTraffic(android.os.Process.myUid(),
                		mSimType, getProxyMobile());
                KwMobileTrafficManager.getInstance().stopTraffic(android.os.Process.myUid(),
                		mSimType, getProxyMobile());
            }
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().refreshProxyState();
                    }
                }
            });
            ConfigStore.setBoolean("", "key.pref.proxy.info.refreshUI", true, true);
            noticeProcesses();
            ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
                @Override
                public void call() {
                    ob.IAppObserver_PlayStateUpdate();
                }
            });
            ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_MVCACHE, new ObserverCenter.ObserverCallback<MvCacheObserver>() {
                @Override
                public void call() {
                    ob.onProxyStateChanged(true);
                }
            });
        } else {
            // A chosen agent without a usable address stops the proxy and clears stored info.
            stopProxy(true);
            if (mProxying) {
                ObserverCenter.getInstance().postNow(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        KwFlowDialogUtils.show(MainActivity.getInstance(), 9);
                    }
                });
            }
        }
    }

    private static class ProxyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each com.demo.register.proxy broadcast makes this process reload the persisted info
            // and reapply it.
            getInstance(context).init();
        }
    }
}
