/*
 * Declares a one-method callback that reports whether the agreement box is checked.
 */
package cn.zenrevik.ui.userinfo;

public interface AgreementCallBack {
	boolean isCheckAgreenment();
}
