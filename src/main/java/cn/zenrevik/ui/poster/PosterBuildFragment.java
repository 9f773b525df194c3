/*
 * Builds the poster page from the song, background bitmap and lyric lines set through
 * initPosterFragment, filling a missing song or bitmap from UserManager when the view is created.
 * The page is a title bar above a FrameLayout, which holds the background cropped to fill and a
 * text column pinned to its bottom. That FrameLayout is kept in mPosterView. Saving renders it
 * into a new ARGB_8888 bitmap the size of its current layout, passes that to
 * DensityUtils.saveBitmapToGallery and reports the result by toast.
 */
package cn.zenrevik.ui.poster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of a lyrics poster: the chosen lines and the song name drawn over the background
 * picture. The title bar's right button saves the poster to the album.
 */
public class PosterBuildFragment extends BaseFragment {

    private Music mMusic;
    private Bitmap mBitmap;
    private final List<String> mSentences = new ArrayList<>();

    /** The poster area, drawn into a bitmap when saving. */
    private View mPosterView;

    /**
     * Song, background and lyric lines of the poster. Called before the view is created; what is
     * left null falls back to the playing song and its lyrics picture.
     */
    public void initPosterFragment(Music music, Bitmap bitmap, List<String> sentences) {
        mMusic = music;
        mBitmap = bitmap;
        // The list is cleared first, so a second call replaces the lines rather than adding to
        // them, and a null list leaves no lines. The caller's later changes to its own list are
        // not seen.
        mSentences.clear();
        if (sentences != null) {
            mSentences.addAll(sentences);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fallbacks run here, not in initPosterFragment, so they use whatever is playing when
        // the view is built. If they return null too, the song line is empty and the background
        // stays black.
        if (mMusic == null) {
            mMusic = UserManager.getPlayControl().getNowPlayingMusic();
        }
        if (mBitmap == null) {
            mBitmap = UserManager.getLyricsMgr().getHeadPic();
        }
        LinearLayout root = KwTitleBar.newPage(getActivity(), "歌词海报");
        // This relies on newPage putting the title bar as child 0. The poster is added after it.
        KwTitleBar titleBar = (KwTitleBar) root.getChildAt(0);
        titleBar.setRightTextBtn("保存");
        titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                savePoster();
            }
        });

        FrameLayout poster = new FrameLayout(getActivity());
        poster.setBackgroundColor(Color.BLACK);
        ImageView background = new ImageView(getActivity());
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mBitmap != null) {
            background.setImageBitmap(mBitmap);
        }
        poster.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout texts = new LinearLayout(getActivity());
        texts.setOrientation(LinearLayout.VERTICAL);
        // The same pixel value pads the text column and, halved with integer division, sets the
        // gap above the song line. If dip2px gives 45, the gap is 22.
        int padding = DensityUtils.dip2px(20);
        texts.setPadding(padding, padding, padding, padding);
        for (String sentence : mSentences) {
            TextView line = new TextView(getActivity());
            line.setText(sentence);
            line.setTextColor(Color.WHITE);
            line.setTextSize(18);
            // A black shadow, offset 1 px with radius 2, keeps the white text readable over light
            // parts of the picture.
            line.setShadowLayer(2, 1, 1, Color.BLACK);
            texts.addView(line);
        }
        TextView song = new TextView(getActivity());
        song.setText(getSongText());
        song.setTextColor(Color.WHITE);
        song.setTextSize(13);
        song.setShadowLayer(2, 1, 1, Color.BLACK);
        song.setPadding(0, padding / 2, 0, 0);
        texts.addView(song);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        poster.addView(texts, textParams);

        // Height 0 with weight 1 gives the poster all the height left under the title bar.
        root.addView(poster, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mPosterView = poster;
        return root;
    }

    /** "—— artist《name》", or only the part that is known. */
    private String getSongText() {
        // With no song the text is empty, but the TextView is still added, so its top padding
        // remains.
        if (mMusic == null) {
            return "";
        }
        // Artist "A" with name "B" gives "—— A《B》". With both empty only "—— " is left.
        StringBuilder sb = new StringBuilder("—— ");
        if (!TextUtils.isEmpty(mMusic.artist)) {
            sb.append(mMusic.artist);
        }
        if (!TextUtils.isEmpty(mMusic.name)) {
            sb.append("《").append(mMusic.name).append("》");
        }
        return sb.toString();
    }

    private void savePoster() {
        // Before layout the view has zero size, and Bitmap.createBitmap throws on zero width or
        // height. So nothing is saved and no toast is shown.
        if (mPosterView == null || mPosterView.getWidth() <= 0 || mPosterView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mPosterView.getWidth(), mPosterView.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the poster view and its children are drawn; the title bar is outside it.
        mPosterView.draw(new Canvas(bitmap));
        String path = DensityUtils.saveBitmapToGallery(getActivity(), bitmap);
        // Recycling here relies on saveBitmapToGallery having finished with the bitmap when it
        // returns.
        bitmap.recycle();
        // A null path counts as failure.
        ToastUtils.show(path != null ? "海报已保存到相册" : "保存失败");
    }
}
