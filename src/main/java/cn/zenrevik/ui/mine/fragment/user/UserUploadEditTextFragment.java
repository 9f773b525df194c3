/*
 * Single-field editor page for one upload field, picked by an integer edit type passed in the
 * arguments. onCreate reads the type and the starting text, then chooses a hint and a maximum
 * length. onCreateContentView binds the views and wires up the input. While the user types, a
 * watcher updates the count label and the clear button. For album and singer types it also fetches
 * suggestions over the network and shows them in a list that takes the counter's place. The right
 * title button passes the trimmed text and its type to the registered listener and then navigates
 * back.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTitleBar;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUploadEditTextFragment extends KSingLocalFragment {
    private static final String TAG = "UserUploadEditTextFragment";
    /**
     * Created on the first non-empty suggestion result and reused for every later result.
     */
    private AssociateAdapter adapter;

    /**
     * Stores itself as the row view's tag, so getView can fetch it back from a recycled row.
     */
    class ViewHolder {
        public TextView tip;

        public ViewHolder(View v) {
            tip = v.findViewById(R.id.search_main_tip_list_item_text);
            v.setTag(this);
        }
    }
    /**
     * The edit types run from 0 to 7 with no gaps. getInstance rejects a value by comparing it
     * with the first and last constants, so a new type must extend this range and the bound check.
     */
    public static final int SONG_INFO_EDIT_NAME = 0;  // 编辑歌曲名
    public static final int SONG_INFO_EDIT_SINGER = 1; // 编辑歌手名
    public static final int SONG_INFO_EDIT_ALBUM = 2;  // 编辑专辑名

    public static final int ABLUM_EDIT_NAME = 3;   // 编辑专辑名字
    public static final int ABLUM_EDIT_SINGER = 4;  // 编辑专辑歌手名
    public static final int ABLUM_EDIT_COMPANY = 5; // 编辑专辑公司
    public static final int ABLUM_EDIT_BRIEF = 6;  // 编辑专辑简介

    public static final int APPLY_CONTRIBUTOR_ID_CARD = 7;  // 申请成为贡献者的身份证号发送

    public static final String EDIT_TYPE = "edit_type";

    /**
     * Stays -1 until onCreate reads the argument. A missing argument also leaves -1, which matches
     * no case in the switches.
     */
    private int editType = -1;
    private EditText editText;
    private TextView lengthData;
    /**
     * Placed into the field before the watcher is attached, so it never triggers a suggestion
     * request.
     */
    private String originalStr = "";

    /**
     * initEditType replaces this for each known type. It stays 20 only when the type matches no
     * case.
     */
    private int totalCount = 20;      // 默认文本最大长度
    private View clear;
    private ListView associateLv;
    private String searchUrl = null;

    private OnTextChangeListener onTextChangeListener;
    /**
     * One-shot flag. It is set when a suggestion is picked, so the setText that follows does not
     * start another lookup for the chosen text.
     */
    private boolean isChooseed;
    private String hintText = "请填写";

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs on every edit once the watcher is attached, including programmatic setText. The
        // counter is always updated. The lookup is skipped exactly once after a selection, and the
        // flag is cleared at that point.
        @Override
        public void afterTextChanged(Editable s) {
            notifyTextLengthChanged(s.length());
            if (!isChooseed) {
                requestAssociatedTips(s);
            } else {
                isChooseed = false;
            }
        }
    };

    private void findViews(View contentView) {
        editText = contentView.findViewById(R.id.edit_text_et);
        lengthData = contentView.findViewById(R.id.edit_text_length_data);
        clear = contentView.findViewById(R.id.edit_text_clear);
        associateLv = contentView.findViewById(R.id.edit_text_associate_lv);
    }

    /**
     * Album edits (types 3 and 2) use the album lookup and singer edits (types 4 and 1) use the
     * artist lookup. Song name, company, brief and ID card types get null, which makes
     * requestAssociatedTips return without a request.
     */
    private String getAssociateTipsUrl(Editable s) {
        String result = null;
        switch (editType) {
            case ABLUM_EDIT_NAME:    // 编辑专辑名字(联想专辑) 编辑歌曲专辑名(联想专辑)
            case SONG_INFO_EDIT_ALBUM:
                result = UrlManager.getLikeAlbumUrl(s.toString());
                break;
            case ABLUM_EDIT_SINGER: // 编辑专辑歌手名(联想歌手名)
            case SONG_INFO_EDIT_SINGER: // 编辑歌曲歌手名(联想歌手名)
                result = UrlManager.getLikeArtistUrl(s.toString());
                break;
        }
        return result;
    }

    /**
     * Factory that must be used to create the page, because onCreate reads getArguments without a
     * null check. For example, type 8 or -1 is logged and then rejected with
     * IllegalArgumentException.
     */
    public static UserUploadEditTextFragment getInstance(int type, String title, String originalStr) {
        if (type > APPLY_CONTRIBUTOR_ID_CARD || type < SONG_INFO_EDIT_NAME) {
            AppLogger.logToDebugFile(TAG, "unknown type, please check the in para!");
            throw new IllegalArgumentException("unknown type, please check the in para!");
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt(EDIT_TYPE, type);
        bundle.putString("originalStr", originalStr);
        UserUploadEditTextFragment contribution = new UserUploadEditTextFragment();
        contribution.setArguments(bundle);
        return contribution;
    }

    /**
     * Sets the hint and the character limit per type. For example, the ID card type gets the hint
     * "身份证号" and a limit of 18, and the album brief gets 500.
     */
    private void initEditType() {
        switch (editType) {
            case SONG_INFO_EDIT_NAME:
                this.hintText = "歌曲名称";
                this.totalCount = 50;
                break;
            case SONG_INFO_EDIT_SINGER:
                this.hintText = "歌手名";
                this.totalCount = 30;
                break;
            case SONG_INFO_EDIT_ALBUM:
                this.hintText = "专辑名";
                this.totalCount = 50;
                break;
            case ABLUM_EDIT_NAME:
                this.hintText = "专辑名";
                this.totalCount = 50;
                break;
            case ABLUM_EDIT_SINGER:
                this.totalCount = 30;
                this.hintText = "歌手名";
                break;
            case ABLUM_EDIT_COMPANY:
                this.totalCount = 30;
                this.hintText = "发行公司";
                break;
            case ABLUM_EDIT_BRIEF:
                this.totalCount = 500;
                this.hintText = "专辑简介";
                break;
            case APPLY_CONTRIBUTOR_ID_CARD:
                this.hintText = "身份证号";
                this.totalCount = 18;
                break;
        }
    }

    /**
     * Order matters here. The filter is set before the text, so an original string longer than the
     * limit is cut to totalCount characters. The text is set before the watcher is added, so the
     * counter is refreshed explicitly afterwards.
     */
    private void initUIStaff() {
        if (editType == APPLY_CONTRIBUTOR_ID_CARD) {
            // Replaces the field's input type for the ID card type only. All other types keep the
            // layout's input type.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        }
        lengthData.setText(getLengthData());
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(totalCount)};
        editText.setFilters(inputFilters);
        editText.setText(originalStr);
        editText.setHint(hintText);
        editText.addTextChangedListener(mTextWatcher);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the watcher, so the counter drops to 0 and the clear button hides.
                editText.setText("");
            }
        });
        notifyTextLengthChanged(editText.getText().length());
        editText.requestFocus();
        // Any change of scroll state in the suggestion list, start or stop, hides the keyboard.
        associateLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                KeyboardUtils.hideKeyboard(getActivity()); // 如果当前键盘弹出,隐藏键盘
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        KeyboardUtils.showKeyboard(getActivity()); //显示键盘
    }

    /**
     * Null or empty data covers failures, a non-1 status and an empty match list. Any of these
     * hides the list and shows the counter again. The list and the counter are always shown one at
     * a time.
     */
    private void notifyGetAssociateTips(ArrayList<String> data) {
        if (data == null || data.isEmpty()) {
            associateLv.setVisibility(View.GONE);
            lengthData.setVisibility(View.VISIBLE);
            return;
        }
        if (adapter != null) {
            adapter.refreshData(data);
            associateLv.setVisibility(View.VISIBLE);
            lengthData.setVisibility(View.GONE);
        } else {
            // The first results create the adapter and its click listener. Later results go
            // through refreshData, so the listener is registered only once.
            adapter = new AssociateAdapter(data);
            associateLv.setVisibility(View.VISIBLE);
            associateLv.setAdapter(adapter);
            associateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The flag must be set before setText so the watcher skips the lookup. The
                    // cursor then moves to the end of the chosen text.
                    isChooseed = true;
                    editText.setText(adapter.getItem(i));
                    editText.setSelection(editText.getText().length());
                    associateLv.setVisibility(View.GONE);
                    lengthData.setVisibility(View.VISIBLE);
                }
            });
            lengthData.setVisibility(View.GONE);
        }
    }

    /**
     * For example, length 5 with limit 30 shows "5/30" and makes the clear button visible. Length
     * 0 makes the button INVISIBLE, so it keeps its layout space.
     */
    private void notifyTextLengthChanged(int length) {
        this.lengthData.setText(String.format("%d/%d", length, totalCount));
        if (length <= 0) {
            this.clear.setVisibility(View.INVISIBLE);
        } else {
            if (this.clear.getVisibility() != View.VISIBLE) {
                this.clear.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestAssociatedTips(Editable s) {
        String associateTipsUrl = getAssociateTipsUrl(s);
        if (associateTipsUrl == null) {
            return;
        }
        // A response needs status 1 and a "data" array of strings to show suggestions. Any other
        // status, malformed JSON or a network failure calls notifyGetAssociateTips(null) and hides
        // the list.
        SimpleNetworkUtil.request(associateTipsUrl, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONArray dataJson = jsonObject.getJSONArray("data");
                        ArrayList<String> associatedTips = new ArrayList<>(dataJson.length());
                        for (int i = 0; i < dataJson.length(); i++) {
                            associatedTips.add(dataJson.getString(i));
                        }
                        notifyGetAssociateTips(associatedTips);
                    } else {
                        notifyGetAssociateTips(null);
                    }
                } catch (JSONException e) {
                    notifyGetAssociateTips(null);
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState state) {
                notifyGetAssociateTips(null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        int editType = arguments.getInt(EDIT_TYPE, -1);
        String originalStr = arguments.getString("originalStr");
        this.editType = editType;
        this.originalStr = originalStr;
        initEditType();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object content) {
        View contentView = inflater.inflate(R.layout.user_upload_edit_text_fragment, container, false);
        findViews(contentView);
        initUIStaff();
        return contentView;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar titleBar = (KwTitleBar) titleView;
        titleBar.setMainTitle(mTitleName).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        titleBar.setRightTextBtn("完成").setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The listener is optional. If one is registered it gets the edit type and the
                // trimmed text. The page navigates back either way.
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(editType, editText.getText().toString().trim());
                }
                FragmentNavigator.getInstance().back();
            }
        });
        return titleView;
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.hideKeyboard(getActivity()); // 如果当前键盘弹出,隐藏键盘
        // Detaches the watcher so later text changes on the field no longer update the counter or
        // request suggestions.
        editText.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChange(int type, String text);
    }

    private class AssociateAdapter extends BaseAdapter {
        List<String> data;

        public AssociateAdapter(ArrayList<String> data) {
            // Copies the incoming list into its own list. refreshData likewise clears and refills
            // that copy before redrawing.
            this.data = new ArrayList<>();
            this.data.addAll(data);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.search_main_tip_list_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tip.setText(getItem(position));
            return convertView;
        }

        public void refreshData(ArrayList<String> taglist) {
            data.clear();
            data.addAll(taglist);
            notifyDataSetChanged();
        }
    }

    private CharSequence getLengthData() {
        return "12/20";
    }
}
