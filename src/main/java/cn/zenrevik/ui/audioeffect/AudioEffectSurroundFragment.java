/*
 * Drives a surround-speaker screen: a SurroundView shows the speakers, and each tap, or the master
 * switch, turns matching audio-manager settings on or off. The on/off state of every position is
 * stored as a string of '1' and '0' characters under the config key "audioeffect"/"sourroundtype".
 * Each write of that string also passes it to set3DSoundParam. After a change, notifyChangeEffect
 * tells the play, CD and ixrovik control observers. This fragment listens on the play-control
 * channel itself and closes every speaker when a non-zero effect type is set.
 */
package cn.zenrevik.ui.audioeffect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.audioeffect.surround.SurroundBean;
import cn.zenrevik.ui.audioeffect.surround.SurroundView;
import cn.zenrevik.ui.audioeffect.utils.AudioEffectUtil;
import cn.zenrevik.ui.fragment.BaseFragment;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.listener.PlayControlListener;

import java.util.HashMap;
import java.util.Map;

public class AudioEffectSurroundFragment extends BaseFragment {
	public static final String TAG = "AudioEffectSurroundFragment";

	private View.OnClickListener mSwitchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// If any position is closed, the switch opens everything; only a fully open array
			// turns it all off and resets the effect type to 0.
			boolean[] opened = mSurroundView.getOpenedArr();
			if (!hasAllOpened(opened)) {
				setAllOpenedValue(true);
				openAll();
				open3DEffect();
				AudioEffectUtil.addStrengthEffect();

				notifyChangeEffect();// 发通知，UI改变。
			} else {
				UserManager.getAudioEffectMgr().setEffectType(0);
				AudioEffectUtil.recoveryStrengthEffect();
				closeAll();
			}
		}
	};

	private SurroundView.ISurroundOnClickListener mSurroundListener = new SurroundView.ISurroundOnClickListener() {

		@Override
		public void onClick(boolean[] opened, int position, boolean isOpen) {
			// Turning a speaker on while every even position is off is refused with a toast asking
			// for the four corner speakers first, and nothing is stored.
			if (hasAllChannelsClosed(opened) && isOpen) {
				ToastUtils.show("请优先开启位于四个角的喇叭");
				return;
			}
			setEffect(opened, position);
			setOpenedValue(opened);
			refreshSwitchButton(opened);
			notifyChangeEffect();
		}
	};

	private ImageView iv_switch;
	private Map<Integer, Integer> mChannelMap;
	private SurroundView mSurroundView;
	private PlayControlObserver playControlObserver = new PlayControlObserver() {

		@Override
		public void IPlayControlObserver_UseAudioEffect() {
			int effect = UserManager.getAudioEffectMgr().getEffectType();
			AppLogger.logToDebugFile(TAG, "IPlayControlObserver_UseAudioEffect : " + effect);
			// A non-zero effect type switches the surround speakers off; per-speaker mode in this
			// fragment always stores type 0, so its own notifications do not trigger this.
			if (effect != 0) {
				closeAll();
			}
		}
	};

	private void closeAll() {
		iv_switch.setImageResource(R.drawable.audio_surround_close);
		mSurroundView.closeAll();

		String params = getOpenedValue();
		AppLogger.logToDebugFile(TAG, "close all : " + params);
		// The state is rewritten and observers notified only while some position is still on, so
		// calling this on an already closed set sends no further notification.
		if (!TextUtils.isEmpty(params) && params.indexOf('1') != -1) {
			setAllOpenedValue(false);
			notifyChangeEffect();
			AppLogger.logToDebugFile(TAG, "close all 重新存储了开关信息到本地: " + getOpenedValue());
		}
		UserManager.getAudioEffectMgr().set3DSoundEnable(false);
	}

	private int getOpenedCount(boolean[] opened) {
		int count = 0;
		for (boolean isopen : opened) {
			if (isopen)
				count++;
		}
		return count;
	}

	// Only the even positions are checked here
	private boolean hasAllChannelsClosed(boolean[] opened) {
		boolean result = true;
		for (int i = 0; i < SurroundBean.COUNT; i++) {
			if (i % 2 == 0) {
				if (opened[i]) {
					return false;
				}
			}
		}
		return result;
	}

	private boolean hasAllClosed(boolean[] opened) {
		boolean result = true;
		for (boolean isopen : opened) {
			if (isopen) {
				result = false;
				break;
			}
		}
		return result;
	}

	private boolean hasAllOpened(boolean[] opened) {
		boolean result = true;
		for (boolean isopen : opened) {
			if (!isopen) {
				result = false;
				break;
			}
		}
		return result;
	}

	private void initChannel() {
		// Maps even view positions to 3D sound channel numbers, e.g. position 2 drives channel 3;
		// positions 1, 3 and 5 are handled through the boom settings in setEffect instead.
		mChannelMap = new HashMap<Integer, Integer>();
		mChannelMap.put(0, 0);

		mChannelMap.put(2, 3);

		mChannelMap.put(4, 4);

		mChannelMap.put(6, 1);
	}

	private void initSurroundView() {
		// The view is made square, as wide as the screen.
		int width = getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSurroundView.getLayoutParams();
		params.width = width;
		params.height = width;
		mSurroundView.setLayoutParams(params);

		mSurroundView.setOpenedArr(getOpenedValue());

		mSurroundView.setSurroundListener(mSurroundListener);
		mSurroundView.requestLayout();
		mSurroundView.updateImageView();
		mSurroundView.start();
	}

	/**
	 * The same callback goes asynchronously to the play, CD and ixrovik control observers.
	 */
	private void notifyChangeEffect() {
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {

			@Override
			public void call() {
				ob.IPlayControlObserver_UseAudioEffect();
			}
		});

		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {

			@Override
			public void call() {
				ob.IPlayControlObserver_UseAudioEffect();
			}
		});

		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {

			@Override
			public void call() {
				ob.IPlayControlObserver_UseAudioEffect();
			}
		});
	}

	private void open3DEffect() {
		// Per-channel 3D sound is switched off before the full 3D effect type is applied.
		UserManager.getAudioEffectMgr().set3DSoundEnable(false);
		UserManager.getAudioEffectMgr().set3DEffectType();
	}

	private void openAll() {
		iv_switch.setImageResource(R.drawable.audio_surround_open);
		mSurroundView.openAll();
	}

	private void refreshSwitchButton(boolean[] opened) {
		if (hasAllClosed(opened)) {
			iv_switch.setImageResource(R.drawable.audio_surround_close);
		} else {
			iv_switch.setImageResource(R.drawable.audio_surround_open);
		}
	}

	private void setEffect(boolean[] opened, int position) {
		AppLogger.logToDebugFile(TAG, "setEffect: " + getOpenedValue());

		// On opening, if this tap completes the set, the full 3D effect and the strength effect
		// are applied instead of per-speaker settings.
		if (opened[position]) {
			if (hasAllOpened(opened)) {
				open3DEffect();
				AudioEffectUtil.addStrengthEffect();
			} else {
				UserManager.getAudioEffectMgr().set3DSoundEnable(true);
				// Position 3 drives bass and positions 1 and 5 drive high; when both are on they
				// merge into mix. E.g. opening 3 with 1 already on turns high off and mix on,
				// while opening 3 alone turns bass on.
				if (position == 3) {
					if (opened[1]) {
						UserManager.getAudioEffectMgr().setBoomHigh(false);
						UserManager.getAudioEffectMgr().setBoomMix(true);
					} else {
						UserManager.getAudioEffectMgr().setBoomBass(true);
					}
				} else if (position == 1 || position == 5) {
					if (opened[3]) {
						UserManager.getAudioEffectMgr().setBoomBass(false);
						UserManager.getAudioEffectMgr().setBoomMix(true);
					} else {
						UserManager.getAudioEffectMgr().setBoomHigh(true);
					}
				} else {
					UserManager.getAudioEffectMgr().set3DSoundChannel(mChannelMap.get(position), true);
				}
				// Storing type 0 keeps this fragment's own observer from closing everything when
				// the following notification arrives.
				UserManager.getAudioEffectMgr().setEffectType(0);
			}
		} else {
			AudioEffectUtil.recoveryStrengthEffect();
			// Closing one speaker from a fully open set leaves COUNT - 1 open; the full effect is
			// dropped, every even channel is re-applied from the array, and mix is turned on.
			if (getOpenedCount(opened) == SurroundBean.COUNT - 1) {
				UserManager.getAudioEffectMgr().set3DSoundEnable(true);
				for (int i = 0; i < SurroundBean.COUNT; i++)
					if (i % 2 == 0) {
						UserManager.getAudioEffectMgr().set3DSoundChannel(mChannelMap.get(i), opened[i]);
					}
				UserManager.getAudioEffectMgr().setBoomMix(true);
				return;
			}

			// Closing mirrors opening: taking one group out of mix restores the other's own
			// setting, e.g. closing 3 while 1 is on turns mix off and high on.
			if (position == 3) {
				if (opened[1]) {
					UserManager.getAudioEffectMgr().setBoomMix(false);
					UserManager.getAudioEffectMgr().setBoomHigh(true);
				} else {
					UserManager.getAudioEffectMgr().setBoomBass(false);
				}
			} else if (position == 1 || position == 5) {
				if (opened[3]) {
					UserManager.getAudioEffectMgr().setBoomMix(false);
					UserManager.getAudioEffectMgr().setBoomBass(true);
				} else {
					UserManager.getAudioEffectMgr().setBoomHigh(false);
				}
			} else {
				UserManager.getAudioEffectMgr().set3DSoundChannel(mChannelMap.get(position), false);
				// Once the last even speaker goes off, the whole surround state is closed.
				if (hasAllChannelsClosed(opened)) {
					closeAll();
				}
			}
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

	public String getOpenedValue() {
		return ConfigStore.getStringValue("audioeffect", "sourroundtype", "");
	}

	public void initView(View rootView) {
		mSurroundView = (SurroundView) rootView.findViewById(R.id.starView);
		iv_switch = (ImageView) rootView.findViewById(R.id.iv_switch);
		LinearLayout ll_switch = (LinearLayout) rootView.findViewById(R.id.ll_switch);
		ll_switch.setOnClickListener(mSwitchListener);

		initSurroundView();

		String openedType = getOpenedValue();
		// A stored string that is empty or not COUNT characters long is replaced by all zeros.
		if (TextUtils.isEmpty(openedType) || openedType.length() != SurroundBean.COUNT)
			setAllOpenedValue(false);

		mSurroundView.setOpenedArr(openedType);

		refreshSwitchButton(mSurroundView.getOpenedArr());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole lifetime; onDestroy detaches it before destroying
		// the view.
		ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.audio_effect_surround, null);
		// The channel map must exist before the tap listener set up in initView can call
		// setEffect.
		initChannel();
		initView(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
		mSurroundView.destroy();

		super.onDestroy();
	}

	public void setAllOpenedValue(boolean isOpened) {
		StringBuilder sb = new StringBuilder();
		// One character per position, '1' for open and '0' for closed.
		for (int i = 0; i < SurroundBean.COUNT; i++)
			sb.append(isOpened ? '1' : '0');
		ConfigStore.setStringValue("audioeffect", "sourroundtype", sb.toString(), false);
		// The stored string is read back and handed to set3DSoundParam, so the audio manager and
		// the config hold the same value.
		UserManager.getAudioEffectMgr().set3DSoundParam(getOpenedValue());
		AppLogger.logToDebugFile(TAG, "setAllOpenedValue : " + getOpenedValue());
	}

	public void setOpenedValue(boolean[] opened) {
		// A null array, or one longer than COUNT, is ignored and nothing is stored.
		if (opened == null || opened.length > SurroundBean.COUNT)
			return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < SurroundBean.COUNT; i++)
			sb.append(opened[i] ? "1" : "0");
		ConfigStore.setStringValue("audioeffect", "sourroundtype", sb.toString(), false);
		UserManager.getAudioEffectMgr().set3DSoundParam(getOpenedValue());
		AppLogger.logToDebugFile(TAG, "setOpenedValue : " + getOpenedValue());
	}
}
