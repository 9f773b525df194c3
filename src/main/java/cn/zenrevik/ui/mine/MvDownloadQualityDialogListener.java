/*
 * Builds a vertical list of MV quality rows for one track, lets the user pick one, and downloads
 * the MV at the picked quality. The constructor runs initView, initData and then the size request,
 * in that order. initView or initData set mView to null when there is no context, no track, no
 * songId above zero or no known quality; later steps are then skipped and getView returns null.
 * Each row's tag is its quality name, which links sorting, the check icons, the size labels and
 * the mapping in downMv. mQualityChoise holds the selection: initData and onClick set it, and
 * downMv reads it.
 */
package cn.zenrevik.ui.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.vipnew.VivoHelper;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.nowplay.MvResource;

import app.log.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class MvDownloadQualityDialogListener implements View.OnClickListener {
    private Context mContext = null;
    private Music mMusic;
    private LinearLayout mView;
    /**
     * Quality name of the selected row, such as MvResource.MP4.name(), or null when no row could
     * be offered.
     */
    private String mQualityChoise;
    /**
     * Scratch fields filled by changeQualityChoise and setUnChoseView during one selection change
     * and reset to null at its end.
     */
    ImageView kivChoised = null;
    ImageView kivUnchoised1 = null;
    ImageView kivUnchoised2 = null;
    ImageView kivUnchoised3 = null;
    ImageView kivUnchoised4 = null;

    public MvDownloadQualityDialogListener(Context context, Music music) {
        mContext = context;
        mMusic = music;
        initView();
        // initData can itself set mView to null, which is why the check is repeated before the
        // size request.
        if (mView != null) {
            initData();
            //没有可选画质时不再请求大小
            if (mView != null) {
                asynDownloadMVFileSize();
            }
        }
    }

    private void asynDownloadMVFileSize() {
        String url = UrlManager.getMvSizeUrl(mMusic.songId);
        AppLogger.logToDebugFile("MVSize", "url:" + url);
        new HttpRequest().asyncGet(url, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
                //获取失败
                AppLogger.logToDebugFile("MVSize", "IHttpNotifyFailed:" + result.errorDesc);
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
                //获取成功
                AppLogger.logToDebugFile("MVSize", "IHttpNotifyFinish:" + result.isOk());
                if (result.isOk() && result.data != null) {
                    String resultString = result.dataToString();
                    if (TextUtils.isEmpty(resultString)) {
                        return;
                    }

                    // The body is read as comma-separated key:value pairs, e.g. "MP4:12M,MP4L:5M"
                    // maps MP4 to 12M and MP4L to 5M; pairs without exactly one colon are dropped.
                    String[] pairs = resultString.split(",");
                    Map<String, String> sizes = new HashMap<String, String>(pairs.length);
                    for (String pair : pairs) {
                        String[] keyValue = pair.split(":");
                        if (keyValue.length == 2) {
                            sizes.put(keyValue[0], keyValue[1]);
                        }
                    }
                    // Each row looks up its own tag in the map, so the MP4 row in the example
                    // shows "[12M]"; rows with no entry keep their size text unchanged.
                    for (int i = 0; i < mView.getChildCount(); i++) {
                        View itemView = mView.getChildAt(i);
                        TextView textView = (TextView) itemView.findViewById(R.id.item_quailty_size);
                        Object mvSize = sizes.get(itemView.getTag());
                        if (mvSize != null) {
                            textView.setText("[" + mvSize + "]");
                        }
                    }
                }
            }

            @Override
            public void IHttpNotifyStart(HttpRequest request, int totalSize, HttpResult result) {

            }

            @Override
            public void IHttpNotifyProgress(HttpRequest request, int totalSize, int downSize, byte[] datas, int datasLen) {

            }
        });
    }

    /**
     * Marks the row tagged quality as chosen and hides the check icon on the other rows. Rows
     * missing from the list come back null from findViewWithTag and are skipped in setUnChoseView.
     */
    private void changeQualityChoise(String quality) {
        View viewMP4L = mView.findViewWithTag(MvResource.MP4L.name());
        View viewMP4 = mView.findViewWithTag(MvResource.MP4.name());
        View viewMP4HV = mView.findViewWithTag(MvResource.MP4HV.name());
        View viewMP4UL = mView.findViewWithTag(MvResource.MP4UL.name());
        View viewMP4BD = mView.findViewWithTag(MvResource.MP4BD.name());
        if (MvResource.MP4L.name().equals(quality)) {
            kivChoised = (ImageView) viewMP4L.findViewById(R.id.img_choise_tag);
            setUnChoseView(viewMP4, viewMP4HV, viewMP4UL, viewMP4BD);
        } else if (MvResource.MP4.name().equals(quality)) {
            kivChoised = (ImageView) viewMP4.findViewById(R.id.img_choise_tag);
            setUnChoseView(viewMP4L, viewMP4HV, viewMP4UL, viewMP4BD);
        } else if (MvResource.MP4HV.name().equals(quality)) {
            kivChoised = (ImageView) viewMP4HV.findViewById(R.id.img_choise_tag);
            setUnChoseView(viewMP4L, viewMP4, viewMP4UL, viewMP4BD);
        } else if (MvResource.MP4UL.name().equals(quality)) {
            kivChoised = (ImageView) viewMP4UL.findViewById(R.id.img_choise_tag);
            setUnChoseView(viewMP4L, viewMP4, viewMP4HV, viewMP4BD);
        } else if (MvResource.MP4BD.name().equals(quality)) {
            kivChoised = (ImageView) viewMP4BD.findViewById(R.id.img_choise_tag);
            setUnChoseView(viewMP4L, viewMP4, viewMP4HV, viewMP4UL);
        }

        // If quality matches none of the five names, no icon is found, yet mQualityChoise is still
        // set below.
        if (null != kivChoised) {
            kivChoised.setVisibility(View.VISIBLE);
            kivChoised.setImageResource(R.drawable.add_click_selector);
        }

        goneNotChoseView(kivUnchoised1);
        goneNotChoseView(kivUnchoised2);
        goneNotChoseView(kivUnchoised3);
        goneNotChoseView(kivUnchoised4);
        mQualityChoise = quality;

        // Clearing the fields keeps icons from this call from being hidden or shown again by the
        // next change.
        kivChoised = null;
        kivUnchoised1 = null;
        kivUnchoised2 = null;
        kivUnchoised3 = null;
        kivUnchoised4 = null;
    }

    /**
     * Package-visible so the network-limit callback can start the download after the user
     * confirms.
     */
    final void downMv() {
        Music music = mMusic;
        //此方法只管下载，解析音质，不管检查权限
        if (MvResource.MP4L.name().equals(mQualityChoise)) {
            music.downQuality = DownloadProxy.Quality.Q_MV_LOW;

            ActivityHelper.recordMvQuality(mContext, "LOW");
        } else if (MvResource.MP4.name().equals(mQualityChoise)) {
            music.downQuality = DownloadProxy.Quality.Q_MV_HIGH;
            ActivityHelper.recordMvQuality(mContext, "HIGH");
        } else if (MvResource.MP4HV.name().equals(mQualityChoise)) {
            music.downQuality = DownloadProxy.Quality.Q_MV_HD;
            ActivityHelper.recordMvQuality(mContext, "HD");
        } else if (MvResource.MP4UL.name().equals(mQualityChoise)) {
            music.downQuality = DownloadProxy.Quality.Q_MV_SD;
            ActivityHelper.recordMvQuality(mContext, "SD");
        } else if (MvResource.MP4BD.name().equals(mQualityChoise)) {
            music.downQuality = DownloadProxy.Quality.Q_MV_BD;
            ActivityHelper.recordMvQuality(mContext, "BD");
        }

        MVController.downloadMv(music, mQualityChoise, false);
    }

    private void goneNotChoseView(View view) {
        if (null != view) {
            view.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (mView == null) {
            return;
        }
        // mvQuality is a semicolon-separated list, e.g. "MP4L;MP4;MP4HV" gives three rows; an
        // empty value means there is nothing to offer.
        String quality = mMusic.mvQuality;
        if (TextUtils.isEmpty(quality)) {
            mView = null;
            return;
        }
        String[] qualitys = quality.split(";");
        for (String item : qualitys) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_quality_choise, null);
            itemView.setTag(item);
            TextView textView = (TextView) itemView.findViewById(R.id.item_quailty_name);
            if (MvResource.MP4L.name().equals(item)) {
                textView.setText("流畅画质");
            } else if (MvResource.MP4.name().equals(item)) {
                textView.setText("标清画质");
            } else if (MvResource.MP4HV.name().equals(item)) {
                textView.setText("高清画质");
            } else if (MvResource.MP4UL.name().equals(item)) {
                textView.setText("超清画质");
            } else if (MvResource.MP4BD.name().equals(item)) {
                textView.setText("蓝光画质");
            } else {
                // Unknown names are skipped before the listener is attached or the row is added,
                // so they never appear.
                continue;
            }
            itemView.setOnClickListener(this);
            mView.addView(itemView);
        }
        // Order matters: the rows are rearranged before the default is picked, and findViewWithTag
        // does not depend on position.
        sortView();
        // The default is MP4 if it is offered, else MP4L, then MP4HV, MP4UL and MP4BD, so for
        // "MP4L;MP4HV" the MP4L row is chosen.
        View defaultItemView = mView.findViewWithTag(MvResource.MP4.name());
        mQualityChoise = MvResource.MP4.name();
        if (null == defaultItemView) {
            defaultItemView = mView.findViewWithTag(MvResource.MP4L.name());
            mQualityChoise = MvResource.MP4L.name();
        }
        if (null == defaultItemView) {
            defaultItemView = mView.findViewWithTag(MvResource.MP4HV.name());
            mQualityChoise = MvResource.MP4HV.name();
        }
        if (null == defaultItemView) {
            defaultItemView = mView.findViewWithTag(MvResource.MP4UL.name());
            mQualityChoise = MvResource.MP4UL.name();
        }
        if (null == defaultItemView) {
            defaultItemView = mView.findViewWithTag(MvResource.MP4BD.name());
            mQualityChoise = MvResource.MP4BD.name();
        }
        // Reached only when every listed name was unknown; the whole dialog content is then
        // dropped.
        if (null == defaultItemView) {
            mQualityChoise = null;
            mView = null;
            return;
        }
        // The vivo icon is handled only on the default row; other rows keep the layout's own
        // setting.
        ImageView vivoImg = (ImageView) defaultItemView.findViewById(R.id.img_vivo_tag);
        if (VivoHelper.getInstance().canShowVivoIcon()) {
            vivoImg.setVisibility(View.VISIBLE);
            VivoHelper.getInstance().setVivoIcon(vivoImg);
        } else {
            vivoImg.setVisibility(View.GONE);
        }

        changeQualityChoise(mQualityChoise);
    }

    private void initView() {
        if (mContext == null) {
            mView = null;
            return;
        }
        final Music music = mMusic;
        // A missing track or a songId of zero or less leaves mView null, and the constructor then
        // skips both data loading and the size request.
        if (music == null || music.songId <= 0) {
            mView = null;
            return;
        }
        mView = new LinearLayout(mContext);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(itemParams);
        mView.setOrientation(LinearLayout.VERTICAL);

    }

    /**
     * Despite the parameter names, the four arguments are just the rows other than the chosen one,
     * in the order changeQualityChoise passes them.
     */
    private void setUnChoseView(View viewMP4L, View viewMP4, View viewMP4HV, View viewMP4UL) {
        if (null != viewMP4L) {
            kivUnchoised1 = (ImageView) viewMP4L.findViewById(R.id.img_choise_tag);
        }
        if (null != viewMP4) {
            kivUnchoised2 = (ImageView) viewMP4.findViewById(R.id.img_choise_tag);
        }
        if (null != viewMP4HV) {
            kivUnchoised3 = (ImageView) viewMP4HV.findViewById(R.id.img_choise_tag);
        }
        if (null != viewMP4UL) {
            kivUnchoised4 = (ImageView) viewMP4UL.findViewById(R.id.img_choise_tag);
        }
    }

    /**
     * Rebuilds the list as blu-ray, super, HD, standard and then smooth quality, leaving out the
     * ones not offered; a single row needs no reordering.
     */
    private void sortView() {
        if (mView.getChildCount() <= 1) {
            return;
        }
        View viewMP4L = mView.findViewWithTag(MvResource.MP4L.name());
        View viewMP4 = mView.findViewWithTag(MvResource.MP4.name());
        View viewMP4HV = mView.findViewWithTag(MvResource.MP4HV.name());
        View viewMP4UL = mView.findViewWithTag(MvResource.MP4UL.name());
        View viewMP4BD = mView.findViewWithTag(MvResource.MP4BD.name());
        mView.removeAllViews();
        if (null != viewMP4BD) {
            mView.addView(viewMP4BD);
        }
        if (null != viewMP4UL) {
            mView.addView(viewMP4UL);
        }
        if (null != viewMP4HV) {
            mView.addView(viewMP4HV);
        }
        if (null != viewMP4) {
            mView.addView(viewMP4);
        }
        if (null != viewMP4L) {
            mView.addView(viewMP4L);
        }
    }

    /**
     * With no network only a toast is shown. Other connections go straight to downMv, except
     * mobile data, where downMv runs only once the user goes on in the network-limit prompt.
     */
    public void downloadMVFile() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(cn.zenrevik.ixrovik.R.string.net_error);
            return;
        }

        if (!NetworkStateUtil.isMobileConnected()) {
            downMv();
            return;
        }

        // The helper receives a listener tied to this instance, so the download uses the quality
        // selected at the moment the user confirms.
        WifiLimitHelper.show234GLimitDialog(new MvDownloadQualityDialogListener$2(this));
    }

    /**
     * Null when no quality row could be built, so callers have to check before adding it to a
     * layout.
     */
    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View view) {
        // A tap on the row that is already chosen does nothing; any other row becomes the new
        // choice through its tag.
        if (view.getTag() == mQualityChoise) {
            return;
        }
        changeQualityChoise((String) view.getTag());
    }

}
