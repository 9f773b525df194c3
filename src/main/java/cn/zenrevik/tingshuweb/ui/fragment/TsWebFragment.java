/*
 * Hosts book web pages in an X5WebFragment. createJsBridge supplies a BookWebBridge that is tied
 * to the charge JsBridge from setJsBridge. A payment observer is attached in onCreate and detached
 * in onDestroy. On a successful purchase it reloads the page at the returned URL, but only while
 * this fragment is on top. When setCommandDialog(true) has been called, the fragment also
 * registers with DialogListManager in onCreate and onNewIntent and unregisters in onDestroy.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.dialog.DialogListManager;
import cn.zenrevik.tingshuweb.web.BookWebBridge;
import cn.zenrevik.tingshuweb.web.WebJsBridge;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.KwPayObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.ixrovik.charge.JsBridge;

public class TsWebFragment extends X5WebFragment {

    private static final String TAG = "TsWebFragment";
    private boolean commandDialog;

    /**
     * The exact instance is kept so onDestroy can detach the same object it attached.
     */
    private KwPayObserver payObserver;

    public static TsWebFragment newInstance() {
        TsWebFragment fragment = new TsWebFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * If setJsBridge runs before the bridge is created, this value reaches BookWebBridge through
     * its constructor; after that, setJsBridge forwards it through setRewardVideoHost instead.
     */
    private JsBridge jsBridge2;


    @Override
    protected WebJsBridge createJsBridge() {
        return new BookWebBridge(this, jsBridge2);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payment success callback is ignored unless this fragment is the navigator's top
        // fragment, so a background web page never reloads itself.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_KWPAY, payObserver = new KwPayObserverAdapter() {

            @Override
            public void IKwPay_ClientBuy_Success(String outTradeNo) {
                if (FragmentNavigator.getInstance().getTopFragment() != TsWebFragment.this) {
                    return;
                }
                // Clears reloadOnResume before any reload check, so even a non-URL trade number
                // stops the resume-time reload.
                reloadOnResume = false;
                if (!TextUtils.isEmpty(outTradeNo) && (outTradeNo.toLowerCase().startsWith("http://") || outTradeNo.toLowerCase().startsWith("https://"))) {
                    doRefresh(outTradeNo);
                }
            }
        });

        // setCommandDialog has to be called before onCreate for this registration to happen at
        // creation.
        if (commandDialog) {
            DialogListManager.getInstance().addCommandDialog(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared danmaku gift list and removes the payment observer, so no purchase
        // callback reaches a destroyed fragment.
        ChatDanmakuMgr.getInstance().clearGiftList();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_KWPAY, payObserver);
        if (commandDialog) {
            DialogListManager.getInstance().removeCommandDialog(this);
        }
    }

    @Override
    public void onNewIntent(Bundle bundle) {
        super.onNewIntent(bundle);
        // Registers again on every new intent while the flag is set.
        if (commandDialog) {
            DialogListManager.getInstance().addCommandDialog(this);
        }
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }


    public void setCommandDialog(boolean commandDialog) {
        this.commandDialog = commandDialog;
    }




    public void setJsBridge(JsBridge jsBridge){
        this.jsBridge2=jsBridge;
        if(this.jsBridge!=null && this.jsBridge instanceof BookWebBridge){
            ((BookWebBridge)this.jsBridge).setRewardVideoHost(jsBridge);
        }
    }
}
