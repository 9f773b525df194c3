package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.uilib.UIUtils;
import cn.zenrevik.mod.nowplay.similar.TagLayout;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentImage;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.widget.ninebox.NineBlockBoxView;
import cn.zenrevik.ixrovik.utils.playcontrol.PlayControlManager;
import cn.zenrevik.ixrovik.utils.playcontrol.PlayStateImageView;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import app.user.social.CountFormatter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class TextImageProvider extends com.chad.library.adapter.base.provider.BaseItemProvider<SquareItem, BaseViewHolder> {

    /**
     * Created in the constructor and never reassigned, so the null checks below always pass after
     * construction.
     */
    private MomentItemBinder binder;
    private PsrcInfo statContext;
    /**
     * Shared by book and chapter covers: default_album as placeholder and error image, with 8dp
     * rounded corners.
     */
    private ImageOptions2 coverOptions = new ImageOptions2.ImageOptionsBuilder()
            .setPlaceholder(R.drawable.default_album)
            .setErrorImage(R.drawable.default_album)
            .setCornerRadius(UIUtils.dip2px(8))
            .build();

    public TextImageProvider(PsrcInfo statContext) {
        // The context is wrapped first and the wrapped value is given to the binder, so both
        // report under the same parent.
        this.statContext = PsrcUtils.create(statContext,"");
        binder = new MomentItemBinder(this.statContext);
    }

    @Override
    public int viewType() {
        return 1003;
    }

    @Override
    public int layout() {
        return R.layout.item_square_text_image;
    }

    @Override
    public void convert(BaseViewHolder helper, SquareItem item, final int position) {
        final MomentItem moment = (MomentItem) item;

        binder.bindItem(helper, moment, position);

        /* 绑定图片 */
        List<MomentImage> images = moment.getImages();
        NineBlockBoxView nineBlockBoxView = helper.getView(R.id.nineBlockBoxView);
        // A null or empty image list hides the grid.
        if (images != null && !images.isEmpty()) {
            nineBlockBoxView.setVisibility(View.VISIBLE);
            nineBlockBoxView.setImageList(images);
        } else {
            nineBlockBoxView.setVisibility(View.GONE);
        }

        BookBean book = moment.getBook();
        ChapterBean chapterBean = moment.getChapter();

        if (book != null) {
            // Shows only the album card: the music layout is passed false and the album layout
            // true.
            helper.setGone(R.id.layout_music, false);
            helper.setGone(R.id.layout_album, true);

            //专辑
            SimpleDraweeView ivAlbumHead = helper.getView(R.id.iv_album_head);
            ImageLoader.getInstance().display(ivAlbumHead, book.coverUrl, coverOptions);

            //专辑名
            helper.setText(R.id.tv_album_name, book.name);

            //rating 标签
            RatingBar ratingBar = helper.getView(R.id.rating_bar);
            TextView tvRating = helper.getView(R.id.tv_rating);
            TagLayout tagLayout = helper.getView(R.id.tagLayout);

            //设置标签内容
            if (book.rating > 0) {
                ratingBar.setVisibility(View.VISIBLE);
                tvRating.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.GONE);
                ratingBar.setProgress((int) (book.rating * 100));
                tvRating.setText(String.valueOf(book.rating));
            } else if (book.tags != null){
                ratingBar.setVisibility(View.GONE);
                tvRating.setVisibility(View.GONE);
                tagLayout.setVisibility(View.VISIBLE);
                tagLayout.setTagList(book.tags);
            }else{
                ratingBar.setVisibility(View.GONE);
                tvRating.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
            }

            helper.setText(R.id.tv_album_listen_count, CountFormatter.formatCount(book.listenCount));
            // The total count is shown as a plain number, unlike the listen count, which goes
            // through CountFormatter.
            helper.setText(R.id.tv_album_total, book.totalCount + "");

            //设置点击监听
            helper.getView(R.id.layout_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking path is statContext, then a moment node at this position, then an
                    // album node added with create.
                    PsrcInfo moreStatInfo = PsrcUtils.child(
                            statContext,
                            DTypeConstant.momentType(moment.getId()), position);

                    moreStatInfo = PsrcUtils.create(moreStatInfo,DTypeConstant.albumType(book.id));

                    Album album = new Album();
                    album.setId(book.id);
                    LoginHelper.openAlbum(album,moreStatInfo);

                    StatReporter.reportClick("", book.id, 2, moreStatInfo);
                }
            });
        } else if(chapterBean != null){

            // Shows only the music card, the mirror of the book branch.
            helper.setGone(R.id.layout_music, true);
            helper.setGone(R.id.layout_album, false);

            //单曲
            SimpleDraweeView musicHead = helper.getView(R.id.iv_music_head);
            ImageLoader.getInstance().display(musicHead, chapterBean.coverUrl, coverOptions);

            //专辑名
            helper.setText(R.id.tv_music_album_name, chapterBean.albumName);

            //集号
            helper.setText(R.id.tv_music_track, "" + chapterBean.trackNo + "");

            //节目名称
            helper.setText(R.id.tv_music_name, chapterBean.name);

            PlayStateImageView playStateImageView = helper.getView(R.id.iv_music_play);
            playStateImageView
                    .setOnButtonClickListener(new PlayStateImageView.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the same moment path with a music node, then launches the
                            // play URI under it.
                            PsrcInfo moreStatInfo = PsrcUtils.child(statContext,
                                    DTypeConstant.momentType(moment.getId()),position);
                            moreStatInfo = PsrcUtils.create(moreStatInfo,DTypeConstant.musicType(chapterBean.musicId));
                            String uri = buildPlayUri(chapterBean, moreStatInfo);

                            PlayLauncher.launch(uri,moreStatInfo);
                        }
                    });

            //设置点击监听
            helper.getView(R.id.layout_music).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PsrcInfo moreStatInfo  = PsrcUtils.child(statContext,DTypeConstant.momentType(moment.getId()),position);

                    // The chapter body opens the chapter's album, not the chapter, and reports the
                    // album id.
                    moreStatInfo = PsrcUtils.create(moreStatInfo,DTypeConstant.albumType(chapterBean.albumId));
                    Album album = new Album();
                    album.setId(chapterBean.albumId);
                    LoginHelper.openAlbum(album,moreStatInfo);
                    StatReporter.reportClick("", chapterBean.albumId, 2, moreStatInfo);
                }
            });

            //事件监听
            PlayControlManager.getInstance().bindState(
                    chapterBean.musicId, playStateImageView);
        } else {
            // With neither book nor chapter, both cards are hidden.
            helper.setGone(R.id.layout_music, false);
            helper.setGone(R.id.layout_album, false);
        }
    }

    private String buildPlayUri(ChapterBean musicBean, PsrcInfo psrcInfo) {
        String url = "kwbook://play";

        int sortValue = IxrovikDbManager.getInstance().getAlbumSortValue(musicBean.albumId, "sort_type");

        url += "?module=music&albumId=" + musicBean.albumId
                + "&musicId=" + musicBean.musicId
                + "&sortby=" + sortValue + "&openPlayPage=1&startPos=0"
                + "&lcn=" + PsrcUtils.getLocation(psrcInfo).getLcn()
                + "&libPath=" + PsrcUtils.getLocation(psrcInfo).getLibPath();

        return url;
    }

    /**
     * Refreshes only the like icon and count through the binder, without rebinding the row.
     */
    public void bindLike(final BaseViewHolder helper, final MomentItem item) {

        if (binder != null) {
            binder.bindLikeState(helper, item);
        }
    }

    /**
     * Forwards to the binder; only rows bound afterwards change.
     */
    public void setSimpleMode(boolean isSimple) {
        if (binder != null) {
            binder.setSimpleMode(isSimple);
        }
    }

    /**
     * Returns this so it can be chained onto construction.
     */
    public TextImageProvider setShowFooter(boolean isShow) {
        if (binder != null) {
            binder.setShowFooter(isShow);
        }
        return this;
    }
}
