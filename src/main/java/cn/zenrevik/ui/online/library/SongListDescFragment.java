/*
 * Edits a song-list description. newInstance passes the current text as an argument, and
 * onViewCreated fills the field, caps it at 300 characters, shows a live n/300 counter and opens
 * the keyboard. The title bar's right button sends the text to OBSERVER_SONGLISTDESC observers and
 * closes; back and close both hide the keyboard first.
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

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import app.core.module.observer.SongDescListener;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

public class SongListDescFragment extends BaseFragment implements TextWatcher,
        KwTitleBar.OnRightClickListener {
    private EditText mSonglistDesc;
    private TextView mDescLength;

    public static SongListDescFragment newInstance(String desc) {
        SongListDescFragment frg = new SongListDescFragment();
        Bundle data = new Bundle();
        data.putString("songListDesc", desc);
        frg.setArguments(data);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.songlist_desc, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwTitleBar tb = (KwTitleBar) view.findViewById(R.id.songlist_desc_title);
        tb.setMainTitle("");
        tb.setRightTextBtn("");
        tb.setRightListener(this);
        tb.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                UIUtils.hideKeyboard(mSonglistDesc);
                close();
            }
        });
        mDescLength = (TextView) view.findViewById(R.id.desc_length);
        mSonglistDesc = (EditText) view.findViewById(R.id.songlist_desc);
        // The length filter also applies to pasted text and to setText below, so the counter never
        // shows more than 300/300.
        mSonglistDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        // The listener is attached before the initial setText, so the counter already reflects the
        // passed-in description.
        mSonglistDesc.addTextChangedListener(this);

        Bundle data = getArguments();
        if (data != null) {
            String desc = data.getString("songListDesc");
            if (!TextUtils.isEmpty(desc)) {
                mSonglistDesc.setText(desc);
            }
        }
        mSonglistDesc.requestFocus();
        UIUtils.showKeyboard(mSonglistDesc);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts characters in the current text, e.g. 12 characters show "12/300".
        mDescLength.setText(s.length() + "/300");
    }

    @Override
    public void onRightClick() {
        // Each registered SongDescListener receives the field's text as it is when the callback
        // runs.
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLISTDESC,
                new ObserverCenter.ObserverCallback<SongDescListener>() {

                    @Override
                    public void call() {
                        ob.descSuccess(mSonglistDesc.getText().toString());
                    }

                });
        close();
    }

    @Override
    public void close() {
        UIUtils.hideKeyboard(mSonglistDesc);
        super.close();
    }
}
