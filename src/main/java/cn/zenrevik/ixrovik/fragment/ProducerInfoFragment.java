package cn.zenrevik.ixrovik.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * The information of an uploaded work (album): cover, name, reader ("主播"), original author and
 * introduction. The upload list opens it with a bundle holding "bid", "productorName",
 * "productorTalker", "productorIntro", "productorNovel" and "imageUrl"; the bundle is kept as the
 * fragment's arguments, so the page is rebuilt the same after a restart.
 */
@SuppressLint("ValidFragment")
public class ProducerInfoFragment extends BaseTitleFragment {

    public static final String KEY_BID = "bid";
    public static final String KEY_NAME = "productorName";
    public static final String KEY_TALKER = "productorTalker";
    public static final String KEY_INTRO = "productorIntro";
    public static final String KEY_NOVEL = "productorNovel";
    public static final String KEY_IMAGE = "imageUrl";

    public ProducerInfoFragment() {
    }

    public ProducerInfoFragment(Bundle info) {
        setArguments(info != null ? new Bundle(info) : new Bundle());
    }

    /** The album id of the work, empty when not given. */
    public String getBid() {
        return arg(KEY_BID);
    }

    @Override
    protected String getHeaderTitle() {
        return "作品信息";
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ixrovik_producer_info, null);
        ImageView cover = (ImageView) view.findViewById(R.id.producer_cover);
        TextView name = (TextView) view.findViewById(R.id.producer_name);
        TextView talker = (TextView) view.findViewById(R.id.producer_talker);
        TextView novel = (TextView) view.findViewById(R.id.producer_novel);
        TextView intro = (TextView) view.findViewById(R.id.producer_intro);

        String imageUrl = arg(KEY_IMAGE);
        if (cover != null && !TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadCover(imageUrl, cover);
        }
        setText(name, "", arg(KEY_NAME));
        setText(talker, "主播：", arg(KEY_TALKER));
        setText(novel, "原著：", arg(KEY_NOVEL));
        String introText = arg(KEY_INTRO);
        setText(intro, "简介：", TextUtils.isEmpty(introText) ? "暂无简介" : introText);
        return view;
    }

    private static void setText(TextView view, String label, String value) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    private String arg(String key) {
        Bundle args = getArguments();
        String value = args == null ? null : args.getString(key);
        return value == null ? "" : value;
    }
}
