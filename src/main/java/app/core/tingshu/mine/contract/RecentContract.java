package app.core.tingshu.mine.contract;

import android.view.View.OnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.tingshuweb.bean.AdBookBean;

/**
 * The recent-listening page: the recently played books with counts of subscriptions, VIP books
 * and an ad entry, red points, and actions on the books.
 */
public interface RecentContract {

    /** Answers of the ad-book request. */
    interface Callback {

        void onAdLoaded(AdBookBean bean);

        void onAdFailed();

        /** The red point of ad id changed (id -1 for the general one). */
        void onAdPointChanged(int id, boolean hasAd);
    }

    /** Data of the page. */
    interface Model {

        /** The books shown, most recent first. */
        List<RecentBean> getData();

        /** The recently played books as stored. */
        List<RecentBean> getRecentList();

        int getRecentCount();

        int getSubscribeCount();

        int getVipCount();

        /** The ad book last loaded, or null. */
        AdBookBean getAdInfo();

        void requestAdInfo(Callback callback);

        /** Reads the stored books again. */
        void update();
    }

    /** The page. */
    interface View {

        void showRecentList(List<RecentBean> list);

        /** Redraws the row at position. */
        void refresh(int position);

        void refreshRankList();

        void setRecentCount(int count);

        void setSubscribeCount(int count);

        void setVipCount(int count);

        void setLoginState(boolean loggedIn);

        void setAdTip(String tip);

        void setAdPointState(boolean visible);

        void setAdRedPoint(boolean visible);

        void setRecentRedPoint(boolean visible);

        void showSubscribeRedDot();
    }

    /** Drives the page. */
    interface Presenter<M extends Model, V extends View> {

        void attach(M model, V view);

        void resume();

        void release();

        void refreshView();

        void refreshList();

        boolean checkNetwork();

        void onItemClick(BaseQuickAdapter adapter, int position);

        void playItem(int position, RecentBean recentBean, PsrcInfo psrcInfo);

        void playAll();

        void downloadAll();

        void shareBook();

        void confirmDelete(RecentBean recentBean);

        void showDialog(String title, String content, OnClickListener listener);

        void syncHistory();

        void openDownloadList();

        void openEditList();

        void openLoginPage();

        void openRecentTab();

        void openVipPage();

        void clearRedPoint();

        void clearAdPoint();

        void clearTabRedPoint(int position);

        void recordSubClickTime();
    }
}
