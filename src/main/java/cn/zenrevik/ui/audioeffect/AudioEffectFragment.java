/*
 * Builds the audio-effect settings screen: an equalizer band view, a voice-balance slider, bass
 * and virtualizer arcs, and a horizontal row of ten preset buttons. Every control is sized from
 * the screen height and seeded from the values held by UserManager's audio effect manager. User
 * moves on any control write straight back to that manager, and equalizer or preset changes also
 * send a "use audio effect" event on three observer channels. The fragment registers
 * playControlObserver in onCreate so changes made elsewhere re-sync the preset row, bands and
 * sliders, and in onDestroy it removes that observer and saves the equalizer to file.
 */
package cn.zenrevik.ui.audioeffect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AppLogger;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.audioeffect.utils.AudioEffectUtil;
import cn.zenrevik.ui.fragment.BaseFragment;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.listener.PlayControlListener;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectFragment extends BaseFragment {

    /**
     * Reference screen height that the view heights are scaled from.
     */
    public static final float DEFAULT_HEIGHT = 1136f;
    private static final String TAG = "AudioEffectFragment";
    private HorizontalChooseView mHorizontalChooseView;
    private EqualizerView mEqualizerView;
    /**
     * Preset-row position of the single custom equalizer; band edits are stored under this index
     * and moving a slider while the row is off switches to it.
     */
    private static int USER_EQ_INDEX = 1;
    /**
     * Preset-row position of the "off" button; a user pick of it zeroes balance, bass and
     * virtualizer through resetSetting.
     */
    private static int CLOSE_EQ_INDEX = 0;
    private VerticalSeekBar mSoundBalanceView;
    private SeekArc mBassSeekBar;
    private SeekArc mVirtualizerSeekBar;
    /**
     * Screen height in pixels, read at the start of initView; every set...Height method scales
     * from it, so it must be set before any of them runs.
     */
    private int mHeight;
    /**
     * Preset buttons in on-screen order, so a position here matches a HorizontalChooseView id and
     * an index into getAllEQinfo; filled by initEqChooseList and emptied in onDestroyView.
     */
    private ArrayList<TextView> mEqList;
    private RelativeLayout rl_seekarc;
    private RelativeLayout rl_desc;

    public AudioEffectFragment() {
        mEqList = new ArrayList<>();
    }

    /**
     * Adds the ten buttons in fixed order (close, user, pop, rock, dance, classic, jazz, bass,
     * gaoyin, clear), then selects the stored preset in the choose view; mHorizontalChooseView
     * must already be assigned.
     */
    private void initEqChooseList(View v) {
        View close = v.findViewById(R.id.button_eq_close);
        mEqList.add((TextView)close);

        View user= v.findViewById(R.id.button_eq_user);
        mEqList.add((TextView)user);

        View pop = v.findViewById(R.id.button_eq_pop);
        mEqList.add((TextView)pop);

        View rock = v.findViewById(R.id.button_eq_rock);
        mEqList.add((TextView)rock);

        View dance = v.findViewById(R.id.button_eq_dance);
        mEqList.add((TextView)dance);

        View classic = v.findViewById(R.id.button_eq_classic);
        mEqList.add((TextView)classic);

        View jazz = v.findViewById(R.id.button_eq_jazz);
        mEqList.add((TextView)jazz);

        View bass = v.findViewById(R.id.button_eq_bass);
        mEqList.add((TextView)bass);

        View gaoyin = v.findViewById(R.id.button_eq_gaoyin);
        mEqList.add((TextView)gaoyin);

        View clear = v.findViewById(R.id.button_eq_clear);
        mEqList.add((TextView)clear);

        // The index stays 0 (off) unless the effect type is 5; for example, type 5 with stored
        // equalizer 3 selects the rock button.
        int index = 0;
        // effect type 5 means the equalizer effect is in use
        int effect = UserManager.getAudioEffectMgr().getEffectType();
        if(effect == 5){
            index = UserManager.getAudioEffectMgr().getEqualizer();
        }
        mHorizontalChooseView.setCurrId(index, false);

        // Only the off button gets the selected style here: yellow text, the navigation bar
        // background and 18sp, the same look eqChooseListener gives a newly chosen button.
        if(index == CLOSE_EQ_INDEX && !mEqList.isEmpty()){
            mEqList.get(index).setTextColor(getActivity().getResources().getColor(R.color.kw_common_cl_yellow));
            mEqList.get(index).setBackgroundResource(R.drawable.navigation_bar_2x);
            mEqList.get(index).setTextSize(18.0F);
        }
    }

    /**
     * Finds each control, sizes it, attaches its listener and loads its saved value, finishing
     * with the preset row because initEqChooseList needs the choose view and the buttons.
     */
    private void initView(View v) {
        mHeight = getResources().getDisplayMetrics().heightPixels;
        rl_seekarc = (RelativeLayout) v.findViewById(R.id.rl_seekarc);
        rl_desc = (RelativeLayout) v.findViewById(R.id.rl_desc);
        mEqualizerView = (EqualizerView) v.findViewById(R.id.equalizer_view);
        setEqualizerViewHeight();
        mEqualizerView.setOnChangeListener(onEqChangeListener);
        int index = 0;
        EqualizerUIItem eqInfo = null;

        int effect = UserManager.getAudioEffectMgr().getEffectType();
        if(effect == 5){
            index = UserManager.getAudioEffectMgr().getEqualizer();
        }
        List<EqualizerUIItem> allEQinfo = UserManager.getAudioEffectMgr().getAllEQinfo();
        // An index at or past the end of the preset list leaves eqInfo null, and that null is what
        // the equalizer view receives.
        if(index < allEQinfo.size()){
            eqInfo = allEQinfo.get(index);
        }
        mEqualizerView.setEqualizerItem(eqInfo);

        mSoundBalanceView = (VerticalSeekBar)v.findViewById(R.id.soundbalance_seekbar);
        setBalanceViewHeight();
        mSoundBalanceView.setOnChangeListener(onSbChangeListener);
        // A stored balance of 0 is not pushed, so the slider keeps its starting position; the bass
        // arc follows the same rule.
        if(UserManager.getAudioEffectMgr().getVoiceBalance() != 0){
            int v1 = UserManager.getAudioEffectMgr().getVoiceBalance();
            mSoundBalanceView.setOriginalProcess(v1);
        }

        mBassSeekBar = (SeekArc) v.findViewById(R.id.bass_seekArc);
        setBassViewHeight();
        mBassSeekBar.setOnSeekArcChangeListener(bassSeekBarListener);
        if(UserManager.getAudioEffectMgr().getBassStrength() != 0){
            mBassSeekBar.setProgress(UserManager.getAudioEffectMgr().getBassStrength());
        }

        mVirtualizerSeekBar = (SeekArc) v.findViewById(R.id.virtualizer_seekArc);
        setVirtualizerViewHeight();
        mVirtualizerSeekBar.setOnSeekArcChangeListener(virtualizerListenr);
        // The saved virtualizer strength is restored only when the strength effect is not open and
        // the value is nonzero.
        if(!AudioEffectUtil.isOpenStrengthEffect() && UserManager.getAudioEffectMgr().getVirtualizerStrength() != 0){
            mVirtualizerSeekBar.setProgress(UserManager.getAudioEffectMgr().getVirtualizerStrength());
        }

        mHorizontalChooseView = (HorizontalChooseView)v.findViewById(R.id.horizontal_choose_view);
        setChooseViewHeight();
        mHorizontalChooseView.setOnChangeListener(eqChooseListener);
        initEqChooseList(v);
    }

    /**
     * Before a drag checkStrengthEffect runs; after it, the new levels are copied into the user
     * equalizer, stored, made the current equalizer, announced, and the preset row moves to the
     * custom button.
     */
    EqualizerView.OnChangeListener onEqChangeListener = new EqualizerView.OnChangeListener() {
        @Override
        public void onProgressBefore() {
            AudioEffectUtil.checkStrengthEffect();
        }
        @Override
        public void onProgressChanged(EqualizerView view, int[] newProgress) {
            EqualizerItem eqItem = UserManager.getAudioEffectMgr().getUserEQInfo();
            List<EqualizerItem.EQBand> eqBands = eqItem.eqBands;
            // Missing bands or a count mismatch leave the stored item untouched; for example, 10
            // values against 5 bands are dropped.
            if(eqBands == null) {
                return;
            }
            if(newProgress.length != eqBands.size()){
                return;
            }
            for (int i = 0; i < newProgress.length; i++) {
                // Each level is narrowed to short, so a value outside the short range wraps.
                eqItem.eqBands.get(i).level = (short) newProgress[i];
            }
            UserManager.getAudioEffectMgr().addUserNewEqualizer(eqItem);
            UserManager.getAudioEffectMgr().setEqualizer(USER_EQ_INDEX);
            notifyChangeEffect();
            /*当前只有一个自定义EQ选项*/
            mHorizontalChooseView.setCurrId(USER_EQ_INDEX, true);
        }
    };

    /**
     * The balance slider reports one value; any other length is ignored, then onValueChange turns
     * the equalizer on if the row shows off.
     */
    VerticalSeekBar.OnChangeListener onSbChangeListener = new VerticalSeekBar.OnChangeListener() {
        @Override
        public void onProgressBefore() {
            AudioEffectUtil.checkStrengthEffect();
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int[] newProgress,
                                      boolean isUser) {
            if(newProgress.length != 1) {
                return;
            }
            UserManager.getAudioEffectMgr().setVoiceBalance(newProgress[0]);
            onValueChange(isUser);
        }
    };

    /**
     * Bass strength is stored for every progress change, including ones caused by setProgress in
     * initView and resetSetting; onValueChange acts only when fromUser.
     */
    SeekArc.OnSeekArcChangeListener bassSeekBarListener = new SeekArc.OnSeekArcChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {
        }

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {
            AudioEffectUtil.checkStrengthEffect();
        }
        @Override
        public void onProgressChanged(SeekArc seekArc, int progress,
                                      boolean fromUser) {
            AppLogger.logToDebugFile(TAG, "progress: " + progress);
            UserManager.getAudioEffectMgr().setBassStrength(progress);
            onValueChange(fromUser);
        }
    };

    SeekArc.OnSeekArcChangeListener virtualizerListenr = new SeekArc.OnSeekArcChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekArc seekArc) {
        }

        @Override
        public void onStartTrackingTouch(SeekArc seekArc) {
            AudioEffectUtil.checkStrengthEffect();
        }
        @Override
        public void onProgressChanged(SeekArc seekArc, int progress,
                                      boolean fromUser) {
            AppLogger.logToDebugFile(TAG, "progress: " + progress);
            // Only user drags store the virtualizer strength, so resetting the arc to 0 does not
            // write; resetSetting writes the value itself when asked.
            if(fromUser){
                UserManager.getAudioEffectMgr().setVirtualizerStrength(progress);
            }
            onValueChange(fromUser);
        }
    };

    /**
     * Ignores out-of-range ids, optionally runs checkStrengthEffect, restyles the old button (no
     * background, 50% white, 15sp) and the new one (yellow, bar, 18sp); on a user pick it stores
     * and announces the new equalizer, and for the off button zeroes the other controls.
     */
    HorizontalChooseView.OnChangeListener eqChooseListener = new HorizontalChooseView.OnChangeListener() {
        @Override
        public void onChanged(int newId, int oldId, boolean isUser,
                              boolean needCheckStrength) {
            // Both ids index mEqList, so both are checked; after onDestroyView clears the list
            // every call stops here.
            if(newId < 0 || newId >= mEqList.size()
                    || oldId < 0 || oldId >= mEqList.size()){
                return;
            }

			/*点击eq列表注册音效，使用前先判断是否使用了次威力插件效与音效同时使用*/
            if(needCheckStrength){
                AudioEffectUtil.checkStrengthEffect();
            }
            mEqList.get(oldId).setBackgroundResource(0);
            mEqList.get(oldId).setTextColor(getActivity().getResources().getColor(R.color.kw_common_cl_white_alpha_50));
            mEqList.get(oldId).setTextSize(15.0F);
            mEqList.get(newId).setTextColor(getActivity().getResources().getColor(R.color.kw_common_cl_yellow));
            mEqList.get(newId).setBackgroundResource(R.drawable.navigation_bar_2x);
            mEqList.get(newId).setTextSize(18.0F);

            if(isUser){
                UserManager.getAudioEffectMgr().setEqualizer(newId);
                notifyChangeEffect();
                if(newId == CLOSE_EQ_INDEX){
                    // false here means the stored virtualizer strength is zeroed as well.
                    resetSetting(false);
                }
            }
            // Runs for programmatic selections too, so the band view always shows the levels of
            // the selected preset.
            modifyEqView(newId);
        }
    };

    /**
     * Copies each band level of preset id into an int array and pushes it to the equalizer view;
     * an id at or past the end of the list changes nothing.
     */
    private void modifyEqView(int id){
        List<EqualizerUIItem> items = UserManager.getAudioEffectMgr().getAllEQinfo();
        if(id >= items.size()){
            return;
        }
        EqualizerUIItem item = items.get(id);
        int[] result = new int[item.eqBands.size()];
        for (int i = 0; i < item.eqBands.size(); i++) {
            result[i] = item.eqBands.get(i).level;
        }
        mEqualizerView.setProgress(result);
    }

    /**
     * The same "use audio effect" event goes to the play, CD and ixrovik control observers.
     */
    private void notifyChangeEffect(){
        // 通知打开音效
        ObserverCenter.getInstance().notifyObservers(
                ObserverType.OBSERVER_PLAYCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_UseAudioEffect();
                    }
                });

        // The same event is sent on the CD control channel, each channel getting its own callback
        // object.
        ObserverCenter.getInstance().notifyObservers(
                ObserverType.OBSERVER_CDCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_UseAudioEffect();
                    }
                });
        ObserverCenter.getInstance().notifyObservers(
                ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_UseAudioEffect();
                    }
                });
    }

    /**
     * A user change while the row is on off switches the stored equalizer to the custom preset and
     * announces it; programmatic changes do nothing here.
     */
    private void onValueChange(boolean isUser){
        if(isUser) {
            int equType = mHorizontalChooseView.getCurrId();
            /*存在调节音效值情况下未点击音效列表会导致始终处于关闭状态，在这里打开EQ效果*/
            if(equType == CLOSE_EQ_INDEX){
                UserManager.getAudioEffectMgr().setEqualizer(USER_EQ_INDEX);
                notifyChangeEffect();
            }
        }
    }

    /**
     * Moves balance, bass and virtualizer views to 0 and stores 0 for balance and bass; when
     * needResetVStrength is true the virtualizer arc still goes to 0 but its stored strength is
     * kept.
     */
    private void resetSetting(boolean needResetVStrength){
        int[] resetVal = new int[]{0};
        if(mSoundBalanceView != null){
            mSoundBalanceView.setProgress(resetVal);
        }
        UserManager.getAudioEffectMgr().setVoiceBalance(resetVal[0]);
        mBassSeekBar.setProgress(resetVal[0]);
        UserManager.getAudioEffectMgr().setBassStrength(resetVal[0]);
        mVirtualizerSeekBar.setProgress(resetVal[0]);
        if(!needResetVStrength){
            UserManager.getAudioEffectMgr().setVirtualizerStrength(resetVal[0]);
        }
    }

    /**
     * Heights scale from the 1136 reference: on a 1920 px screen the container gets 295/1136*1920
     * = 498 px and the slider and description area 170/1136*1920 = 287 px.
     */
    private void setBalanceViewHeight(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_seekarc.getLayoutParams();
        // The int literal divided by the float constant gives float division, so the ratio is not
        // truncated to 0.
        int height = (int) (mHeight * (295 / DEFAULT_HEIGHT));
        layoutParams.height = height;
        rl_seekarc.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mSoundBalanceView.getLayoutParams();
        int h = (int) (mHeight * (170f / DEFAULT_HEIGHT));
        layoutParam.height = h;
        mSoundBalanceView.setLayoutParams(layoutParam);

        RelativeLayout.LayoutParams layoutPar = (RelativeLayout.LayoutParams) rl_desc.getLayoutParams();
        layoutPar.height = h;
        rl_desc.setLayoutParams(layoutPar);
    }

    /**
     * The bass arc is square, 186/1136 of the screen height; on a 1920 px screen that is 314 by
     * 314 px, the same size as the virtualizer arc.
     */
    private void setBassViewHeight(){
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mBassSeekBar.getLayoutParams();
        int h = (int) (mHeight * (186 / DEFAULT_HEIGHT));
        layoutParam.height = h;
        layoutParam.width = h;
        mBassSeekBar.setLayoutParams(layoutParam);
    }

    private void setVirtualizerViewHeight(){
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mVirtualizerSeekBar.getLayoutParams();
        int h = (int) (mHeight * (186 / DEFAULT_HEIGHT));
        layoutParam.height = h;
        layoutParam.width = h;
        mVirtualizerSeekBar.setLayoutParams(layoutParam);
    }

    /**
     * 580/1136 of the screen height; on a 1920 px screen the equalizer view is 980 px tall.
     */
    private void setEqualizerViewHeight(){
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mEqualizerView.getLayoutParams();
        int height = (int) (mHeight * (580 / DEFAULT_HEIGHT));
        layoutParam.height = height;
        mEqualizerView.setLayoutParams(layoutParam);
    }

    /**
     * 125/1136 of the screen height; on a 1920 px screen the preset row is 211 px tall.
     */
    private void setChooseViewHeight(){
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mHorizontalChooseView.getLayoutParams();
        int height = (int) (mHeight * (125 / DEFAULT_HEIGHT));
        layoutParam.height = height;
        mHorizontalChooseView.setLayoutParams(layoutParam);
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    /**
     * With effect type 5 it mirrors the stored equalizer in the row and bands; otherwise it shows
     * the off preset and its bands and zeroes the controls, keeping the stored virtualizer
     * strength while the strength effect is open.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_UseAudioEffect() {
            int mode = UserManager.getAudioEffectMgr().getEffectType();
            if(mode == 5){
                mHorizontalChooseView.setCurrId(UserManager.getAudioEffectMgr().getEqualizer(), true);
                modifyEqView(UserManager.getAudioEffectMgr().getEqualizer());
            }else{
                mHorizontalChooseView.setCurrId(CLOSE_EQ_INDEX, false);
                modifyEqView(CLOSE_EQ_INDEX);
                boolean needResetVStrength = AudioEffectUtil.isOpenStrengthEffect();
                resetSetting(needResetVStrength);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so it stays registered across view
        // re-creation until onDestroy.
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logToDebugFile(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.audio_effect, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        // The equalizer settings are written to file once, when the fragment itself is destroyed.
        UserManager.getAudioEffectMgr().saveEQToFile();
    }

    @Override
    public void onDestroyView() {
        // Drops the button references; eqChooseListener's bounds check then ignores calls until
        // the next initEqChooseList refills the list.
        mEqList.clear();
        super.onDestroyView();
    }
}
