// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXComponent): one element of a page and the view that
// draws it. The component is known to the render manager by its ref from creation on.
package com.taobao.weex.ui.component;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIRTUAL = 1;

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final String mInstanceId;
    private final BasicComponentData mBasicComponentData;
    private final boolean mLazy;
    private final int mType;
    protected Context mContext;
    private T mHost;
    private Animator mAnimator;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
            BasicComponentData basicComponentData) {
        this(instance, parent, instanceId, isLazy, TYPE_COMMON, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
            BasicComponentData basicComponentData) {
        this(instance, parent, instance == null ? null : instance.getInstanceId(), isLazy, TYPE_COMMON,
                basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, false, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, instance == null ? null : instance.getInstanceId(), false, type, basicComponentData);
    }

    private WXComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, int type,
            BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mInstanceId = instanceId;
        mLazy = isLazy;
        mType = type;
        mBasicComponentData = basicComponentData;
        mContext = instance == null ? null : instance.getContext();
        // Weex registers a component with the render manager when the create action runs, not in
        // the constructor; this stub registers it here, so a component with a page id and ref can
        // be found by ref at once.
        if (instanceId != null && getRef() != null) {
            WXSDKManager.getInstance().getWXRenderManager().registerComponent(instanceId, getRef(), this);
        }
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.mRef;
    }

    public String getComponentType() {
        return mBasicComponentData == null ? null : mBasicComponentData.mComponentType;
    }




    public Context getContext() {
        return mContext;
    }

    public T getHostView() {
        return mHost;
    }

    /** Makes the host view once. */
    public void createView() {
        // Weex skips lazy components here; this stub ignores the lazy flag and only checks that no
        // host view exists yet.
        if (mHost == null) {
            createViewImpl();
        }
    }

    protected void createViewImpl() {
        if (mContext != null) {
            mHost = initComponentHostView(mContext);
            onHostViewInitialized(mHost);
        }
    }

    protected abstract T initComponentHostView(@NonNull Context context);

    protected void onHostViewInitialized(T host) {
    }

    public Animator getAnimator() {
        return mAnimator;
    }

    public void setAnimator(Animator animator) {
        mAnimator = animator;
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }
}
