/*
 * Account-and-password login screen: newInstance packs origin, entry, clear type, account and psrc
 * info into arguments, which onCreate reads back, stores in ConfigStore and uses for event logging
 * before it attaches the login observer. onCreateView wires the fields, the login-mode grid and
 * the agreement checkbox, which together gate the login button and the grid. Every click first
 * passes a network check; a login click with a non-empty username and password shows progress,
 * sets the "login_kw" markers and starts the login. userInfoObserver then reads those markers to
 * store auto-login flags, show a toast and close the screen, and onDestroy detaches it.
 */
package cn.zenrevik.ui.userinfo;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.userinfo.thirdparty.HuaweiLoginAgent;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.TsUtils;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.quku.NoScrollGridView;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.adapter.LoginModeGridview;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;
import cn.zenrevik.ui.utils.EditTextTypefaceHelper;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import app.vip.charge.PayTrackLogger;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.login.store.LoginInfoDbHelper;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:账号登录界面
 */
public class LoginKuwoFragment extends UserInfoBaseFragment implements View.OnClickListener, View.OnFocusChangeListener, AutoCompleteEmailEdit.OnTextChangeListener {

	private static final String TAG = "LoginKuwoFragment";
	/**
	 * These are copied from the arguments Bundle in onCreate and stay null or 0 when the fragment
	 * has no arguments.
	 */
	private String mFrom;
	private String mFromLoginEntry;
	private int mClearType;
	private String mAccount;

	private EditText inputPassword = null;
	private AutoCompleteEmailEdit inputUsername = null;
	private TextView accountErrTip = null;
	private TextView passwordErrTip = null;
	private TextView accountErrNotice = null;
	private TextView passwordErrNotice = null;
	private RelativeLayout clearAccount = null;
	private RelativeLayout clearPassword = null;
	private NoScrollGridView longinGridView;
	private RelativeLayout loginBtnLayout = null;
	private TextView loginBtnText = null;
	/**
	 * This view is visible while the login button is disabled, and its clicks reach the
	 * btn_press_holder case in onClick.
	 */
	private View btnPressHolder;
	private CheckBox mProtocolCheckBox;

	/**
	 * This is the window's soft-input mode captured in onCreate before adjust-pan is forced;
	 * onDestroyView restores it.
	 */
	private int mDefaultSoftInputMode;
	private View view;
	private LoginModeGridview loginModeGridview;

	private CheckBox showPwdCheckBox;

	/**
	 * Each row is a map with the single key "userModeNmae" holding a label; setGridviewDate fills
	 * it, and both the grid adapter and showLastPop read the same list.
	 */
	public ArrayList<HashMap<String, Object>> loginStyleName = new ArrayList<HashMap<String, Object>>();

	private EditTextTypefaceHelper usernameTypefaceHelper;
	private EditTextTypefaceHelper passwordTypefaceHelper;

	private PsrcInfo mPsrcInfo;
	/**
	 * The observer is attached in onCreate and detached in onDestroy, so it outlives view
	 * recreation.
	 */
	private UserInfoObserver userInfoObserver = new UserInfoObserver() {

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String message, String code) {
			// The progress shown by onClick is dismissed first, whether the login succeeded or
			// failed.
			hideProcess();
			// These are the markers onClick sets to "login_kw"; they decide whether auto-login
			// flags are stored and whether the marker is cleared.
			final String toLoginFrom = getType();
			String from = getLoginAfter();
			// Config type 1, or any recorded last login type, enables both the success toast and
			// the closing of the fragment below.
			int type = ConfigStore.getIntValue("appconfig", "login_type_page", 0);
			String lastloginType = ConfigStore.getStringValue("", "login_last_type", "");

			if (type == 1 || !TextUtils.isEmpty(lastloginType)) {

				// Code "-2" also gets the success toast while isSuccess is false, so the else
				// branch below still runs for it.
				if (isSuccess || "-2".equals(code)) {
					ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.l_toast_login_succ));

				}
			}

			if (isSuccess) {
				// The auto-login flags are written only when the login was started from this
				// screen's form.
				if (toLoginFrom.equals("login_kw")) {
					// 记录当前登录状态,即登录成功时赋值为true
					ConfigStore.setBooleanValue("", "login_auto_login", true, false);
					ConfigStore.setBooleanValue("", "login_auto_login_select", true, false);
				}

				// After the reset, a later result counts as this form's only if onClick sets the
				// marker again.
				if (from.equals("login_kw")) {
					setLoginAfter("");
				}

				// Without the config flag or a last login type, the fragment stays open after a
				// successful login.
				if (type == 1 || !TextUtils.isEmpty(lastloginType)) {
					FragmentNavigator.getInstance().closeFragment(LoginKuwoFragment.class.getName(), true);
				}

			} else {
				// On failure the message goes only to the debug log, and the marker is reset in
				// either case.
				AppLogger.logToDebugFile(TAG, message);
				setLoginAfter("");
			}
		}

	};

	/**
	 * These keys must match the ones onCreate reads; clearType 1 later makes initData skip
	 * pre-filling the account.
	 */
	public static LoginKuwoFragment newInstance(String from, String fromloginEntry, int clearType, String account, PsrcInfo psrcInfo) {
		LoginKuwoFragment fragment = new LoginKuwoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		bundle.putString("fromloginentry", fromloginEntry);
		bundle.putString("account", account);
		bundle.putInt("clearType", clearType);
		bundle.putSerializable("psrcInfo", psrcInfo);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This records a show statistic for "text_ad_3605" each time the fragment is created.
		UserManager.getAdMgr().sendBussinessShowStatic("text_ad_3605");
		// Registering here rather than in onCreateView keeps the observer across view recreation,
		// and it pairs with the detach in onDestroy.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mFrom = bundle.getString("from");
			mFromLoginEntry = bundle.getString("fromloginentry");
			mClearType = bundle.getInt("clearType");
			mAccount = bundle.getString("account");
			mPsrcInfo = (PsrcInfo) bundle.getSerializable("psrcInfo");
			// Origin and entry are stored under the user_login_from and user_login_from_entry
			// keys.
			ConfigStore.setStringValue("", "user_login_from", mFrom, false);
			ConfigStore.setStringValue("", "user_login_from_entry", mFromLoginEntry, false);

			// The show event is tracked only when the flow-helper flag is on and neither the
			// origin nor the entry is the listen-share type.
			if (!UserInfo.TYPE_LOGIN_LISTEN_SHARE.equals(mFrom) && !UserInfo.TYPE_LOGIN_LISTEN_SHARE.equals(mFromLoginEntry) && ConfigStore.getBooleanValue("", "login_flow_helper", false)) {
				PayTrackLogger.log(PayTrackLogger.LoginEvent.LOGIN_SHOW.name());
			}
			// The arrival path is logged only when stored login records exist.
			if (LoginInfoDbHelper.getInstance().hasRecords()) {
				BehaviorLogger.log(BehaviorLogger.buildPath(TsUtils.getFromName(mFrom), "登录", "到达"), "1:1");
			}
		}

		// The current mode is saved before adjust-pan is forced so that onDestroyView can put it
		// back.
		mDefaultSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.login_by_kw, container, false);
		View tipContainer = view.findViewById(R.id.listen_calendar_login_tip);
		// For the calendar origin the tip is shown and pushed below the title bar by the title bar
		// height, converted from dp to px.
		if (UserInfo.TYPE_CALENDAR.equals(mFrom)) {
			tipContainer.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipContainer.getLayoutParams();
			layoutParams.topMargin = DensityUtils.dp2px(BaseFragment.TITLE_BAR_DP);
		} else {
			tipContainer.setVisibility(View.GONE);
		}
		loginBtnLayout = (RelativeLayout) view.findViewById(R.id.login__layout);
		loginBtnText = (TextView) view.findViewById(R.id.text_login_btn);
		btnPressHolder = view.findViewById(R.id.btn_press_holder);
		RelativeLayout registerLayout = (RelativeLayout) view.findViewById(R.id.register_layout);

		KwTitleBar kwTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
		initTitleBar(kwTitleBar);

		inputUsername = (AutoCompleteEmailEdit) view.findViewById(R.id.login_et_username);
		// The username always uses the bold typeface, while the password starts with the default
		// typeface because it begins hidden.
		usernameTypefaceHelper = new EditTextTypefaceHelper(inputUsername);
		usernameTypefaceHelper.setTypeface(FontManager.getInstance().getBoldTypeface(),null);
		inputPassword = (EditText) view.findViewById(R.id.login_et_password);
		passwordTypefaceHelper = new EditTextTypefaceHelper(inputPassword);
		passwordTypefaceHelper.setTypeface(null,null);
		View forgetPsd = view.findViewById(R.id.forget_psd);
		forgetPsd.setOnClickListener(this);
		accountErrTip = (TextView) view.findViewById(R.id.tv_account_err_tip);
		passwordErrTip = (TextView) view.findViewById(R.id.tv_pwd_err_tip);
		accountErrNotice = (TextView) view.findViewById(R.id.tv_local_login_account_notice);
		passwordErrNotice = (TextView) view.findViewById(R.id.tv_local_login_pwd_notice);
		clearAccount = (RelativeLayout) view.findViewById(R.id.tv_clear_account);
		clearPassword = (RelativeLayout) view.findViewById(R.id.tv_clear_pwd);
		showPwdCheckBox = (CheckBox) view.findViewById(R.id.show_pwd_checkbox);
		showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPwdCheckBox.setBackgroundResource(R.drawable.tingshuweb_password_show);
					inputPassword.setSelection(inputPassword.getText().toString().length());
					passwordTypefaceHelper.setTypeface(FontManager.getInstance().getBoldTypeface(),null);
				} else {
					showPwdCheckBox.setBackgroundResource(R.drawable.tingshuweb_password_noshow);
					inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					inputPassword.setSelection(inputPassword.getText().toString().length());
					passwordTypefaceHelper.setTypeface(null,null);
				}
				passwordTypefaceHelper.resetTypeface();
			}
		});
		longinGridView = (NoScrollGridView) view.findViewById(R.id.Login_list_gridview);
		accountErrTip.setBackgroundResource(R.drawable.pop_login);
		passwordErrTip.setBackgroundResource(R.drawable.pop_login);

		// initData runs before the text listener is added, so pre-filling the account does not
		// call onTextChange; initData sets the clear button itself.
		initData();

		loginBtnLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);

		inputUsername.setOnFocusChangeListener(this);
		inputUsername.addListener(this);
		inputPassword.setOnFocusChangeListener(this);
		inputUsername.setOnClickListener(this);
		inputPassword.setOnClickListener(this);
		clearAccount.setOnClickListener(this);
		clearPassword.setOnClickListener(this);
		btnPressHolder.setOnClickListener(this);
		// The rows must exist before the adapter is built, because the adapter receives this same
		// list.
		setGridviewDate();
		// The agreement listener below toggles this adapter's isClickable.
		loginModeGridview = new LoginModeGridview(0, loginStyleName, getActivity(), UserInfo.TYPE_LOGIN_LISTEN_SHARE,mPsrcInfo);
		longinGridView.setAdapter(loginModeGridview);
		// A phone number left in ConfigStore overrides any account that initData filled in.
		updateInputUserName(inputUsername);


		// The agreement state drives both the login button and the grid, and notifyDataSetChanged
		// redraws the grid items with the new flag.
		AgreementCheckUtils.setAgreementCheckListener(this.view, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setLoginBtnEnable(isChecked);
				loginModeGridview.isClickable = isChecked;
				loginModeGridview.notifyDataSetChanged();
			}
		});
		// This is kept for Resume, which syncs the box with the stored agreement flag; it stays
		// null until onCreateView runs.
		mProtocolCheckBox = (CheckBox) view.findViewById(R.id.protocol_check);
		return view;
	}

	/**
	 * Enabling hides the press holder, and disabling makes it visible so that taps go to the
	 * holder instead of the login button.
	 */
	private void setLoginBtnEnable(boolean isEnable){
		loginBtnLayout.setEnabled(isEnable);
		loginBtnText.setEnabled(isEnable);
		btnPressHolder.setVisibility(isEnable? View.GONE: View.VISIBLE);
	}

	/**
	 * The list is rebuilt from scratch: first an optional third-party entry, which also sets four
	 * grid columns, then each login_mode_text label in order. For example, with the entry
	 * supported and three array labels, the list has four rows.
	 */
	private void setGridviewDate() {
		loginStyleName.clear();

		if (HuaweiLoginAgent.isSupportHuaweiLogin()) {
			HashMap<String, Object> map0 = new HashMap<String, Object>();
			map0.put("userModeNmae", getActivity().getResources().getString(R.string.login_type_huawei));
			loginStyleName.add(map0);
			longinGridView.setNumColumns(4);
		}
		String[] resource = getActivity().getResources().getStringArray(R.array.login_mode_text);

		for (int i = 0; i < resource.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userModeNmae", resource[i]);
			loginStyleName.add(map);

		}

	}

	@Override
	public void Pause() {
		super.Pause();
		UIUtils.hideKeyboard(view);
		loginModeGridview.dismissPop();
	}

	@Override
	public void Resume() {
		super.Resume();
		// The popup for the last-used login mode is shown 500 ms after each resume rather than at
		// once.
		ObserverCenter.getInstance().runDelayed(500, new ObserverCenter.Task() {
			@Override
			public void call() {
				showLastPop();
			}
		});

		// Running this again on resume picks up a phone number stored while another screen was
		// open.
		updateInputUserName(inputUsername);

		CheckBox checkBox = mProtocolCheckBox;
		if (checkBox != null) {
			// The box is set from the stored agreement flag on every resume.
			checkBox.setChecked(AgreementCheckUtils.isAgreementChecked());
		}
	}

	private void initData() {
		// With clearType 1 nothing is pre-filled and the clear button is left untouched. Otherwise
		// a non-empty account argument fills the field, and the clear button shows only when the
		// field has text.
		final int POP_IN = 1;
		if (POP_IN == mClearType) {
			return;
		}
		if (!TextUtils.isEmpty(mAccount)) {
			inputUsername.setText(mAccount);
		}
		if (TextUtils.isEmpty(inputUsername.getText())) {
			clearAccount.setVisibility(View.GONE);
		} else {
			clearAccount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The bar is transparent and white with an empty title, and back uses the navigator. The
	 * complete button's right margin is zeroed, and the right panel wraps its content with a 19 dp
	 * right margin.
	 */
	private void initTitleBar(KwTitleBar kwTitleBar) {
		kwTitleBar.setWhiteBar();
		kwTitleBar.setBackgroundResource(R.color.kw_common_cl_transparent);
		kwTitleBar.setMainTitle("").setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentNavigator.getInstance().navigateBack();
			}
		});
		View completeButton = kwTitleBar.getComplete();
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) completeButton.getLayoutParams();
		layoutParams.rightMargin = 0;
		completeButton.setLayoutParams(layoutParams);

		View rightPanel = kwTitleBar.getRightPanel();
		ViewGroup.MarginLayoutParams rightPanelParams = (ViewGroup.MarginLayoutParams) rightPanel.getLayoutParams();
		rightPanelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		rightPanelParams.rightMargin = DensityUtils.dp2px(19);
		rightPanel.setLayoutParams(rightPanelParams);

	}

	@Override
	public void onClick(final View v) {
		// Every click, even clearing a field, runs only after the network check passes; v is final
		// so that the inner listener can read its id.
		SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
			@Override
			public void onClickConnect() {
				switch (v.getId()) {
				case R.id.login__layout:
					UIUtils.hideKeyboard(view);
					// The username is trimmed while the password is taken as typed, so spaces
					// around the password are kept.
					String username = inputUsername.getText().toString().trim();
					String password = inputPassword.getText().toString();
					// Both fields must be non-empty, and an empty one simply skips the login.
					if (checkAccount(username) && checkPassword(password)) {
						boolean accountNotice = checkAccount(username);
						boolean passwordNotice = checkPassword(password);

						if (accountNotice && passwordNotice) {

							UIUtils.hideKeyboard(view);
							showProcess("登录中...");
							// userInfoObserver reads these markers to recognise this form's
							// result.
							setType("login_kw");
							setLoginAfter("login_kw");
							UserInfo userInfo = new UserInfo(username, password);
							userInfo.setFrom(mFrom);
							UserManager.getUserInfoMgr().doLogin(userInfo, mPsrcInfo);

							UserManager.getAdMgr().sendGameClickStatic("text_ad_3607");
						}
					}

					// The click event is tracked whether or not validation passed.
					if (ConfigStore.getBooleanValue("", "login_flow_helper", false)) {
						PayTrackLogger.log(PayTrackLogger.LoginEvent.KW_CLICK.name());
					}

					break;
				case R.id.forget_psd:
					loginModeGridview.dismissPop();
					UIUtils.hideKeyboard(view);
					LoginHelper.jumpToForgetPassword(mPsrcInfo);
					break;
				case R.id.register_layout://注册按钮
					loginModeGridview.dismissPop();
					// 调用注册界面
					UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, "text_ad_4679");
					LoginHelper.jumpToRegister(mFrom, mPsrcInfo);
					break;
				case R.id.tv_clear_account:
					inputUsername.setText("");
					break;
				case R.id.tv_clear_pwd:
					inputPassword.setText("");
					break;
				case R.id.login_et_username:
				case R.id.login_et_password:
					loginModeGridview.dismissPop();
					break;
				// The holder re-reads the stored agreement flag and shows the toast only while it
				// is unchecked.
				case R.id.btn_press_holder:
					if (!AgreementCheckUtils.isAgreementChecked()) {
						UIUtils.hideKeyboard(view);
						ToastUtils.show(getString(R.string.check_agreement));
					}
					break;

				}

			}
		});
	}

	@Override
	public final void onDestroyView() {
		// This restores the mode saved in onCreate before the view is torn down.
		getActivity().getWindow().setSoftInputMode(mDefaultSoftInputMode);
		UIUtils.hideKeyboard(view);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the attach in onCreate.
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
	}

	/**
	 * Only null or empty input returns false. Both branches hide the clear button, the tip and the
	 * notice, so a failed check shows no visible message here.
	 */
	private boolean checkAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			accountErrNotice.setText("请输入账号");
			clearAccount.setVisibility(View.GONE);
			accountErrTip.setVisibility(View.GONE);
			accountErrNotice.setVisibility(View.GONE);
			return false;
		}
		accountErrTip.setVisibility(View.GONE);
		clearAccount.setVisibility(View.GONE);
		accountErrNotice.setVisibility(View.GONE);

		return true;
	}

	/**
	 * This follows the same rule as checkAccount, for the password: empty input fails, and both
	 * branches hide its clear button, tip and notice.
	 */
	private boolean checkPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			passwordErrNotice.setText("请输入密码");
			clearPassword.setVisibility(View.GONE);
			passwordErrTip.setVisibility(View.GONE);
			passwordErrNotice.setVisibility(View.GONE);
			return false;
		}
		clearPassword.setVisibility(View.GONE);
		passwordErrTip.setVisibility(View.GONE);
		passwordErrNotice.setVisibility(View.GONE);

		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_et_username:
			if (!hasFocus) {
				String account = inputUsername.getText().toString().trim();
				checkAccount(account);
			} else {
				loginModeGridview.dismissPop();
			}
			break;
		case R.id.login_et_password:
			if (!hasFocus) {
				String password = inputPassword.getText().toString();
				checkPassword(password);
			} else {
				loginModeGridview.dismissPop();
			}
			break;
		}
	}

	/**
	 * This finds the row whose label equals the stored last login type, ignoring case, and with
	 * duplicate labels the last match wins. For example, labels A, B and C with a stored "b" give
	 * clickItem 1, and the popup is anchored on that item's text view.
	 */
	private void showLastPop() {

		if (loginStyleName != null) {

			HashMap<String, Object> lastName = new HashMap<String, Object>();
			String lastUsed = ConfigStore.getStringValue("", "login_last_type", "");
			int clickItem = -1;
			for (int i = 0; i < loginStyleName.size(); i++) {
				if (((String) loginStyleName.get(i).get("userModeNmae")).equalsIgnoreCase(lastUsed)) {

					clickItem = i;
				}

			}

			if (clickItem >= 0) {
				// The popup anchor is the item's User_gv_IvId text view, taken from the item view
				// that the adapter resolves for this position.
				View view = loginModeGridview.getViewByPosition(clickItem, longinGridView);
				TextView textView = (TextView) view.findViewById(R.id.User_gv_IvId);
				loginModeGridview.showLastLoginPop(textView);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any swipe-back scroll dismisses the grid popup, and the other swipe callbacks do
		// nothing.
		getSwipeBackLayout().setSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {

			}

			@Override
			public void onEdgeTouch(int edgeFlag) {
			}

			@Override
			public void onHasScroll() {
				loginModeGridview.dismissPop();
			}

			@Override
			public void onScrollOverThreshold() {
			}

		});

	}

	/**
	 * This consumes a one-shot phone number: it fills the username, clears the password, then
	 * blanks the stored value so it is applied only once.
	 */
	private void updateInputUserName(AutoCompleteEmailEdit inputUsername) {
		String bindPhoneNumber = ConfigStore.getStringValue("", "user_phone_number", "");
		if(!TextUtils.isEmpty(bindPhoneNumber)){
			inputUsername.setText(bindPhoneNumber);
			inputPassword.setText("");
			ConfigStore.setStringValue("", "user_phone_number", "", false);
		}
	}

	@Override
	public void onTextChange(String str) {
		if (!TextUtils.isEmpty(str)) {
			clearAccount.setVisibility(View.VISIBLE);
			accountErrTip.setVisibility(View.GONE);
			accountErrNotice.setVisibility(View.GONE);
		} else {
			clearAccount.setVisibility(View.GONE);
		}

	}

}
