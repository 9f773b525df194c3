/*
 * Drives an on-screen music-volume panel with a seek bar that mirrors the STREAM_MUSIC level and a
 * switch that turns a volume boost on or off. Volume steps come in through adjustVolume, which
 * changes the system stream and pushes the new level into the seek bar. Seek bar changes forward
 * the level to the player controller and keep the panel visible. A single reusable timer hides the
 * panel after changes stop. The boost state is saved in ConfigStore and passed to the audio effect
 * manager, and it is switched off whenever the level drops below the stream maximum.
 */
package app.login.store;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.KwSeekBar;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.mod.playcontrol.HeadsetReceiver;
import cn.zenrevik.ixrovik.R;
import app.core.mod.manager.UserManager;

public class VolumeController {

    private View dialogView;
    private KwSeekBar volumeSeekBar;
    private ImageView switchIcon;
    private FrameLayout switchLayout;
    private FrameLayout.LayoutParams switchLayoutParams;

    private AudioManager audioManager;
    private int maxVolume;

    private RefreshTimer hideTimer;

    /**
     * True while the user drags the seek bar; updateProgress then ignores system-driven levels so
     * they do not move the thumb under the finger.
     */
    private boolean touchTracking = false;

    /**
     * Mirrors the switch position; setEnhanceEnabled compares against it to skip repeated UI
     * updates, saving and effect calls.
     */
    private boolean enhanceEnabled = false;

    public VolumeController(Activity activity){
        initViews(activity);
    }

    private void initViews(Activity activity){
        dialogView = activity.findViewById(R.id.volume_controller_dialog);
        final ImageView voiceIcon = (ImageView) dialogView.findViewById(R.id.voice_icon);
        volumeSeekBar = (KwSeekBar) dialogView.findViewById(R.id.main_volume);
        switchLayout = (FrameLayout) dialogView.findViewById(R.id.switch_fl);
        switchIcon = (ImageView) dialogView.findViewById(R.id.switch_bal);
        switchLayoutParams= (FrameLayout.LayoutParams) switchIcon.getLayoutParams();
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(seekBar == null)
                    return;
                int max = seekBar.getMax();
                if(max!=0){
                    // Scales the bar position to the stream range. Because initViews sets the bar
                    // max to maxVolume, this is the position itself: max 15 and progress 7 give
                    // volume 7.
                    int volume = progress *  maxVolume / max;
                    UserManager.getPlayController().setVolume(volume);
                    if(progress==0){
                        voiceIcon.setImageResource(R.drawable.tingshuweex_icon40_close_voice);
                    }else{
                        voiceIcon.setImageResource(R.drawable.tingshuweex_icon40_open_voice);
                    }
                    // The boost is only kept at full volume, so any lower position turns it off.
                    if(progress < maxVolume){
                        setEnhanceEnabled(false);
                    }
                }
                // Every change, including ones pushed by adjustVolume, restarts the hide
                // countdown.
                resetHideTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchTracking = false;
            }
        });

         audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
         if(audioManager!=null){
             maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
             int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
             volumeSeekBar.setProgress(curVolume);
             // With the bar max equal to the stream maximum, each bar position maps to exactly one
             // stream volume step.
             volumeSeekBar.setMax(maxVolume);
             // restore the saved boost state only at full volume without headset
             if(curVolume == maxVolume && !HeadsetReceiver.isHeadsetOn()){
                 boolean enhance = ConfigStore.getBoolean("", "volume_verb_state", false);
                 if(enhance){
                     setEnhanceEnabled(true);
                 }
             }
         }

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the boost on requires full volume, but a boost that is already on can
                // still be turned off below it.
                if(volumeSeekBar.getProgress() < maxVolume && !enhanceEnabled){
                    ToastUtils.show("不是最大音量，无法使用音量增量功能");
                    return;
                }
                // While a headset is plugged in, the switch does not change in either direction
                // and only a toast is shown.
                if(!HeadsetReceiver.isHeadsetOn()){
                    setEnhanceEnabled(!enhanceEnabled);
                }else{
                    ToastUtils.show("耳机模式下无法使用音量增强功能");
                }
            }
        });

    }

    private void hideDialog(){
        if(dialogView!=null){
            dialogView.setVisibility(View.GONE);
            cancelHideTimer();
        }
    }

    private void showDialog(){
        if(dialogView!=null){
            dialogView.setVisibility(View.VISIBLE);
            resetHideTimer();
        }
    }

    private void updateProgress(int progress){
        if(touchTracking){
            return;
        }
        showDialog();
        volumeSeekBar.setProgress(progress);
    }

    private void resetHideTimer(){
        if(hideTimer != null){
            hideTimer.stop();
        }else {
            hideTimer = new RefreshTimer(new RefreshTimer.TimerCallback() {
                @Override
                public void onTimer(RefreshTimer refreshTimer) {
                    hideDialog();
                }
            });
        }
        // The same timer instance is reused: any pending countdown is stopped and started again
        // with start(3000, 1), so the panel hides only after changes stop.
        hideTimer.start(3000, 1);
    }
    private void cancelHideTimer(){
        if(hideTimer != null){
            hideTimer.stop();
        }
    }

    public boolean isEnhanceEnabled(){
        return enhanceEnabled;
    }

    public void adjustVolume(boolean raised, boolean isPlayingAudio,Activity activity){
        if(audioManager==null){
            audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        }
        if(audioManager==null){
            return;
        }
        int adjustFlag = 0;
        // When nothing is playing the adjustment is made silently; during playback the system
        // volume UI is requested as well.
        if(!isPlayingAudio){
            adjustFlag = AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
        }else{
            adjustFlag = AudioManager.FLAG_SHOW_UI;
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                raised ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, adjustFlag);
        // Reads back the real level because the system clamps the step at both ends of the range.
        // updateProgress then shows the panel and moves the bar, which forwards the level to the
        // player.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        updateProgress(curVolume);
    }

    public void setEnhanceEnabled(boolean enhance){
        if(enhance == enhanceEnabled){
            return;
        }
        enhanceEnabled = enhance;
        // The switch thumb sits at the right edge when the boost is on and at the left edge when
        // it is off.
        if(enhanceEnabled) {
            switchLayout.setBackgroundResource(R.drawable.tingshuweex_equalize_open);
            switchLayoutParams.gravity = Gravity.RIGHT;
            switchIcon.setLayoutParams(switchLayoutParams);
        }else{
            switchLayout.setBackgroundResource(R.drawable.tingshuweex_equalize_close);
            switchLayoutParams.gravity = Gravity.LEFT;
            switchIcon.setLayoutParams(switchLayoutParams);
        }
        // Saved under the key that initViews reads, so the boost is restored on the next start if
        // the volume is at full and no headset is plugged in.
        ConfigStore.setBoolean("", "volume_verb_state", enhance, false);

        UserManager.getAudioEffectMgr().setMaxEnhance(enhance);
    }
}
