/*
 * Runs a comment input area: an edit box with a character counter, a paged emoji board, a function
 * bar, and send and "effective" buttons, switching between the soft keyboard and the emoji board.
 * The constructor looks up the views, builds one grid page per emoji group with a dot indicator,
 * and starts a keyboard observer. Every keyboard callback goes to updateLayout, which picks an
 * expanded or a collapsed layout from the keyboard flag and the shared emojiBoardPending flag.
 * Clicks go to SendListener and visibility changes go to EmojiPanelListener, with a login check on
 * touch-up and on the bottom face button.
 */
package cn.zenrevik.ixrovik.comment.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.emoji.EmojiAdapter;
import cn.zenrevik.base.uilib.emoji.EmojiEntry;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.base.uilib.emoji.ViewPagerAdapter;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.comment.evaluate.input.data.Evaluate;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.utils.SoftKeyboardHelper;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 对 Comment 输入法面板逻辑抽离
 */
public class CommentInputPanel {
	public static final String RECRUIT_URL = "https://h5app.example/8000001/recruit.html";
	protected static final String DEFAULT_HINT = "回复评价";
	/**
	 * Cap enforced by the text watcher and shown in the counter; showInput resets it to 140, and
	 * showInputWithMaxLength sets any other value.
	 */
	protected int maxLength = 140;
	// 表情面板
	private View emojiBoard;
	// 功能键盘
	private View functionBar;
	// 有效按钮
	private TextView effectiveButton;
	// 计数
	private TextView countText;
	// 表情分页滚动
	private ViewPager emojiPager;
	// 分页游标,一般为小圆点
	private LinearLayout pageIndicator;
	// 表情
	private View faceButton;
	// 键盘
	private View keyboardButton;
	/**
	 * Index of the page the emoji pager shows, kept by the page-change listener; insertEmoji uses
	 * it to pick the adapter, so it must match the order of emojiAdapters.
	 */
	private int currentPage = 0;
	// 监听键盘的升起和回退，用来修改表情面板和键盘的显示状态
	private SoftKeyboardHelper keyboardHelper;
	// 显示所有表情的集合
	private List<EmojiAdapter> emojiAdapters;
	private View rootView;
	protected Activity activity;
	private PsrcInfo commentSource;
	// 发送和输入框
	private TextView sendButton;
	private EditText messageInput;
	/**
	 * Set by the show and hide methods as soon as they ask the input method, then corrected by the
	 * keyboard observer callback.
	 */
	private boolean softKeyboardVisible;
	private EmojiPanelListener panelListener;
	private SendListener sendListener;
	private Evaluate evaluate;
	/**
	 * True from an emoji-board request until the keyboard shows or the board is hidden; while
	 * true, a keyboard-hidden callback keeps the expanded layout instead of collapsing it.
	 */
	private boolean emojiBoardPending;

	/**
	 * initViews must run first, because the emoji pages fill pageIndicator and emojiPager and the
	 * keyboard callback lays out the found views.
	 */
	public CommentInputPanel(Activity activity, View contentView, PsrcInfo commentSource) {
		this.activity = activity;
		this.rootView = contentView;
		this.commentSource = commentSource;
		this.initViews();
		initEmojiPages();
		initKeyboardListener();
		this.updateHint(null);
	}

	/**
	 * The pending flag is set before hiding the keyboard, so the keyboard-hidden callback this
	 * causes takes the expanded branch of updateLayout; the 200 ms delay gives the keyboard time
	 * to go down before the board appears.
	 */
	private void showEmojiBoard() {
		// 已经请求显示表情面板，等待键盘收起
		this.emojiBoardPending = true;
		// 先隐藏键盘
		this.hideKeyboard();
		ObserverCenter.getInstance().runDelayed(200, new ObserverCenter.Runner() {

			@Override
			public void call() {
				showEmojiPanel();
			}
		});

	}

	private AdapterView.OnItemClickListener emojiItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			insertEmoji(position);
		}
	};

	/**
	 * Grid positions are relative to one page, so the entry is read from the adapter of
	 * currentPage. An entry with text inserts its span at the cursor and refocuses the edit box.
	 */
	private void insertEmoji(int position) {
		EmojiAdapter emojiAdapter = emojiAdapters.get(currentPage);
		EmojiEntry emojiEntry = (EmojiEntry) emojiAdapter.getItem(position);
		if (!TextUtils.isEmpty(emojiEntry.getText())) {
			SpannableString parserString = EmojiParser.getInstance(activity)
					.createEmojiSpan(activity,
							emojiEntry.getResId(), emojiEntry.getText());
			// 将表情显示在编辑框中
			if (parserString != null) {
				messageInput.getText().insert(
						messageInput.getSelectionStart(), parserString);
				messageInput.requestFocus();
			}
		}

		// 如果是删除键，需要按照删除规则进行一次物理删除操作
		// 如果删除键被点击
		if (emojiEntry.getResId() == R.drawable.emoji_del_icon) {
			// Delete-key rule, e.g. "ab[smile]" with the cursor at 9: the char before is "]", and
			// the backward search for "[" from index 8 finds 2, so 2..9 is removed and "ab" is
			// left. Otherwise, or with no "[", one char goes; at cursor 0 nothing happens.
			int selection = messageInput.getSelectionStart();
			String text = messageInput.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				int start = text.lastIndexOf("[", selection - 1);
				// 如果是表情的尾部
				if ("]".equals(text2) && start >= 0) {
					int end = selection;
					messageInput.getText().delete(start, end);
					return;
				}
				messageInput.getText().delete(selection - 1, selection);
			}
		}
	}

	/**
	 * Routes clicks by view id; the bottom face button opens the emoji board only after
	 * checkLoginForComment passes, while the top one opens it directly.
	 */
	private SimpleOnClickListener clickListener = new SimpleOnClickListener() {

		@Override
		protected void onSimpleClick(View v) {
			switch (v.getId()) {
			case R.id.btn_face:
				// 显示表情面板
				showEmojiBoard();
				break;
			case R.id.btn_face_bottom:
				if(checkLoginForComment()){
					showEmojiBoard();
				}
				break;
			case R.id.btn_keyboard:
				// 显示键盘
				showKeyboard();
				break;
			case R.id.btn_send:
				onSendClicked(v);
				break;
			case R.id.tv_effective:
				if (sendListener != null) {
					sendListener.onEvaluateClicked(v);
				}
				break;
			}
		}
	};

	private void onSendClicked(View v) {
		if (sendListener != null) {
			sendListener.onSendBtnClick(v);
		}
	}

	/**
	 * Moves the cursor to the end of the new text; text must not be null, since its length is
	 * read.
	 */
	private void setInputContent(CharSequence text) {
		if (messageInput != null) {
			messageInput.setText(text);
			messageInput.setSelection(text.length());
		}
	}

	/**
	 * Runs from the delayed runner while emojiBoardPending is still true, so updateLayout(false)
	 * shows the board with the keyboard-switch button instead of collapsing.
	 */
	private void showEmojiPanel() {
		this.rootView.setVisibility(View.VISIBLE);
		this.emojiBoard.setVisibility(View.VISIBLE);
		this.updateLayout(false);
		if (panelListener != null) {
			panelListener.onEmojiBoardVisibleChange(true);
		}
	}

	/**
	 * 更新布局，显示表情面板或者键盘
	 */
	private void updateLayout(boolean softKeyboardVisible) {
		// Three states. Keyboard up: 80dp input, face button, no board, pending cleared. Keyboard
		// down and not pending: 36dp single-line input with only the effective button. Keyboard
		// down but pending: 80dp input with the emoji board and the keyboard-switch button.
		if (softKeyboardVisible) {
			//功能区
			functionBar.setVisibility(View.VISIBLE);
			//表情板
			emojiBoard.setVisibility(View.GONE);
			//有效按钮
			effectiveButton.setVisibility(View.GONE);
			//输入框
			messageInput.setMinHeight(DensityUtils.dipToPx(80));
			messageInput.setMaxHeight(DensityUtils.dipToPx(80));
			//字数计数
			countText.setVisibility(View.VISIBLE);
			//表情按钮
			faceButton.setVisibility(View.VISIBLE);
			//切回键盘按钮
			keyboardButton.setVisibility(View.GONE);
			emojiBoardPending = false;
		} else {
			if (!emojiBoardPending) {
				//功能区
				functionBar.setVisibility(View.GONE);
				//有效按钮
				effectiveButton.setVisibility(View.VISIBLE);
				//输入框
				messageInput.setMinHeight(DensityUtils.dipToPx(36));
				messageInput.setMaxHeight(DensityUtils.dipToPx(36));
				// Resets the scroll so the first line shows after the box shrinks to 36dp.
				messageInput.scrollTo(0, 0);
				//计数
				countText.setVisibility(View.GONE);
				//表情板
				emojiBoard.setVisibility(View.GONE);
				//切换表情按钮
				faceButton.setVisibility(View.GONE);
				//键盘切换按钮
				keyboardButton.setVisibility(View.GONE);
			} else {
				//功能区+表情板
				functionBar.setVisibility(View.VISIBLE);
				effectiveButton.setVisibility(View.GONE);
				//输入框
				messageInput.setMinHeight(DensityUtils.dipToPx(80));
				messageInput.setMaxHeight(DensityUtils.dipToPx(80));
				messageInput.scrollTo(0, 0);
				//计数
				countText.setVisibility(View.VISIBLE);
				//表情板
				emojiBoard.setVisibility(View.VISIBLE);
				//切换表情按钮
				faceButton.setVisibility(View.GONE);
				//键盘切换按钮
				keyboardButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Assumes every child is an ImageView, one per page, as built in initEmojiPages.
	 */
	private void highlightPageIndicator(int page) {
		int count = pageIndicator.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView) pageIndicator.getChildAt(i);
			if (page == i) {
				imageView.setBackgroundResource(R.drawable.emoji_point_checked);
			} else {
				imageView.setBackgroundResource(R.drawable.emoji_point_normal);
			}
		}
	}

	/**
	 * Adds the adapter to emojiAdapters in page order, which is what lets
	 * emojiAdapters.get(currentPage) find the right page; the list must exist before this is
	 * called.
	 */
	private GridView createEmojiGrid(List<List<EmojiEntry>> emojiEntries,
			int pageIndex) {
		GridView gridView = new GridView(activity);
		EmojiAdapter emojiAdapter = new EmojiAdapter(activity,
				emojiEntries.get(pageIndex));
		gridView.setAdapter(emojiAdapter);
		emojiAdapters.add(emojiAdapter);
		gridView.setOnItemClickListener(emojiItemClickListener);
		gridView.setNumColumns(7);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setCacheColorHint(0);
		gridView.setPadding(5, 0, 5, 0);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 渲染所有表情布局
	 */
	private void initEmojiPages() {
		// With no emoji groups this returns early, so emojiAdapters stays null and the pager gets
		// no adapter and no indicator dots.
		List<List<EmojiEntry>> emojiEntries = EmojiParser.getInstance(activity).emojiGroups;
		if (emojiEntries == null || emojiEntries.isEmpty()) {
			return;
		}
		List<View> emojiPages = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		int pageSize = emojiEntries.size();
		for (int i = 0; i < pageSize; i++) {
			emojiPages.add(this.createEmojiGrid(emojiEntries, i));
		}
		int indicatorSize = emojiPages.size();
		for (int i = 0; i < indicatorSize; i++) {
			ImageView imageView = new ImageView(activity);
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			margin.leftMargin = 10;
			margin.rightMargin = 10;
			// 设置圆点
			margin.width = 8;
			margin.height = 8;
			pageIndicator.addView(imageView, margin);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.emoji_point_checked);
			} else {
				imageView.setBackgroundResource(R.drawable.emoji_point_normal);
			}
		}

		emojiPager.setAdapter(new ViewPagerAdapter(emojiPages));
		emojiPager
				.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						currentPage = position;
						highlightPageIndicator(position);
					}
				});
	}

	/*
	 * 监听键盘展示和收起
	 */
	private void initKeyboardListener() {
		// Each change records the visibility, redraws the layout and passes the keyboard height on
		// to panelListener.
		keyboardHelper = new SoftKeyboardHelper();
		keyboardHelper.observeSoftKeyboard(activity,
				new SoftKeyboardHelper.OnSoftKeyboardChangeListener() {

					@Override
					public void onSoftKeyBoardChange(int softKeybardHeight,
							boolean visible) {
						softKeyboardVisible = visible;
						updateLayout(visible);
						if (panelListener != null) {
							panelListener.onSoftKeyBoardVisibleChange(
									softKeybardHeight, visible);
						}
					}
				});
	}

	/**
	 * 返回表情面板是否显示
	 */
	public boolean isEmojiBoardVisible() {
		return emojiBoard.getVisibility() == View.VISIBLE;
	}

	/**
	 * 返回表情面板和键盘是否显示
	 */
	public boolean isPanelOrKeyboardShown() {
		// Uses the tracked flag rather than asking the input method, so it can be stale until the
		// observer callback arrives.
		return emojiBoard.getVisibility() == View.VISIBLE
				|| softKeyboardVisible;
	}

	/**
	 * Clears the text, forces the keyboard-down layout, then hides any visible board and the
	 * keyboard through dismiss.
	 */
	public void reset() {
		setInputText("");
		updateLayout(false);
		dismiss();
	}

	public void setInputText(String text) {
		if (messageInput != null) {
			messageInput.setText(text);
		}
	}

	public void setInputHint(String hint) {
		messageInput.setHint(hint);
	}

	/**
	 * A null evaluate leaves the button unchanged. The top icon depends on isEffective; a count
	 * above zero is shown as a number, otherwise a fixed label.
	 */
	public void bindEvaluate(Evaluate evaluate) {
		if (evaluate == null) {
			return;
		}
		Drawable drawable = null;
		if (evaluate.isEffective()) {
			drawable = App.getInstance().getResources()
					.getDrawable(R.drawable.icon_evaluate_effective_big);
			// setCompoundDrawables draws nothing unless bounds are set, hence the intrinsic-size
			// bounds.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			effectiveButton.setCompoundDrawables(null, drawable, null, null);
		}else{
			drawable = App.getInstance().getResources()
					.getDrawable(R.drawable.icon_evaluate_un_effective_big);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			effectiveButton.setCompoundDrawables(null, drawable, null, null);	
		}
		int effectiveCount = evaluate.getCount();
		if(effectiveCount > 0){
			effectiveButton.setText(String.valueOf(effectiveCount));
		}else{
			effectiveButton.setText("有效");
		}
	}

	public void setPanelListener(EmojiPanelListener panelListener) {
		this.panelListener = panelListener;
	}

	public void setSendListener(SendListener sendListener) {
		this.sendListener = sendListener;
	}

	public void setEvaluate(Evaluate evaluate) {
		this.evaluate = evaluate;
	}

	/**
	 * Stores the evaluate, lets a subclass choose the hint through updateHint, then raises the
	 * keyboard.
	 */
	public void startEvaluate(Evaluate evaluate) {
		this.evaluate = evaluate;
		this.updateHint(this.evaluate);
		showKeyboard();
	}

	public void showInput() {
		showInputWithMaxLength(140);
	}

	/**
	 * The new cap takes effect on the next text change; text already longer than it is not trimmed
	 * until then.
	 */
	public void showInputWithMaxLength(int maxLength) {
		this.maxLength = maxLength;
		rootView.setVisibility(View.VISIBLE);
		messageInput.setFocusable(true);
		messageInput.setFocusableInTouchMode(true);
		messageInput.requestFocus();
		getInputMethodManager().showSoftInput(messageInput, 0);
		this.softKeyboardVisible = true;
	}

	public void showKeyboard() {
		messageInput.setFocusable(true);
		messageInput.setFocusableInTouchMode(true);
		messageInput.requestFocus();
		getInputMethodManager().showSoftInput(messageInput, 0);
		this.softKeyboardVisible = true;
	}

	/**
	 * The base version ignores its argument and always sets the default hint; it is protected so
	 * subclasses can vary it.
	 */
	protected void updateHint(Evaluate evaluate) {
		setInputHint(DEFAULT_HINT);
	}

	/**
	 * When the user is not online, this starts login with request code 21 and the comment source,
	 * dismisses the panel, shows a toast and returns false.
	 */
	protected boolean checkLoginForComment() {
		int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
		if (loginStatus != UserInfo.LOGIN_STATUS_ONLINE) {
			LoginHelper.startLogin(UserInfo.LOGIN_MODE, 21, commentSource);
			this.dismiss();
			ToastUtils.show("请登录后评论");
		    return false;
		}
		return true;
	}

	/**
	 * 释放
	 */
	public void release() {
		if (keyboardHelper != null) {
			keyboardHelper.releaseListener();
		}
		// Also releases the shared EmojiParser instance, which is fetched again with getInstance
		// wherever it is used.
		EmojiParser.getInstance(activity).release();
	}

	/**
	 * 返回输入框的内容
	 */
	public String getInputText() {
		// Trimmed, so whitespace-only input comes back as an empty string.
		return messageInput != null ? messageInput.getText().toString().trim() : "";
	}

	public String getHintText() {
		return messageInput != null ? messageInput.getHint().toString().trim() : "";
	}

	/**
	 * Unlike hideEmojiBoardIfShown, this also hides the whole root view; both clear the pending
	 * flag first so updateLayout(false) collapses. It returns true only if the board was visible.
	 */
	public boolean hidePanel() {
		if (emojiBoard.getVisibility() == View.VISIBLE) {
			emojiBoardPending = false;
			updateLayout(false);
			if (panelListener != null) {
				panelListener.onEmojiBoardVisibleChange(false);
			}
			emojiBoard.setVisibility(View.GONE);
			rootView.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}

	public boolean hideEmojiBoardIfShown() {
		if (emojiBoard.getVisibility() == View.VISIBLE) {
			emojiBoard.setVisibility(View.GONE);
			emojiBoardPending = false;
			updateLayout(false);
			if (panelListener != null) {
				panelListener.onEmojiBoardVisibleChange(false);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reports height 0 and hidden to the listener only when the emoji board had been showing; in
	 * other cases no such report is made here.
	 */
	public void dismiss() {
		boolean hasEmoji = hideEmojiBoardIfShown();
		hideKeyboard();
		if (hasEmoji) {
			if (panelListener != null) {
				panelListener.onSoftKeyBoardVisibleChange(0, false);
			}
		}
	}

	public void hideKeyboard() {
		getInputMethodManager().hideSoftInputFromWindow(
				messageInput.getWindowToken(), 0);
		this.softKeyboardVisible = false;
	}

	/**
	 * Uses the given view's window token, or messageInput's when it is null; either way the
	 * keyboard flag is cleared.
	 */
	public void hideKeyboardFrom(View inputView) {
		if (inputView == null) {
			hideKeyboard();
		} else {
			getInputMethodManager().hideSoftInputFromWindow(
					inputView.getWindowToken(), 0);
			this.softKeyboardVisible = false;
		}
	}

	/**
	 * Finds the views under rootView and sets up the click, touch and text listeners; all later
	 * methods depend on the fields set here.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initViews() {
		// 发送
		sendButton = (TextView) rootView.findViewById(R.id.btn_send);
		// 消息编辑框
		messageInput = (EditText) rootView.findViewById(R.id.et_sendmessage);
		// 功能栏
		functionBar =  rootView.findViewById(R.id.rl_function);
		// 显示表情面板
		faceButton = rootView.findViewById(R.id.btn_face);
		// 键盘
		keyboardButton = rootView.findViewById(R.id.btn_keyboard);
		// 表情面板
		emojiBoard = rootView.findViewById(R.id.ll_facechoose);
		// 表情分页滚动
		emojiPager = (ViewPager) rootView.findViewById(R.id.vp_contains);
		// 表情分页指示器
		pageIndicator = (LinearLayout) rootView
				.findViewById(R.id.iv_image);

		effectiveButton = (TextView) rootView.findViewById(R.id.tv_effective);
		countText = (TextView) rootView.findViewById(R.id.tv_count);

		messageInput.setOnClickListener(clickListener);
		// 给表情按钮设置监听
		faceButton.setOnClickListener(clickListener);
		// 给键盘按钮设置监听
		keyboardButton.setOnClickListener(clickListener);
		// 给发送按钮设置监听
		sendButton.setOnClickListener(clickListener);

		effectiveButton.setOnClickListener(clickListener);

		// On finger-up while logged out, returns true to consume the touch so the edit box does
		// not go on to handle it; other actions pass through.
		messageInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					return !checkLoginForComment();
				}
				return false;
			}
		});

		messageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Removes itself before editing s so its own deletions do not call it again, then adds
			// itself back. E.g. cap 140 and 143 characters with no outer spaces: three deletes
			// from the end leave 140, a toast states the cap and the counter reads "140/140".
			@Override
			public void afterTextChanged(Editable s) {
				try {
					messageInput.removeTextChangedListener(this);
					String text = messageInput.getText().toString().trim();
					int length = text.length();
					if(length > maxLength){
						String oText = s.toString();
						while(length > maxLength){
							// The loop test uses the trimmed length first and the untrimmed length
							// after each delete.
							s.delete(oText.length() - 1, oText.length());//避免这里出现Editable 删除多
							oText = s.toString();
							length = oText.length();
						}
						ToastUtils.show("最多只能输入" + maxLength + "个字");
					}
					messageInput.addTextChangedListener(this);
					countText.setText(String.format("%d/%d", s.length(), maxLength));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Receives the send button and effective button clicks; both are ignored while no listener is
	 * set.
	 */
	public interface SendListener {
		/**
		 * 发送按钮被点击
		 */
		public void onSendBtnClick(View button);

		public void onEvaluateClicked(View button);
	}

	public interface AfterSendListener {

		public void onAfterSend();
	}

	/**
	 * 表情面板
	 */
	public interface EmojiPanelListener {
		/**
		 * 软键盘可见性变化
		 * 
		 * @param softKeybardHeight
		 * @param visible
		 */
		public void onSoftKeyBoardVisibleChange(int softKeybardHeight,
				boolean visible);

		/**
		 * 表情板可见性变化
		 * 
		 * @param visible
		 */
		public void onEmojiBoardVisibleChange(boolean visible);
	}
}
