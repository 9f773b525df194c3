// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): the answer channel of every QQ call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
