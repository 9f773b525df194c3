/*
 * Reads the old name from the arguments when the view is built, and that name sets both the title
 * and whether submit renames or creates. submit trims the typed name and closes without change if
 * it equals the old name. Otherwise it validates the name through the list manager and then
 * renames or inserts a user-created list. After a create, the songs from setAddMusics are added
 * only if setNeedAddMusics(true) was also called. The create listener then gets the final name and
 * the fragment closes, hiding the keyboard.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * Asks for the name of a new song list and creates it, adding the chosen songs when there are
 * some. Opened with an existing name it renames that list instead.
 */
public class CreateListFragment extends BaseFragment {
    private static final String KEY_OLD_NAME = "oldName";
    /**
     * Enforced by an input filter, so typing stops at 20 characters; the hint shows the same
     * number.
     */
    private static final int MAX_NAME_LENGTH = 20;

    /** The songs come from a batch screen, which is left after they are added. */
    public boolean isBatch;

    private EditText mNameEdit;
    private String mOldName;
    private List<Music> mAddMusics;
    private boolean mNeedAddMusics;
    private MineUtility.CreateListListener mCreateListListener;

    /** @param oldName the list to rename, or "" to create a new one */
    public static CreateListFragment newInstance(String oldName) {
        CreateListFragment fragment = new CreateListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_OLD_NAME, oldName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAddMusics(List<Music> musics) {
        // Keeps its own copy, so later changes to the caller's list do not change the songs to
        // add.
        mAddMusics = musics == null ? null : new ArrayList<Music>(musics);
    }

    public void setNeedAddMusics(boolean needAddMusics) {
        mNeedAddMusics = needAddMusics;
    }

    public void setCreateListListener(MineUtility.CreateListListener listener) {
        mCreateListListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.songlist_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments give a null old name, which is treated like "" and means create.
        mOldName = args == null ? null : args.getString(KEY_OLD_NAME);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.songlist_name_title);
        titleBar.setMainTitle(TextUtils.isEmpty(mOldName) ? "新建歌单" : "修改歌单名");
        titleBar.setRightTextBtn("完成");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        });
        titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                submit();
            }
        });
        TextView lengthView = (TextView) view.findViewById(R.id.name_length);
        if (lengthView != null) {
            lengthView.setText("最多" + MAX_NAME_LENGTH + "个字");
        }
        mNameEdit = (EditText) view.findViewById(R.id.songlist_name);
        mNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        if (!TextUtils.isEmpty(mOldName)) {
            mNameEdit.setText(mOldName);
            // Places the caret after the old name so the user can edit it at once.
            mNameEdit.setSelection(mOldName.length());
        }
        mNameEdit.requestFocus();
        UIUtils.showKeyboard(mNameEdit);
    }

    @Override
    public void close() {
        if (mNameEdit != null) {
            UIUtils.hideKeyboard(mNameEdit);
        }
        super.close();
    }

    private void submit() {
        // Trims the input, so "  Rock " is checked and saved as "Rock".
        final String name = mNameEdit.getText().toString().trim();
        // Renaming to the same name just closes, before validation, which could otherwise reject
        // the name as already taken.
        if (!TextUtils.isEmpty(mOldName) && name.equals(mOldName)) {
            close();
            return;
        }
        IListMgr listMgr = UserManager.getListMgr();
        // Both rename and create are validated; on any error a toast explains it and the screen
        // stays open.
        IListMgr.NameErrorType error = listMgr.vaildListName(name);
        if (error != IListMgr.NameErrorType.OK) {
            MineUtility.showNameErrorToast(error, name);
            return;
        }
        if (!TextUtils.isEmpty(mOldName)) {
            // A failed rename keeps the screen open and does not call the create listener.
            if (!listMgr.changeListName(mOldName, name)) {
                ToastUtils.show("修改失败");
                return;
            }
            notifyCreated(name);
            close();
            return;
        }
        // An empty result means the insert failed; on success the returned name, not the typed
        // one, is what songs are added to and what the listener gets.
        String created = listMgr.insertList(ListType.LIST_USER_CREATE, name);
        if (TextUtils.isEmpty(created)) {
            ToastUtils.show("创建歌单失败");
            return;
        }
        // Songs are added only when they were requested and the list is non-empty; otherwise a
        // plain success toast is shown.
        if (mNeedAddMusics && mAddMusics != null && !mAddMusics.isEmpty()) {
            MineUtility.AddToListListener listener = null;
            // From a batch screen the callback leaves the screen once the songs are added;
            // otherwise no callback is passed.
            if (isBatch) {
                listener = new MineUtility.AddToListListener() {
                    @Override
                    public void onAddToList(String listName) {
                        FragmentNavigator.getInstance().goBack();
                    }
                };
            }
            MusicChargeManager.getInstance().addToList(created, mAddMusics, listener);
        } else {
            ToastUtils.show("歌单创建成功");
        }
        // The listener is told and the fragment closes right after the add is started, without
        // waiting for the add callback.
        notifyCreated(created);
        close();
    }

    private void notifyCreated(String name) {
        if (mCreateListListener != null) {
            mCreateListListener.onCreateList(name);
        }
    }
}
