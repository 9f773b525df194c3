/*
 * Shows the four audio effects in a grid and toggles one on tap. The tap updates the adapter's
 * selection, stores the effect type in the user's audio-effect manager, and broadcasts a
 * UseAudioEffect notification on three observer channels. The fragment also watches the
 * play-control channel, and clears its grid selection whenever the stored type becomes 0 or 5. The
 * observer is attached in onCreate and detached in onDestroy. The initial selection is read from
 * the stored type in onCreateView.
 */
package cn.zenrevik.ui.audioeffect;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.audioeffect.utils.AudioEffectUtil;
import cn.zenrevik.ui.fragment.BaseFragment;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.listener.PlayControlListener;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

public class AudioEffectEntryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = "AudioEffectEntryFragment";
	
	private GridView audioEffectList = null;
	private AudioEffectEntryAdapter adapter = null;
	
    /**
     * The grid selection is cleared only for types 0 and 5. Types 1–4 leave it as set by the tap
     * that caused the notification.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

		@Override
		public void IPlayControlObserver_UseAudioEffect() {
			int curEffectType = UserManager.getAudioEffectMgr().getEffectType();	
			switch(curEffectType) {
			
			case 0:
			case 5:
				{
					adapter.setSelIndex(-1);
					adapter.notifyDataSetChanged();				
				}
				break;
			
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Sends UseAudioEffect to the PLAYCONTROL, CDCONTROL and TINGSHUCONTROL channels. The
	 * PLAYCONTROL notice also reaches this fragment's own observer.
	 */
	private void notifyChangeEffect() {
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PLAYCONTROL,
			    new ObserverCenter.ObserverCallback<PlayControlListener>() {
	
			    @Override
			        public void call() {
			            ob.IPlayControlObserver_UseAudioEffect();
			        }
			    });
		
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_CDCONTROL,
			    new ObserverCenter.ObserverCallback<PlayControlListener>() {
	
			    @Override
			        public void call() {
			            ob.IPlayControlObserver_UseAudioEffect();
			        }
			    });
		
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TINGSHUCONTROL,
			    new ObserverCenter.ObserverCallback<PlayControlListener>() {
	
			    @Override
			        public void call() {
			            ob.IPlayControlObserver_UseAudioEffect();
			        }
			    });
	}
	
	/**
	 * bSel means the tapped entry was already selected, so the stored type becomes 0 (off);
	 * otherwise it becomes the entry's type. E.g. tapping unselected bass stores 2.
	 */
	private void setEffect(int type, boolean bSel) {
		AudioEffectUtil.checkStrengthEffect();
		
		switch(type) {
			case 1:
				{
					UserManager.getAudioEffectMgr().setEffectType(bSel ? 0 : 1);
					notifyChangeEffect();
				}
				break;
				
			case 2:
				{
					UserManager.getAudioEffectMgr().setEffectType(bSel ? 0 : 2);
					notifyChangeEffect();				
				}
				break;
	
			case 3:
				{
					UserManager.getAudioEffectMgr().setEffectType(bSel ? 0 : 3);
					notifyChangeEffect();				
				}
				break;
	
			case 4:
				{
					// Without virtualizer support the stored type is left unchanged and no
					// notification is sent; only a toast is shown.
					if (DisplayUtils.isVirtualizerSupported()) {
						UserManager.getAudioEffectMgr().setEffectType(bSel ? 0 : 4);
						notifyChangeEffect();
					}
					else {
						ToastUtils.show("您的手机不支持此功能");
					}
				}
				break;
				
			default:
				break;
		}
	}

	@Override
	public boolean isNeedSwipeBack() {
		return false;
	}
	
	@Override
	public boolean isNeedSkin() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must stay paired with the detach in onDestroy, so the observer is not left registered
        // after the fragment is gone.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL,
        		this.playControlObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.audio_effect_entry, null);
		audioEffectList = (GridView) view.findViewById(R.id.audio_effect_entry);
		audioEffectList.setOnItemClickListener(this);
		
		adapter = new AudioEffectEntryAdapter();
		int curEffectType = UserManager.getAudioEffectMgr().getEffectType();
		// Only types 1–4 preselect an entry; 0, 5 or any other value leave the grid unselected.
		switch(curEffectType) {
		case 1:
		case 2:
		case 3:
		case 4:
			adapter.setSelectType(curEffectType);
			break;
		}
		audioEffectList.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Tapping the selected entry deselects it; any other tap moves the selection there. E.g.
		// with selIndex 1, tapping position 1 sets -1 and calls setEffect(2, true), storing 0.
		boolean bSel = (position == adapter.getSelIndex());
		adapter.setSelIndex(bSel ? -1 : position);
		adapter.notifyDataSetChanged();
		AudioEffectEntryItem item = (AudioEffectEntryItem) adapter.getItem(position);
		if (item != null) {
			setEffect(item.itemType, bSel);
			
			if(!bSel){
				// The selection animation is a frame animation set as the image's background; it
				// is stopped first if running, so each tap restarts it.
				ImageView view=(ImageView)itemView.findViewById(R.id.effect_image);
				view.setBackgroundResource(R.drawable.audioeffect_select);
				AnimationDrawable frameAnim = (AnimationDrawable)view.getBackground();
				if (frameAnim.isRunning()) {
					frameAnim.stop();
				}
				frameAnim.start();
			}
		}
	}
}
