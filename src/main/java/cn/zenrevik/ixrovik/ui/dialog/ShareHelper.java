/*
 * Shares a book or a book list to social apps through one shared helper. shareBook and
 * shareBookMenu build a ShareBean, then go through WifiLimitHelper's dialog, whose callback opens
 * a grid chooser of share targets. Picking a target closes the chooser, and shareTo appends a
 * source parameter to the URL, calls the matching platform's share API and logs a share event. The
 * bean and the adapter are shared fields, so shareTo depends on showShareChooser having set the
 * adapter and on the latest share call having set the bean.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.BookMenuBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.bean.ShareBean;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.share.ShareAppAdapter;
import cn.zenrevik.ui.share.SinaWeiboShareUtil;
import cn.zenrevik.ui.share.TencentFriendEntry;
import cn.zenrevik.ui.share.TencentQzoneEntry;

/**
 * 分享帮助类
 */

public class ShareHelper {
    /**
     * Replaced by each shareBook or shareBookMenu call; shareTo appends to its url in place.
     */
    private ShareBean shareBean;
    /**
     * Created in showShareChooser; shareTo uses it to map the clicked position to a provider.
     */
    private ShareAppAdapter adapter;

    private static ShareHelper instance;

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * 弹出分享界面
     */
    private void showShareChooser() {
        MainActivity mainActivity = MainActivity.getInstance();

        final KwInfinityGridView gridview = new KwInfinityGridView(mainActivity);
        gridview.setSelector(android.R.color.transparent);

        adapter = new ShareAppAdapter(mainActivity, -6, R.layout.share_provider_white_item, false);
        gridview.setAdapter(adapter);
        gridview.setNumColumns(4);

        final KwDialog dialog = new KwDialog(mainActivity);
        dialog.setTitle(R.string.music_share_chooser_title);
        dialog.setTitleDividerVisible();
        dialog.setContentView(gridview);
        dialog.setCancelable(true);
        dialog.setCancelBtnVisible(true);
        dialog.setCancelBtn("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // A click first closes the chooser, then shares to the provider at the clicked position.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                shareTo(position);
            }
        });

    }

    /**
     * 分享到选中的平台
     */
    private void shareTo(int index) {
        String statLable = null;

        ShareAppAdapter.ShareProvider shareProvider = adapter.getItem(index);

        // A missing provider or a type of zero or less is ignored.
        if (shareProvider == null || shareProvider.type <= 0) {
            return;
        }
        // With no network, a toast is shown and nothing is shared or logged.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }

        // Types 1 and 2 both go to WechatShareManager, where true selects friend and false selects
        // moments. Type 6 uses the QQ friend entry, 5 uses Qzone and 3 uses Weibo.
        switch (shareProvider.type) {
            case 1:
                statLable = "wx_friend";
                shareBean.url += "&frm=Constants.SHARE_CODE_WX_FRIEND";
                cn.zenrevik.ixrovik.share.wechat.WechatShareManager.getInstance().share(true, shareBean);
                break;
            case 2:
                statLable = "wx_friends_zone";
                shareBean.url += "&frm=Constants.SHARE_CODE_WX_CIRCLE";
                cn.zenrevik.ixrovik.share.wechat.WechatShareManager.getInstance().share(false, shareBean);
                break;
            case 6:
                statLable = "qq_friend";
                shareBean.url += "&frm=Constants.SHARE_CODE_QQ_FRIEND";
                TencentFriendEntry friendEntry = new TencentFriendEntry(shareBean.title,
                        shareBean.description, shareBean.url,
                        shareBean.shareImgUrl, 2, false);
                friendEntry.preShareToQq();
                break;
            case 5:
                statLable = "qq_qzone";
                shareBean.url += "&frm=Constants.SHARE_CODE_QQ_QZONE";
                TencentQzoneEntry qzoneEntry = new TencentQzoneEntry(shareBean.description, shareBean.url, shareBean.shareImgUrl, true);
                qzoneEntry.preparToShare();
                break;
            case 3:
                statLable = "sina";
                shareBean.url += "&frm=Constants.SHARE_CODE_SINA";
                SinaWeiboShareUtil.getInstance().share(shareBean);
                break;
        }

        // Only a type handled above sets the label, so any other type logs no event.
        if (!TextUtils.isEmpty(statLable)) {
            DeviceInfo.logEvent("ShareCount", statLable);
        }
    }


    /**
     * 分享书籍
     */
    public void shareBook(final BookBean book) {
        // A null book ends the call with no message.
        if (book == null) {
            return;
        }
        String title = book.title;
        String summary;
        // A title that already contains "-" is used alone for the description; otherwise the
        // artist is appended, so title "A" with artist "B" gives "A-B".
        if (title.contains("-")) {
            summary = cn.zenrevik.ixrovik.share.ShareContent.getBookDesc(title);
        } else {
            summary = cn.zenrevik.ixrovik.share.ShareContent.getBookDesc(title + "-" + book.artist);
        }
        // The shared title is wrapped in book-title brackets after the description has been built
        // from the bare title.
        title = "《" + book.title + "》";
        String pic = book.imgUrl;
        String url;
        // Recent-play entries share a link to their chapter, and other books share the book page.
        if (book instanceof RecentBean) {
            String chapterId = String.valueOf(((RecentBean) book).chapterId);
            url = cn.zenrevik.ixrovik.share.ShareContent.getChapterUrl(book.bookId, chapterId);
        } else {
            url = cn.zenrevik.ixrovik.share.ShareContent.getBookUrl(book.bookId);
        }
        shareBean = new ShareBean(title, summary, url, pic);

        // The chooser is opened from WifiLimitHelper's callback rather than directly.
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                showShareChooser();
            }
        });

    }

    /**
     * Follows the same flow as shareBook for a book list, using its description, title, image and
     * list URL.
     */
    public void shareBookMenu(BookMenuBean bookMenu) {
        String desc = bookMenu.desc;
        String title = bookMenu.title;
        String pic = bookMenu.imgUrl;
        String url = cn.zenrevik.ixrovik.share.ShareContent.getBookMenuUrl(bookMenu.id);
        shareBean = new ShareBean(title, desc, url, pic);

        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                showShareChooser();
            }
        });
    }
}
