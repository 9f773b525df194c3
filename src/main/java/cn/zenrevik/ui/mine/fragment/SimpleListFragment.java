/*
 * Shows a single music list with a title bar and an empty-state tip that depends on the list type.
 * newInstance stores a recent-play flag, which onCreate reads and initFootView uses to add a
 * footer that clears the list. User-created lists get an edit button that opens
 * CreateListFragment, which calls back through onCreateList with the new title. The list observer
 * is added in onCreateView and removed in onDestroyView, and Resume reloads the data each time.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.utils.MineUtility;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;

import java.util.List;

public class SimpleListFragment extends MineBaseFragment implements
		MineUtility.CreateListListener,KwTipView.OnButtonClickListener {
	private KwTitleBar mTitleBar;
	private RelativeLayout delete;
	private boolean isFromRecentPlay;
	private String mTitleStr;
	
	/**
	 * The flag goes into the arguments Bundle under "isFromRecent" because onCreate reads it back
	 * from there.
	 */
	public static SimpleListFragment  newInstance(boolean isfromRecent){
		SimpleListFragment mSimpleListFragment = new SimpleListFragment();
		Bundle args = new Bundle();
		args.putBoolean("isFromRecent", isfromRecent);
		mSimpleListFragment.setArguments(args);
		return mSimpleListFragment;
	}
	
	@Override
	public void Resume() {
		super.Resume();
		// Data is reloaded on every Resume. The delete footer is shown only when it exists, which
		// means a recent-play instance, and the adapter has at least one item.
		initMusicData();
		if(musicList != null){
			requestLocalState();
			if(musicAdapter != null && musicAdapter.getCount() > 0&&delete != null){
				delete.setVisibility(View.VISIBLE);
			}
		}
		// positionPlaying runs even when musicList is null.
		positionPlaying();
	}
	
	public String getTitleStr(){
		return mTitleStr;
	}
	
	@Override
	public void hideOtherView() {
		// With no list, the tip view keeps its default setup.
		if (musicList == null) {
			return;
		}
		// Favorite lists get text tips only. User-created and default lists get a scan button
		// handled by onTopButtonClick. Other types are left unchanged.
		if (musicList.getType() == ListType.LIST_MY_FAVORITE) {
			mKwTipView.setTopTextTip(R.string.mine_no_favorite);
			mKwTipView.setBottomTextTip(R.string.mine_no_favorite_findmore);
		} else if(musicList.getType() == ListType.LIST_USER_CREATE) {
			mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
			mKwTipView.setOnButtonClickListener(this);
		} else if (musicList.getType() == ListType.LIST_DEFAULT) {
			mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
			mKwTipView.setOnButtonClickListener(this);
		} 
	}
	
	@Override
	public void initFootView() {
		// Only the recent-play instance gets the footer, so delete stays null otherwise, and
		// Resume checks for that.
		if(!isFromRecentPlay) return;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recent_play_footer, null);
		musicListView.addFooterView(layout);
		delete = (RelativeLayout) layout.findViewById(R.id.recent_play_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KwDialog dialog = new KwDialog(getActivity(), 0);
				dialog.setTitle(R.string.clear_recent_musiclist);
				dialog.setOkBtn(R.string.clear, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The stored list is deleted by name only when musicList is a
						// MusicListInner. The refresh, reload and hiding of the button run either
						// way.
						if (musicList instanceof MusicListInner) {
							UserManager.getMusicManager().deleteMusic(musicList.getName());
						}
						 musicAdapter.notifyDataSetChanged();
						initMusicData();
						delete.setVisibility(View.GONE);
					}
				});
				dialog.setCancelBtn(R.string.cancel, null);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, isFromRecentPlay keeps its default of false.
		if(bundle != null) isFromRecentPlay = bundle.getBoolean("isFromRecent");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View simpleList = inflater.inflate(R.layout.fragment_mine_simplelist,container, false);
		// The title bar is set up only when musicList is already set, so mTitleStr and mTitleBar
		// stay null otherwise.
		if (musicList != null) {
			mTitleStr = musicList.getShowName();
			mTitleBar = (KwTitleBar) simpleList.findViewById(R.id.mine_header);
			mTitleBar.setMainTitle(mTitleStr).setBackListener(
					new KwTitleBar.OnBackClickListener() {
						@Override
						public void onBackStack() {
							FragmentNavigator.getInstance().popBackStack();
						}
					});
			if (musicList.getType() == ListType.LIST_USER_CREATE) {
				mTitleBar.setRightTextBtn("编辑");
				mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {

					@Override
					public void onRightClick() {
						// The current title is passed on, and this fragment is registered as
						// listener so a rename updates the title bar through onCreateList.
						CreateListFragment f = CreateListFragment.newInstance(mTitleStr);
						f.setCreateListListener(SimpleListFragment.this);
						FragmentNavigator.getInstance().navigateTo(f, new FragmentOptions.Builder().setEnterAnim(R.anim.slide_bottom_in).build());
					}
				});
			}
		}
		initMusicView(simpleList, false);
		initMusicData();
		// Registering here and removing in onDestroyView keeps one observer per created view.
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LIST, listObserver);
		return simpleList;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_LIST, listObserver);
	}
	
	@Override
	public void onCreateList(String title) {
		// This relies on mTitleBar, which is assigned only when musicList was non-null in
		// onCreateView.
		mTitleBar.setMainTitle(title);
	}
	
	@Override
	public void onTopButtonClick(View view) {
		// If no scan paths exist (null or empty), the user is sent to scanning. Otherwise
		// MusicSelectFragment opens for this list so songs can be picked.
		List<MusicListMem> listMem = UserManager.getPathManager().getPathView();
		if(listMem == null || listMem.size() == 0){
			MineUtility.naviToScan(musicList);
		}
		else{
			MusicSelectFragment musicSelect = new MusicSelectFragment();
			musicSelect.musicList = musicList;
			navigateToMainFragment(musicSelect, MusicSelectFragment.class.getName());
		}
	}

	@Override
	public void onBottomButtonClick(View view){
	}
}
