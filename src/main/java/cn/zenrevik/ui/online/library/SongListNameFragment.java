/*
 * Edits a song list's name, starting from the current name passed in the arguments, in an input
 * capped at 20 characters with a live "n/20" counter. Pressing the right title button closes at
 * once if the text is unchanged. Otherwise the text must pass the list manager's check and then
 * NameUtils.isValid, after which a rename notification carrying the new text is posted through
 * ObserverCenter and the screen closes. Each rejection shows a toast and leaves the screen open.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NameUtils;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.module.observer.SongListRenameObserver;

public class SongListNameFragment extends BaseFragment implements TextWatcher, KwTitleBar.OnRightClickListener{
    
    private EditText mSonglistName;
    
    private TextView mNameLength;
    
    /**
     * Original name from the arguments, kept so onRightClick can tell whether anything changed; it
     * stays null when there are no arguments.
     */
    private String name;

	public static SongListNameFragment newInstance(String songListName) {
		SongListNameFragment songList = new SongListNameFragment();
		Bundle bundle = new Bundle();
		bundle.putString("songListName", songListName);
		songList.setArguments(bundle);
		return songList;
	}
    
    @Override
	public void close() {
		// Both the back button and the done path end here, so the keyboard opened in onViewCreated
		// is always hidden before the fragment goes away.
		UIUtils.hideKeyboard(mSonglistName);
		super.close();
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.songlist_name, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwTitleBar title = (KwTitleBar) view.findViewById(R.id.songlist_name_title);
        title.setMainTitle("歌单名称");
        title.setRightTextBtn("完成");
        title.setRightListener(this);
        title.setBackListener(new KwTitleBar.OnBackClickListener() {
            
            @Override
            public void onBackStack() {
                close();
            }
        });
        mNameLength = view.findViewById(R.id.name_length);
        mSonglistName = view.findViewById(R.id.songlist_name);
        // The filter also applies to setText below, so a longer incoming name is cut to 20
        // characters, matching the "/20" counter.
        mSonglistName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The watcher is attached before the initial setText so the counter already shows the
        // starting name's length.
        mSonglistName.addTextChangedListener(this);
        Bundle bundle = getArguments();
        // The assignment inside the condition stores the argument even when it is empty. In that
        // case the field becomes an empty string and the input is left blank.
        if (bundle != null && !TextUtils.isEmpty(name = bundle.getString("songListName"))) {
        	mSonglistName.setText(name);
        }
        mSonglistName.requestFocus();
        // The field is focused first so the keyboard opens attached to it.
        UIUtils.showKeyboard(mSonglistName);
    }

    @Override
    public void onRightClick() {
    	// Unchanged text skips validation entirely. An empty original name with an untouched field
    	// therefore closes without the EMPTY toast.
    	if (mSonglistName.getText().toString().equals(name)) {
    		close();
    		return;
    	}
    	
    	// A name must pass two separate checks: the manager's enum result first, then
    	// NameUtils.isValid, whose failure has its own toast.
    	IListMgr.NameErrorType errType = UserManager.getListMgr().vaildListName(mSonglistName.getText().toString());
    	if(errType == IListMgr.NameErrorType.OK){
    		if(!NameUtils.isValid(mSonglistName.getText().toString())){
    			ToastUtils.showResToast(R.string.mine_create_list_tip);
    			return;
    		}
			ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLISTRENAME,
					new ObserverCenter.ObserverCallback<SongListRenameObserver>() {
						@Override
						public void call() {
							// The text is read when the callback runs, not when the button is
							// pressed.
							ob.reNameSuccess(mSonglistName.getText()
									.toString());
						}
					});
        	close();
        }else {
			// Each known error type gets its own message; any other non-OK value falls through to
			// the generic "invalid name" toast.
			if (errType == IListMgr.NameErrorType.EMPTY) {
				ToastUtils.showToast("名字为空");
			} else if (errType == IListMgr.NameErrorType.TOO_LONG) {
				ToastUtils.showToast("名字太长");
			} else if (errType == IListMgr.NameErrorType.ILLEGAL_CHAR) {
				ToastUtils.showToast("包含错误字符");
			} else if (errType == IListMgr.NameErrorType.EXISTS_NAME) {
				ToastUtils.showToast("歌单名已存在");
			} else {
				ToastUtils.showToast("名字不合法");
			}
        }
    
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is the length after the edit, e.g. typing "Rock" shows "4/20".
        mNameLength.setText(s.length() + "/20");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
