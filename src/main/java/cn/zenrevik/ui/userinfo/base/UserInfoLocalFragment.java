/*
 * Builds on the base shell by loading subclass data on a worker thread and posting view changes
 * through ObserverCenter: first a loading view, then the content, empty or failure view chosen by
 * how executeInBackground ended. For content, it wires the KwTitleBar inside the content view with
 * the subclass title and a back action picked from the top fragment. The same fragment acts as an
 * HTTP listener: startIHttpRequest issues a GET, and a finished response is decrypted, stripped of
 * CRLF pairs and parsed into a map for requestDate. urlType decides whether failures are uploaded
 * as register logs, and helpers show a shared progress dialog and simple confirm dialogs.
 */
package cn.zenrevik.ui.userinfo.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.userinfo.fragment.register.EmailRegisterFinishFragment;
import cn.zenrevik.ui.userinfo.fragment.register.UserInfoEditFragement;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.log.StatLogger2;
import app.user.social.SocialUtils;
import cn.zenrevik.core.messages.ObserverCenter;

import java.util.Map;

public abstract class UserInfoLocalFragment<T> extends UserInfoBaseFragment<T> implements HttpNotifyListener, RadioGroup.OnCheckedChangeListener, TextWatcher, View.OnClickListener {
    private OnlineFragmentState mInitFragmentState;
    /**
     * One progress dialog per fragment, created lazily by showProcess and reused; hideProcess
     * cancels it but keeps the instance.
     */
    private Dialog ProgressDialog;
	/**
	 * Only the value "requestEmail" turns on register failure logging in the HTTP callbacks.
	 */
	protected String urlType;

	
    /**
     * Empty or null json is logged as "empty" and a null result as code 0, e.g. register
     * requestEmail, json null, status 8, result null gives
     * REGISTERTYPE:requestEmail|HTTPCODE:0|JSON:empty.
     */
    public static void sendRegisterFailLog(String register, String json, int status , HttpResult result) {
		if (TextUtils.isEmpty(json)) {
			json = "empty";
		}
		int code = result != null ? result.code : 0;
		LogUploader.sendLog(FeeSettings.FeeKind.REGISTER.name(),"REGISTERTYPE:"+register+"|HTTPCODE:"+code+"|JSON:" + json, status);
    }
    
    protected void startIHttpRequest(String url) {
		// A null url is ignored; otherwise the request runs asynchronously with a timeout of
		// 20000, and its outcome arrives in this fragment's IHttpNotify callbacks.
		if (url != null) {
			AppLogger.logToDebugFile("UserInfoBaseFragment",
					"begin" + " handle" + " url:" + url);
			HttpRequest request = new HttpRequest();
			request.setTimeout(20 * 1000);
			request.asyncGet(url, this);
		}
    }

	@Override
	public void IHttpNotifyFailed(HttpRequest arg0, HttpResult result) {
		onCreateFailureView(getInflater(), null);
		ToastUtils.show("请求失败,请稍后再试");
		StatLogger2.logData(result.getData(),"REGTYPE:EMAIL");
		hideProcess();
		// Failed requests are logged with status 8, and only when urlType is requestEmail.
		if ("requestEmail".equals(urlType)) {
			sendRegisterFailLog(urlType, null, 8, result);
		}
	}

	@Override
	public void IHttpNotifyFinish(HttpRequest arg0, final HttpResult result) {
		final String data = result.getData();
		// Each failure branch below logs status 900: missing body, empty decryption, or JSON that
		// does not parse; only the decryption failure also shows a toast.
		if (data != null) {
			String decodeStr = SocialUtils.decryptString(data);
			if(TextUtils.isEmpty(decodeStr)){
				String errorStr = "请求失败,请稍后再试";
				ToastUtils.show(errorStr);
				if ("requestEmail".equals(urlType)) {
					sendRegisterFailLog(urlType, "sx decode error :: " , 900, result);
				}
				return;
			}
			// The regex removes only CRLF pairs; lone newlines stay in the JSON text.
			String json = decodeStr.replaceAll("\r\n", "");
			Map<String, String> datas = JsonUtils.parseToMap(json);
			if (datas != null) {
				// The map returned by requestDate is not used here.
				requestDate(datas);
			}else{
				if ("requestEmail".equals(urlType)) {
					sendRegisterFailLog(urlType, decodeStr , 900, result);
				}
			}
		} else {
			if ("requestEmail".equals(urlType)) {
				sendRegisterFailLog(urlType, "IHttpNotifyFinish is empty" , 900, result);
			}
		}
	}

    /**
     * Receives the parsed response fields; called only when decryption and parsing both succeeded.
     */
    protected abstract Map<String, String> requestDate(Map<String, String> datas);
    @Override
	public void IHttpNotifyProgress(HttpRequest arg0, int arg1, int arg2,
			byte[] arg3, int arg4) {

	}

	@Override
	public void IHttpNotifyStart(HttpRequest arg0, int arg1, HttpResult arg2) {

	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    // Only the menu key is consumed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    public void onDestroy() {
        // Guarded so that a failure while cancelling the dialog cannot skip super.onDestroy.
        try {
            hideProcess();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void Pause() {
        super.Pause();
        PhoneCodeUtils.getInstance().cancelHandler();
    }

    @Override
    protected boolean isPreloadInViewPager() {
        // Always true, so inside a pager this fragment loads as soon as its view exists, even off
        // screen.
        return true;
    }

    @Override
    protected void executeInOnCreateView() {
        AppLogger.printTagged(TAG, mSimpleName + " [executeInOnCreateView]");
        // Runs the whole load off the calling thread; every view change inside is posted through
        // ObserverCenter rather than done directly.
        ThreadUtils.runThread(ThreadUtils.TaskType.IMMEDIATELY, new ObserverCenter.Task2() {

            @Override
            public void call() {
                // Posted before the load so the placeholder appears while executeInBackground
                // runs; if LOADING is already showing, showContentView drops this duplicate.
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        if (isFragmentAlive()) {
                            View loadingView = onCreateLoadingView(getInflater(), getContentContainer());
                            showContentView(loadingView, OnlineFragmentState.LOADING);
                        }
                    }
                });

                T data = null;
                OnlineFragmentState state = OnlineFragmentState.SUCCESS;
                try {
                    // A normal return is SUCCESS even when data is null, EmptyStateViewException
                    // gives EMPTY, and any other exception gives FAILURE with a stack trace.
                    data = executeInBackground();
                } catch (EmptyStateViewException e) {
                    state = OnlineFragmentState.EMPTY;
                } catch (Exception e) {
                    state = OnlineFragmentState.FAILURE;
                    e.printStackTrace();
                }

                // Copied into finals so the posted task can read them.
                final OnlineFragmentState fragmentState = state;
                final T finalData = data;

                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        // Rechecked in the posted task because the screen may have closed during
                        // the load.
                        if (isFragmentAlive()) {
                            View contentView = null;

                            if (fragmentState == OnlineFragmentState.SUCCESS) {

                                contentView = onCreateContentView(getInflater(), getContentContainer(), finalData);

                                // A null content view is reported through BitmapChecker and the
                                // loading view stays in place.
                                if (contentView == null) {
                                    BitmapChecker.check(false, mSimpleName + " [onCreateContentView] return null");
                                    return;
                                }

                                // Content views are expected to hold a KwTitleBar with id
                                // mine_header, which is cast and configured here.
                                View additionalTitleView = contentView.findViewById(R.id.mine_header);
                                final KwTitleBar titleBar = (KwTitleBar) additionalTitleView;                                
                                // The top fragment is read once here, so the back action chosen
                                // below reflects the stack at load time, not at click time.
                                final Fragment topF = FragmentNavigator.getInstance().getTopFragment();
                                // Under UserInfoEditFragement the back listener does nothing;
                                // otherwise back calls setTitleOnBackClickListener when the top
                                // fragment is EmailRegisterFinishFragment, and pops the navigator
                                // stack in every other case.
                                if(topF instanceof UserInfoEditFragement)
                                	titleBar.setMainTitle(setTitle()).setBackListener(new KwTitleBar.OnBackClickListener() {
                                		@Override
                                		public void onBackStack() {
                                		}
                                	},false);
                                else
                                	titleBar.setMainTitle(setTitle()).setBackListener(new KwTitleBar.OnBackClickListener() {
                                		@Override
                                		public void onBackStack() {
                                			 if(topF instanceof EmailRegisterFinishFragment){
                                				 setTitleOnBackClickListener();
                                			 }else
                                				 FragmentNavigator.getInstance().back();
                                		}
                                	});
                                // Extra top padding is applied only on KitKat and later, and only
                                // while the fragment still has a view.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getView()!=null && titleBar != null)
                                	addViewPaddingTop(titleBar);
                                // Subclass hook runs after title and back action are set, so it
                                // can override them.
                                setupTitleBar(titleBar);                             

                            } else {
                                if (fragmentState == OnlineFragmentState.EMPTY) {
                                    contentView = onCreateEmptyView(getInflater(), getContentContainer());
                                } else {
                                    contentView = onCreateFailureView(getInflater(), getContentContainer());
                                }
                            }

                            showContentView(contentView, fragmentState);
                        }
                    }
                });

            }

        });
    }

    /**
     * Default returns null, which still counts as SUCCESS and reaches onCreateContentView with
     * null data.
     */
    protected T executeInBackground() throws Exception {
        return null;
    }

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		// Any click routed to this listener hides the keyboard; overriding subclasses should call
		// super to keep that.
		UIUtils.hideKeyboard();	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

  
	public String getUrlType() {
		return urlType;
	}

	


	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	
	  /**
	   * Attaches to MainActivity's instance rather than this fragment's activity, and does nothing
	   * when it is missing or finishing. If building the dialog throws, the field is reset so the
	   * next call retries. Each call rewrites the R.id.view_loading message before showing.
	   */
	  protected final void showProcess(String title) {
	    	Activity activity  = MainActivity.getInstance();
	        if (activity != null && !activity.isFinishing()) {
	        	if (ProgressDialog == null) {
	        		try {
						ProgressDialog = new Dialog(activity);
						ProgressDialog.setContentView(R.layout.layout_loading);
						Window window = ProgressDialog.getWindow();
						ProgressDialog.setCanceledOnTouchOutside(false);
						
						if (window != null) {
							window.setDimAmount(0);
							window.setBackgroundDrawableResource(R.color.transparent);
						}
					} catch (Exception e) {
						ProgressDialog = null;
						e.printStackTrace();
					}
	                
	            }
	            if (ProgressDialog!=null) {
	            	Window window = ProgressDialog.getWindow();
	    			if (window != null) {
	    				CommonLoadingView loadingView = (CommonLoadingView) window.getDecorView().findViewById(R.id.view_loading);
	    				loadingView.setTextMessage(title);
	    			}
					ProgressDialog.show();
				}
	        }
		}

	protected final void hideProcess() {
        // Does nothing before showProcess has created the dialog.
        if (ProgressDialog != null) ProgressDialog.cancel();        
	}
	/**
	 * An empty title shows nothing; otherwise shows a cancellable dialog whose only OK button
	 * dismisses it.
	 */
	public static void InitDialog(String title) {

		if (TextUtils.isEmpty(title)) {
			return;
		}
		final MainActivity parentActivity = MainActivity.getInstance();
		final KwDialog dialog = new KwDialog(parentActivity, -1);
		dialog.setTitle(title);
		dialog.setNoContentView();		
		dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Back action used when the top fragment is EmailRegisterFinishFragment; the default does
	 * nothing.
	 */
	protected void setTitleOnBackClickListener(){
		
	}
	
	/**
	 * Supplies the main title text for the content view's title bar.
	 */
	protected abstract String setTitle();
	
	protected void setupTitleBar(KwTitleBar titleBar){
	}

	/**
	 * Shows OK with the given text and listener plus a cancel button with no listener; an empty
	 * title shows nothing.
	 */
	protected void InitDialog(String title, String msg,
			View.OnClickListener onClickListener) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		final KwDialog dialog  = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(title);
		dialog.setNoContentView();
		dialog.setOkBtn(msg, onClickListener);
		dialog.setCancelBtn(R.string.alert_cancel, null);
		dialog.show();
	}
	
	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		// Both tip views reuse the online_tip_view layout and differ only in image and text.
		View view = inflater.inflate(R.layout.online_tip_view, container, false);

		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.list_empty, R.string.list_empty,  -1, -1, -1);
		
		return view;
	}

    @Override
    public View onCreateFailureView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.online_tip_view, container, false);

		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.net_unavailable, R.string.ksing_local_fail, -1, - 1, -1);		
    														
		return view;
    }

    
}
