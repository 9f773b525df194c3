/*
 * Declares the view factories a state-driven fragment supplies: one each for loading, empty and
 * failure, plus a content view built from loaded data of type T.
 */
package cn.zenrevik.ui.userinfo.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface UserInfoStateView<T> {

    public abstract View onCreateLoadingView(LayoutInflater inflater, ViewGroup container);

    public abstract View onCreateEmptyView(LayoutInflater inflater, ViewGroup container);

    public abstract View onCreateFailureView(LayoutInflater inflater, ViewGroup container);

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, T data);

}
