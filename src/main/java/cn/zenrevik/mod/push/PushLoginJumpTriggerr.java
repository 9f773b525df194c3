package cn.zenrevik.mod.push;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.UserInfoMgrObserver;

public class PushLoginJumpTriggerr {
    private static PushLoginJumpTriggerr inst;
    private JumpListener mCurJumpListener;
    private IUserInfoMgrObserver mLoginObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String info) {
            // A failed login drops the pending listener, so a later successful login never runs
            // it. A successful login runs it once, then clears it.
            if (!success) {
                PushLoginJumpTriggerr.this.mCurJumpListener = null;
            } else if (PushLoginJumpTriggerr.this.mCurJumpListener != null) {
                PushLoginJumpTriggerr.this.mCurJumpListener.jump();
                PushLoginJumpTriggerr.this.mCurJumpListener = null;
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int code) {
            // Logout always discards a pending jump, whether or not it succeeded.
            PushLoginJumpTriggerr.this.mCurJumpListener = null;
        }
    };

    public interface JumpListener {
        void jump();
    }

    public static synchronized PushLoginJumpTriggerr getInstance() {
        PushLoginJumpTriggerr pushLoginJumpTriggerr;
        synchronized (PushLoginJumpTriggerr.class) {
            if (inst == null) {
                inst = new PushLoginJumpTriggerr();
            }
            pushLoginJumpTriggerr = inst;
        }
        return pushLoginJumpTriggerr;
    }

    public void init() {
        // Any Error from registration is swallowed, so init never throws one but may leave the
        // observer unregistered.
        try {
            ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, this.mLoginObserver);
        } catch (Error unused) {
        }
    }

    public void release() {
        this.mCurJumpListener = null;
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, this.mLoginObserver);
    }
}
