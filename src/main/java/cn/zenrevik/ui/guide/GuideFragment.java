package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One page of the first-start guide: a full-screen picture, with an optional overlay at the
 * bottom. A tap on the last page goes on to the main screen; on other pages it goes to the page
 * listener (next page).
 */
public class GuideFragment extends Fragment implements View.OnClickListener {
    private static final String KEY_IMAGE = "image";
    private static final String KEY_LAST = "last";

    /** The intent the app was started with, handed on to the main screen. */
    protected Intent mIntent;
    /** This is the last page. */
    protected boolean mLast;
    private int mImageRes;
    private View.OnClickListener mPageClickListener;

    /** Makes a guide page of the given kind. */
    public static <T extends GuideFragment> T init(T fragment, int imageRes, boolean last, Intent intent,
                                                   View.OnClickListener pageClickListener) {
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, imageRes);
        args.putBoolean(KEY_LAST, last);
        GuideFragment page = fragment;
        page.setArguments(args);
        page.mIntent = intent;
        page.mPageClickListener = pageClickListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mImageRes = args.getInt(KEY_IMAGE);
            mLast = args.getBoolean(KEY_LAST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mImageRes != 0) {
            image.setImageResource(mImageRes);
        }
        image.setOnClickListener(this);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup bottom = onBottomCreateView(inflater, root);
        if (bottom != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
            root.addView(bottom, lp);
        }
        return root;
    }

    /** The overlay at the bottom of the page, or null for none. */
    public ViewGroup onBottomCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (mLast) {
            if (getActivity() == null) {
                return;
            }
            getActivity().setIntent(mIntent == null ? new Intent() : mIntent);
            GuideUtils.jump2MainActivity(getActivity());
        } else if (mPageClickListener != null) {
            mPageClickListener.onClick(v);
        }
    }
}
