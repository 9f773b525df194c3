/*
 * Builds and shows the payment prompts raised when one song or a multi-selection needs payment to
 * be played, added, favorited or collected, and logs each prompt button's display and click. Each
 * public show method reads the entrance from the MusicChargeData and maps it to a notice message
 * (and, in some methods, a source tag for the payment page). Most of them return early when the
 * main activity, the entrance or the message is missing. They then open the web VIP dialog, the
 * image-header center dialog, the album center dialog, or a KwDialog whose button labels come from
 * the create*Str helpers through setColorfulText. Button listeners go to JumperUtils payment pages
 * and call sendMusicChargeListenLog with echo false, and after showing, each method logs echo true
 * for the buttons it showed. showRenewDialog is separate: it compares a stored expiry time with
 * the current time and shows a renewal dialog.
 */
package cn.zenrevik.mod.vipnew.dialog;

import app.vip.charge.PayConstants;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.image.config.ImageOptionsFactory;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppUtils;
import cn.zenrevik.base.utils.DebugUtils;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.ActionType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeType;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Holds only static helpers and constants, with no instance state, so each method looks up the
 * MainActivity singleton afresh every time it runs.
 */
public class MusicChargeDialogUtils {
    /**
     * 单曲操作_版权方要求,添加本歌曲需要付费
     */
    private static final String SINGLE_ADD_MESSAGE = "版权方要求,添加本歌曲需要付费";
    /**
     * 单曲试听_版权方要求,试听本歌曲需要付费
     */
    private static final String SINGLE_LISTEN_MESSAGE = "版权方要求,试听本歌曲需要付费";
    /**
     * 单曲喜欢_版权方要求,喜欢本歌曲需要付费
     */
    private static final String SINGLE_FAVORITE_MESSAGE = "版权方要求,喜欢本歌曲需要付费";
    /**
     * 仅支持包专辑,该歌曲需要购买整张专辑
     */
    private static final String SINGLE_ONLY_ALBUM_MESSAGE = "版权方要求,该歌曲需要购买整张专辑";


    /**
     * 多选操作_版权方要求,收藏这些歌曲需要付费
     */
    private static final String BATCH_COLLECT_LIST_MESSAGE = "版权方要求,收藏这些歌曲需要付费";
    /**
     * 多选操作_版权方要求,试听这些歌曲需要付费
     */
    private static final String BATCH_LISTEN_MESSAGE = "版权方要求,试听这些歌曲需要付费";

    /**
     * 多选操作_版权方要求,添加这些歌曲需要付费
     */
    private static final String BATCH_ADD_MESSAGE = "版权方要求,添加这些歌曲需要付费";

    private static CharSequence createSingleListenVipStr(MusicAuthResult result) {

        ConfigStore.getConfig("vipconfig", "VipFeeVip1", 8);
        // The trailing newline puts the description on a second line of the button, and
        // setColorfulText styles only the part after it, so the first line keeps the default
        // button look.
        String s1 = MusicChargeUtils.getVipBtnText()+"\n";
        String s2 = MusicChargeUtils.getVipBtnDesc();
        return setColorfulText(s1, s2);
    }

    private static CharSequence createSingleListenSongStr(MusicAuthResult result) {
        String s1 = "单曲购买\n";
        // The cast truncates the price rather than rounding it, so a songPrice of 2.9 is shown as
        // "(2元/首)".
        String s2 = "(" + (int) result.songPrice + "元/首)";
        return setColorfulText(s1, s2);
    }

    private static CharSequence createSingleListenAlbumStr(MusicAuthResult result) {
        String s1 = "专辑购买\n";
        // Same truncation as the song label: an albumPrice of 20.9 is shown as "(20元/张)".
        String s2 = "(" + (int) result.albumPrice + "元/张)";
        return setColorfulText(s1, s2);
    }

    private static String createBatchListenTitle(int size) {
        // For a selection of 3 songs this gives "已选择3首歌曲".
        return "已选择" + size + "首歌曲";
    }

    private static CharSequence createBatchVipStr() {
        // Reads the monthly fee from the "vipconfig" section and falls back to 8 when no value is
        // stored, so the first line reads "8元包月" by default.
        final int vipDeadline = ConfigStore.getConfig("vipconfig", "VipFeeVip1", 8);
        String s1 = vipDeadline + "元包月\n";
        String s2 = "免费畅听";
        return setColorfulText(s1, s2);
    }

    private static CharSequence createBatchSongStr(int size, double songPrice) {
        String s1 = "购买\n";
        // songPrice here is the total for the whole selection, not a unit price, so 5 songs
        // costing 10.0 in total give "(10元/5首)".
        String s2 = "(" + (int) songPrice + "元/" + size + "首)";
        return setColorfulText(s1, s2);
    }

    private static CharSequence createBatchAlbumStr(int size, double albumPrice) {
        String s1 = "专辑购买\n";
        // Callers pass the number of albums as size, so 2 albums costing 30.0 in total give
        // "(30元/2张)".
        String s2 = "(" + (int) albumPrice + "元/" + size + "张)";
        return setColorfulText(s1, s2);
    }

    /**
     * 单曲
     * 选择VIP || 音乐包包月
     *
     * @param music
     * @param result
     * @param quality
     */
    public static void showSingleListenVipDialog(Music music, final String text, final MusicAuthResult result,
                                                 final MusicChargeData data, DownloadProxy.Quality quality) {

        // Both the activity and the entrance are needed: without the activity no dialog can be
        // built, and without the entrance neither the message nor the log keys can be chosen.
        final MainActivity mainActivity = MainActivity.getInstance();
        final MusicChargeEntrance entrance = data.getEntrance();
        if (mainActivity == null || entrance == null) {
            return;
        }

        String message = null;
        String from = null;
        // SINGLE_INTERCUT shares the listen message and source tag. Any other entrance fires a
        // debug assertion and leaves message null, so the method returns before anything is shown.
        switch (entrance) {
            case SINGLE_LISTEN:
            case SINGLE_INTERCUT: {
                message = SINGLE_LISTEN_MESSAGE;
                from = "music_library_single_play";
            }
            break;
            case SINGLE_ADD_LIST: {
                message = SINGLE_ADD_MESSAGE;
                from = "music_library_single_add";
            }
            break;
            case SINGLE_FAVORITE_MUSIC: {
                message = SINGLE_FAVORITE_MESSAGE;
                from = "music_library_single_favorite";
            }
            break;
            default:
                DebugUtils.assertTrue(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // The label is built before branching but is used only by the KwDialog branch; the center
        // dialog sets its own button text.
        CharSequence cs = createSingleListenVipStr(result);
        // Only a plain listen at lossless or perfect quality goes through the web dialog first.
        // showWebDialog returning false falls back to the native center dialog with one VIP button
        // (type 1).
        if (MusicChargeEntrance.SINGLE_LISTEN == entrance
                &&
                (DownloadProxy.Quality.Q_LOSSLESS == quality || DownloadProxy.Quality.Q_PERFECT == quality)) {
            String fromSrc = null;
            // The source tag tells the payment page which quality triggered the prompt: perfect
            // maps to the super tag and lossless to the ape tag.
            if (DownloadProxy.Quality.Q_PERFECT == quality) {//音质特权弹窗
                fromSrc = "music_library_quality_super";
            } else if (DownloadProxy.Quality.Q_LOSSLESS == quality) {
                fromSrc = "music_library_quality_ape";
            }

            if (!VipWebDialogMgr.getInstance().showWebDialog(data, ActionType.OPEN_VIP, MusicChargeConstant.AuthType.PLAY, fromSrc)) {
                showVIPCenterDialog(music, result, data, 1, quality);
            }
        } else if (MusicChargeEntrance.SINGLE_LISTEN == entrance) {
            // A plain listen at any other quality skips the web dialog and opens the center dialog
            // with one VIP button.
            showVIPCenterDialog(music, result, data, 1, quality);
        } else {
            // Add-to-list, favorite and SINGLE_INTERCUT entrances land here, because the two
            // branches above test only SINGLE_LISTEN.
            KwDialog oneKeyDialog = new KwDialog(mainActivity);
            oneKeyDialog.setTitle(text);
            oneKeyDialog.setTitleDividerVisible();
            oneKeyDialog.setMessage(message);
            // from is assigned inside the switch, so it cannot be captured by the anonymous
            // listener; this final copy is what the click handler reads.
            final String finalFrom = from;
            oneKeyDialog.setMidBtn(cs, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click opens the VIP payment page with the per-entrance source tag and
                    // then logs the VIP click with echo false.
                    JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, finalFrom);
                    sendMusicChargeListenLog(entrance, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
                }
            });
            oneKeyDialog.show();
        }

        // The VIP display log is sent on every path that got past the guards, including the web
        // dialog path, with the entrance as received.
        sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
    }

    /**
     * 单曲权限付费弹窗上报接口
     *
     * @param entrance
     * @param type
     * @param echo
     * @param music
     */
    private static void sendMusicChargeListenLog(MusicChargeEntrance entrance, MusicChargeType type, boolean echo, Object music) {
        // Maps the entrance to the log's entrance key. Entrances with no case, such as
        // SINGLE_INTERCUT and BATCH_INTERCUT, leave kufrom null.
        String kufrom = null;
        switch (entrance) {
            case SINGLE_LISTEN:
                kufrom = "SINGLE_LISTEN";
                break;
            case SINGLE_ADD_LIST:
                kufrom = "SINGLE_ADDLIST";
                break;
            case SINGLE_FAVORITE_MUSIC:
                kufrom = "SINGLE_FAVORITER";
                break;
            case BATCH_ADD_LIST:
                kufrom = "BATCH_ADDLIST";
                break;
            case BATCH_COLLECT_LIST:
                kufrom = "BATCH_COLLECT";
                break;
            case BATCH_LISTEN:
                kufrom = "BATCH_LISTEN";
                break;
            default:
                break;
        }

        String type2 = null;
        // echo true marks a button being shown and false a button being clicked, so SONG with echo
        // false gives "SINGLE_BTN_CLICK". Charge types with no case, such as ALBUM_VIP, leave
        // type2 null.
        switch (type) {
            case SONG:
                type2 = echo ? "SINGLE_BTN_SHOW" : "SINGLE_BTN_CLICK";
                break;
            case ALBUM:
                type2 = echo ? "ALBUM_BTN_SHOW" : "ALBUM_BTN_CLICK";
                break;
            case VIP:
                type2 = echo ? "OPEN_BTN_SHOW" : "OPEN_BTN_CLICK";
                break;
        }
        // The music list is passed as a plain Object; every caller in this class passes
        // data.getMusicList() or null.
        MusicChargeLog.sendServiceLevelLog(type2, kufrom, music);
    }

    /**
     * 单曲
     * 选择 单曲
     *
     * @param music
     * @param text
     * @param result
     * @param data
     * @param quality
     */
    public static void showSingleListenSongDialog(Music music, final String text, final MusicAuthResult result,
                                                  final MusicChargeData data, DownloadProxy.Quality quality) {

        // Same guard as the VIP variant: without an activity or an entrance nothing is shown or
        // logged.
        final MainActivity mainActivity = MainActivity.getInstance();
        final MusicChargeEntrance entrance = data.getEntrance();

        if (mainActivity == null || entrance == null) {
            return;
        }

        String message = null;

        // Same entrance-to-message mapping as the VIP variant, but without a source tag, since the
        // song payment page call takes none.
        switch (entrance) {
            case SINGLE_LISTEN:
            case SINGLE_INTERCUT: {
                message = SINGLE_LISTEN_MESSAGE;
            }
            break;
            case SINGLE_ADD_LIST: {
                message = SINGLE_ADD_MESSAGE;
            }
            break;
            case SINGLE_FAVORITE_MUSIC: {
                message = SINGLE_FAVORITE_MESSAGE;
            }
            break;
            default:
                DebugUtils.assertTrue(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        CharSequence cs = createSingleListenSongStr(result);
        // A plain listen uses the center dialog with one song-purchase button (type 2). That
        // dialog ignores quality when type is 2, so high-quality listens get no special text here.
        if (MusicChargeEntrance.SINGLE_LISTEN == entrance) {
            showVIPCenterDialog(music, result, data, 2, quality);
        } else {
            // Add-to-list, favorite and SINGLE_INTERCUT entrances get a KwDialog whose only button
            // is the truncated single-song price.
            KwDialog oneKeyDialog = new KwDialog(mainActivity);
            oneKeyDialog.setTitle(text);
            oneKeyDialog.setTitleDividerVisible();
            oneKeyDialog.setMessage(message);
            oneKeyDialog.setMidBtn(cs, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The two-argument call is the song-purchase form; the album paths in this
                    // class pass an extra true.
                    JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList());
                    sendMusicChargeListenLog(entrance, MusicChargeType.SONG, false, data != null ? data.getMusicList() : null);
                }
            });
            oneKeyDialog.show();
        }

        // The song-button display log is sent whichever dialog was shown.
        sendMusicChargeListenLog(entrance, MusicChargeType.SONG, true, data != null ? data.getMusicList() : null);
    }

    /**
     * 单曲
     * 选择 专辑
     *
     * @param text
     * @param albumName
     * @param result
     * @param data
     */
    public static void showSingleListenAlbumDialog(String text, String albumName, final MusicAuthResult result, final MusicChargeData data) {

        // Unlike the other single-song methods, this one has no entrance switch: any non-null
        // entrance gets the album prompt.
        final MainActivity activity = MainActivity.getInstance();
        final MusicChargeEntrance entrance = data.getEntrance();
        if (activity == null || entrance == null) {
            return;
        }

        // The album label is built here but not shown, because showAlbumCenterDialog uses a fixed
        // "购买专辑" button text.
        CharSequence cs2 = createSingleListenAlbumStr(result);
        OnClickListener oClickListener2 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing true selects the album purchase, as in every album path of this class.
                JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList(), true);
                sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, false, data != null ? data.getMusicList() : null);
            }
        };

        // For text "A" and albumName "B" the message reads 因版权方要求，试听歌曲"A"需要购买所属专辑《B》 followed by a
        // newline.
        String message = "因版权方要求，试听歌曲\"" + text + "\"" + "需要购买所属专辑" + "《" + albumName + "》\n";
        showAlbumCenterDialog(message, oClickListener2, data, data.getMusicList());

        // The album-button display log is sent right after the dialog is requested.
        sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, true, data != null ? data.getMusicList() : null);
    }

    /**
     * 单曲
     * 选择 单曲 || 音乐包包月
     *
     * @param music
     * @param text
     * @param result
     * @param data
     */
    public static void showSingleListenSongVipDialog(Music music, final String text, final MusicAuthResult result,
                                                     final MusicChargeData data, DownloadProxy.Quality quality) {

        // Offers both a single-song purchase and the VIP plan; the guards and the entrance mapping
        // match the other single-song methods.
        final MainActivity mainActivity = MainActivity.getInstance();
        final MusicChargeEntrance entrance = data.getEntrance();

        if (mainActivity == null || entrance == null) {
            return;
        }

        String message = null;
        String from = null;

        switch (entrance) {
            case SINGLE_LISTEN:
            case SINGLE_INTERCUT: {
                message = SINGLE_LISTEN_MESSAGE;
                from = "music_library_single_play";
            }
            break;
            case SINGLE_ADD_LIST: {
                message = SINGLE_ADD_MESSAGE;
                from = "music_library_single_add";
            }
            break;
            case SINGLE_FAVORITE_MUSIC: {
                message = SINGLE_FAVORITE_MESSAGE;
                from = "music_library_single_favorite";
            }
            break;
            default:
                DebugUtils.assertTrue(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        CharSequence cs1 = createSingleListenSongStr(result);
        CharSequence cs2 = createSingleListenVipStr(result);
        // A high-quality plain listen tries the web dialog first and falls back to the two-button
        // center dialog (type 3). For lossless or perfect quality that dialog hides the song
        // button, so only the VIP display is logged in this branch.
        if ((DownloadProxy.Quality.Q_LOSSLESS == quality || DownloadProxy.Quality.Q_PERFECT == quality)
                &&
                MusicChargeEntrance.SINGLE_LISTEN == entrance) {//试听 音质
            String fromSrc = null;
            if (DownloadProxy.Quality.Q_PERFECT == quality) {//音质特权弹窗
                fromSrc = "music_library_quality_super";
            } else if (DownloadProxy.Quality.Q_LOSSLESS == quality) {
                fromSrc = "music_library_quality_ape";
            }

            if (!VipWebDialogMgr.getInstance().showWebDialog(data, ActionType.OPEN_VIP, MusicChargeConstant.AuthType.PLAY, fromSrc)) {
                showVIPCenterDialog(music, result, data, 3, quality);
            }

            sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
        } else {
            // A plain listen at normal quality shows the center dialog with both the VIP button
            // and the song link, so both display logs are sent.
            if (MusicChargeEntrance.SINGLE_LISTEN == entrance) {//试听
                showVIPCenterDialog(music, result, data, 3, quality);
                sendMusicChargeListenLog(entrance, MusicChargeType.SONG, true, data != null ? data.getMusicList() : null);
                sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
            } else {//非试听
                // Other entrances get a KwDialog with the song price on the OK button and the VIP
                // label on the middle button.
                KwDialog oneKeyDialog = new KwDialog(mainActivity);
                oneKeyDialog.setTitle(text);
                oneKeyDialog.setTitleDividerVisible();
                oneKeyDialog.setMessage(message);
                oneKeyDialog.setOkBtn(cs1, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList());
                        sendMusicChargeListenLog(entrance, MusicChargeType.SONG, false, data != null ? data.getMusicList() : null);
                    }
                });
                // from is reassigned in the switch, so this final copy is what the VIP listener
                // captures.
                final String finalFrom = from;
                oneKeyDialog.setMidBtn(cs2, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, finalFrom);
                        sendMusicChargeListenLog(entrance, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
                    }
                });
                oneKeyDialog.show();
                // Both buttons are visible in this dialog, so both display events are logged after
                // show().
                sendMusicChargeListenLog(entrance, MusicChargeType.SONG, true, data != null ? data.getMusicList() : null);
                sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
            }
        }

    }

    /**
     * 单曲 vip 选择对话框
     *
     * @param music
     * @param result
     * @param data
     * @param type   1 单个按钮 VIP/包月, 2 单个按钮 单曲, 3 两个按钮 VIP/包月 + 单曲
     */
    private static void showVIPCenterDialog(Music music, final MusicAuthResult result, final MusicChargeData data, final int type, final DownloadProxy.Quality quality) {
        // No null check here: each caller has already returned when MainActivity.getInstance() is
        // null.
        final MainActivity activity = MainActivity.getInstance();
        final KwDialog dialog = new KwDialog(activity, R.style.AlertDialog);
        dialog.setShowType(1);
        dialog.setContentView(R.layout.dialog_vip_pay);
        // Remote dialog settings, when present, supply the header image URL used in the
        // normal-quality branch below.
        final VipDialogInfo vipDialogInfo = ChapterDataManager.getVipDialogMgr().getDownloadVipInfo();
        SimpleDraweeView headerView = (SimpleDraweeView) dialog.findViewById(R.id.ivHeader);//音乐包 图片
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        View vPrimary = dialog.findViewById(R.id.flPrimary);//包月按钮
        TextView tvPrimary = (TextView) dialog.findViewById(R.id.tvPrimary);
        TextView tvSecondary = (TextView) dialog.findViewById(R.id.tvSecondary);//单曲按钮
        // The options are shared by every header image load in this method.
        ImageOptions imageOptions = ImageOptionsFactory.getOptions(8);

        // Types 1 and 3 at perfect quality show a fixed quality-upgrade text and header, hide the
        // title and the song link, and leave only the VIP button. Type 2 falls through to the
        // normal branch whatever the quality.
        if (quality == DownloadProxy.Quality.Q_PERFECT && (type == 1 || type == 3)) {
            //音质一键上高弹窗，文案更改
            tvTitle.setVisibility(View.GONE);
            tvContent.setText("开通音乐包即享超品音质试听及下载特权，享受优质音乐");
            ImageLoader.getInstance().display(headerView, R.drawable.vip_header_perfect, imageOptions);
            tvPrimary.setText("开通音乐包");
            tvSecondary.setVisibility(View.GONE);
        } else if (quality == DownloadProxy.Quality.Q_LOSSLESS && (type == 1 || type == 3)) {
            //音质一键上高弹窗，文案更改
            tvTitle.setVisibility(View.GONE);
            tvContent.setText("开通音乐包即享无损音质试听及下载特权，步入高保真世界");
            ImageLoader.getInstance().display(headerView, R.drawable.vip_header_lossless, imageOptions);
            tvPrimary.setText("开通音乐包");
            tvSecondary.setVisibility(View.GONE);
        } else {
            // music.name is read only on this path, so the high-quality branches above work with
            // any music argument, including one that is never read.
            tvTitle.setText(music.name);
            // Type 1 shows only the VIP button, type 2 only a song-purchase button with the
            // truncated songPrice, and type 3 the VIP button plus a song link. Any other value
            // leaves the layout's own texts.
            switch (type) {
                case 1:
                    tvContent.setText("版权方要求试听需付费，包月8元即畅享");
                    tvPrimary.setText("开通音乐包");
                    tvSecondary.setVisibility(View.GONE);
                    break;
                case 2:
                    tvContent.setText("版权方要求试听需付费");
                    tvPrimary.setText("单曲" + (int) result.songPrice + "元购买");
                    tvSecondary.setVisibility(View.GONE);
                    break;
                case 3:
                    tvContent.setText("版权方要求试听需付费，包月8元即畅享");
                    tvPrimary.setText("开通音乐包");
                    tvSecondary.setVisibility(View.VISIBLE);
                    tvSecondary.setText("单曲" + (int) result.songPrice + "元购买>");
                    break;
            }

            // A non-empty remote picture URL takes precedence over the bundled song header.
            if (vipDialogInfo != null && !TextUtils.isEmpty(vipDialogInfo.getPicUrl())) {
                ImageLoader.getInstance().display(headerView, vipDialogInfo.getPicUrl(), imageOptions);
            } else {
                ImageLoader.getInstance().display(headerView, R.drawable.vip_pay_song, imageOptions);
            }
        }

        // Sizes the header to the dialog width at a 600:240 ratio. For a 1080-pixel screen and a
        // 48-pixel margin, dialogWidth is 1080 - 96 = 984 and the height is 984 * 240 / 600 =
        // 393.6, truncated to 393.
        Resources r = MainActivity.getInstance().getResources();
        int screenWidth = r.getDisplayMetrics().widthPixels;
        if (screenWidth > 0) {
            int margin = r.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            int dialogWidth = screenWidth - margin * 2;
            // A margin wider than half the screen makes dialogWidth zero or negative, and then the
            // layout's own header size and margins are kept.
            if (dialogWidth > 0) {
                double imageHeight = dialogWidth * 240.0 / 600.0;
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                layoutParams.height = (int) imageHeight;
                layoutParams.width = dialogWidth;
                headerView.setLayoutParams(layoutParams);
                dialog.setMarginHorzontal(margin);
            }
        }
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        // The primary button hides the dialog before leaving it for the payment page.
        vPrimary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.hide();
                }
                // For high quality with types 1 or 3 the VIP page opens with the quality source
                // tag, and no click log is sent on this path.
                if (quality == DownloadProxy.Quality.Q_PERFECT && (type == 1 || type == 3)) {
                    //音质一键上高弹窗
                    JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "music_library_quality_super");
                } else if (quality == DownloadProxy.Quality.Q_LOSSLESS && (type == 1 || type == 3)) {
                    //音质一键上高弹窗
                    JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "music_library_quality_ape");
                } else {
                    // At normal quality, types 1 and 3 open the VIP page and type 2 opens the song
                    // purchase. Both click logs use SINGLE_LISTEN whatever the caller's entrance,
                    // including batch callers.
                    if (type == 1 || type == 3) {
                        JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "music_library_single_play");
                        sendMusicChargeListenLog(MusicChargeEntrance.SINGLE_LISTEN, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
                    } else if (type == 2) {
                        JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList());
                        sendMusicChargeListenLog(MusicChargeEntrance.SINGLE_LISTEN, MusicChargeType.SONG, false, data != null ? data.getMusicList() : null);
                    }
                }
            }
        });
        // Closing dismisses the dialog. Only for the VIP types 1 and 3 does it start a music pack
        // task, with argument 1 after a lossless or perfect prompt and 2 otherwise.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (type == 1 || type == 3) {
                        // 【音乐包弹窗(试听)】关闭按钮点击
                        if (quality == DownloadProxy.Quality.Q_PERFECT || quality == DownloadProxy.Quality.Q_LOSSLESS) {
                            MusicPackDialogControl.getInstance().startMusicPackTask(1);
                        } else {
                            MusicPackDialogControl.getInstance().startMusicPackTask(2);
                        }
                    }
                }
            }
        });
        // The song link is visible only for type 3 at normal quality, and it leads to the same
        // single-song purchase as the type 2 primary button.
        tvSecondary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.hide();
                }
                JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList());
                sendMusicChargeListenLog(MusicChargeEntrance.SINGLE_LISTEN, MusicChargeType.SONG, false, data != null ? data.getMusicList() : null);
            }
        });

        // Touching outside does not close the dialog, so the user has to pick one of its buttons.
        dialog.setCanceledOnTouchOutside(false);

        // Ends with isRealShowNow rather than show(), as the other custom-layout dialogs in this
        // class do.
        dialog.isRealShowNow();
    }

    /**
     * 单曲
     * 选择 整张专辑 || 音乐包包月
     *
     * @param text
     * @param result
     * @param data
     */
    public static void showSingleListenAlbumVipDialog(final String text, final MusicAuthResult result,
                                                      final MusicChargeData data) {
        // Always uses a KwDialog, whatever the quality or entrance: album purchase on the OK
        // button and the VIP plan on the middle button.
        final MainActivity mainActivity = MainActivity.getInstance();
        final MusicChargeEntrance entrance = data.getEntrance();

        if (mainActivity == null || entrance == null) {
            return;
        }

        String message = null;
        String from = null;

        // Same entrance mapping as the other single-song methods; an unknown entrance asserts in
        // debug and returns.
        switch (entrance) {
            case SINGLE_LISTEN:
            case SINGLE_INTERCUT: {
                message = SINGLE_LISTEN_MESSAGE;
                from = "music_library_single_play";
            }
            break;
            case SINGLE_ADD_LIST: {
                message = SINGLE_ADD_MESSAGE;
                from = "music_library_single_add";
            }
            break;
            case SINGLE_FAVORITE_MUSIC: {
                message = SINGLE_FAVORITE_MESSAGE;
                from = "music_library_single_favorite";
            }
            break;
            default:
                DebugUtils.assertTrue(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        CharSequence cs1 = createSingleListenAlbumStr(result);
        CharSequence cs2 = createSingleListenVipStr(result);
        KwDialog oneKeyDialog = new KwDialog(mainActivity);
        oneKeyDialog.setTitle(text);
        oneKeyDialog.setTitleDividerVisible();
        oneKeyDialog.setMessage(message);
        oneKeyDialog.setOkBtn(cs1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // true selects the album purchase for the song's album.
                JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList(), true);
                sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, false, data != null ? data.getMusicList() : null);
            }
        });
        final String finalFrom = from;
        oneKeyDialog.setMidBtn(cs2, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, finalFrom);
                sendMusicChargeListenLog(entrance, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
            }
        });
        oneKeyDialog.show();

        // Both buttons are shown, so both display events are logged.
        sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, true, data != null ? data.getMusicList() : null);
        sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
    }

    /**
     * 多选
     * 选择 全部歌曲
     *
     * @param data
     */
    public static void showBatchListenPartChargeDialog(final MusicChargeData data, DownloadProxy.Quality quality) {

        // data.getMusicList() is read before the guard, so the list itself must be non-null; an
        // empty selection returns without a dialog.
        final MainActivity activity = MainActivity.getInstance();
        List<Music> list = data.getMusicList();
        final int size = list.size();
        final MusicChargeEntrance entrance = data.getEntrance();
        if (activity == null || entrance == null || size == 0) {
            return;
        }

        String message = null;
        // Only the three batch entrances have a message. Any other entrance leaves it null and
        // returns quietly, without the debug assertion the single-song methods use.
        switch (data.getEntrance()) {
            case BATCH_ADD_LIST: {
                message = BATCH_ADD_MESSAGE;
            }
            break;
            case BATCH_COLLECT_LIST: {
                message = BATCH_COLLECT_LIST_MESSAGE;
            }
            break;
            case BATCH_LISTEN: {
                message = BATCH_LISTEN_MESSAGE;
            }
            break;
            default:
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        KwDialog oneKeyDialog = new KwDialog(activity);
        oneKeyDialog.setTitle(createBatchListenTitle(list.size()));
        oneKeyDialog.setTitleDividerVisible();
        oneKeyDialog.setMessage(message);
        // The price is the total retail price of the selection for playback at the given quality,
        // truncated to whole yuan in the label.
        oneKeyDialog.setMidBtn(createBatchSongStr(size, MusicChargeUtils.getAllMusicsRetailPrice(list, MusicChargeConstant.AuthType.PLAY, quality)), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList());
                sendMusicChargeListenLog(entrance, MusicChargeType.SONG, false, data != null ? data.getMusicList() : null);
            }
        });
        oneKeyDialog.show();

        // Only the song-purchase button is shown, so only its display is logged.
        sendMusicChargeListenLog(entrance, MusicChargeType.SONG, true, data != null ? data.getMusicList() : null);
    }

    /**
     * 多选
     * 选择包月 || 全部歌曲
     *
     * @param data
     */
    public static void showBatchSongAlbumVipDialog(final MusicChargeData data, DownloadProxy.Quality quality) {

        // Despite the name, this shows a song-purchase button and the VIP plan, with no album
        // button.
        MainActivity activity = MainActivity.getInstance();
        List<Music> list = data.getMusicList();

        final int size = list.size();
        final MusicChargeEntrance entrance = data.getEntrance();
        if (activity == null || entrance == null || size == 0) {
            return;
        }

        String message = null;
        switch (data.getEntrance()) {
            case BATCH_ADD_LIST: {
                message = BATCH_ADD_MESSAGE;
            }
            break;
            case BATCH_COLLECT_LIST: {
                message = BATCH_COLLECT_LIST_MESSAGE;
            }
            break;
            case BATCH_LISTEN: {
                message = BATCH_LISTEN_MESSAGE;
            }
            break;
            default:
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        KwDialog oneKeyDialog = new KwDialog(activity);
        oneKeyDialog.setTitle(createBatchListenTitle(size));
        oneKeyDialog.setTitleDividerVisible();
        oneKeyDialog.setMessage(message);
        // The OK button buys every selected song at the total retail price computed for playback
        // at this quality.
        oneKeyDialog.setOkBtn(createBatchSongStr(size, MusicChargeUtils.getAllMusicsRetailPrice(list, MusicChargeConstant.AuthType.PLAY, quality)), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList());
                sendMusicChargeListenLog(entrance, MusicChargeType.SONG, false, data != null ? data.getMusicList() : null);
            }
        });
        oneKeyDialog.setMidBtn(createBatchVipStr(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The source tag is fixed to the batch play tag whatever the batch entrance.
                JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "music_library_batch_play");
                sendMusicChargeListenLog(entrance, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
            }
        });
        oneKeyDialog.show();

        // The VIP display is logged before the song display here; the order only affects when each
        // event is sent.
        sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
        sendMusicChargeListenLog(entrance, MusicChargeType.SONG, true, data != null ? data.getMusicList() : null);

        return;
    }

    /**
     * 多选
     * 选择包月 || 全部歌曲
     *
     * @param data
     */
    public static void showBatchListenOnlySongVipDialog(final MusicChargeData data, DownloadProxy.Quality quality) {

        // Adds per-entrance source tags and a high-quality path to the song-plus-VIP prompt.
        MainActivity activity = MainActivity.getInstance();
        List<Music> list = data.getMusicList();
        final int size = list.size();
        final MusicChargeEntrance entrance = data.getEntrance();
        if (activity == null || entrance == null || size == 0) {
            return;
        }

        String message = null;
        String from = null;
        // Each batch entrance has its own message and source tag, and any other entrance returns
        // before anything is shown.
        switch (data.getEntrance()) {
            case BATCH_ADD_LIST: {
                message = BATCH_ADD_MESSAGE;
                from = "music_library_batch_add";
            }
            break;
            case BATCH_COLLECT_LIST: {
                message = BATCH_COLLECT_LIST_MESSAGE;
                from = "music_library_batch_collect";
            }
            break;
            case BATCH_LISTEN: {
                message = BATCH_LISTEN_MESSAGE;
                from = "music_library_batch_play";
            }
            break;
            default:
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Only a batch listen at lossless or perfect quality goes through the web dialog path.
        if (MusicChargeEntrance.BATCH_LISTEN == data.getEntrance()
                &&
                (DownloadProxy.Quality.Q_LOSSLESS == quality || DownloadProxy.Quality.Q_PERFECT == quality)) {
            //音质一键上高拦截
            String fromSrc = null;
            if (DownloadProxy.Quality.Q_PERFECT == quality) {//音质特权弹窗
                fromSrc = "music_library_quality_super";
            } else if (DownloadProxy.Quality.Q_LOSSLESS == quality) {
                fromSrc = "music_library_quality_ape";
            }

            if (!VipWebDialogMgr.getInstance().showWebDialog(data, ActionType.OPEN_VIP, MusicChargeConstant.AuthType.PLAY, fromSrc)) {
                // The null result and the first song are passed to a dialog that, for type 3 at
                // these two qualities, reads neither, because its high-quality branch uses fixed
                // texts.
                showVIPCenterDialog(list.get(0), null, data, 3, quality);
            }

            // In this branch only the VIP option can be shown, so only its display is logged.
            sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
        } else {
            KwDialog oneKeyDialog = new KwDialog(activity);
            oneKeyDialog.setTitle(createBatchListenTitle(list.size()));
            oneKeyDialog.setTitleDividerVisible();
            oneKeyDialog.setMessage(message);
            // Normal path: the OK button buys all selected songs at their total retail price, and
            // the middle button opens the VIP page with the per-entrance tag.
            oneKeyDialog.setOkBtn(createBatchSongStr(size, MusicChargeUtils.getAllMusicsRetailPrice(list, MusicChargeConstant.AuthType.PLAY, quality)), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList());
                    sendMusicChargeListenLog(entrance, MusicChargeType.SONG, false, data != null ? data.getMusicList() : null);
                }
            });

            // from is assigned in the switch, so the listener captures this final copy.
            final String finalFrom = from;
            oneKeyDialog.setMidBtn(createBatchVipStr(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, finalFrom);
                    sendMusicChargeListenLog(entrance, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
                }
            });
            oneKeyDialog.show();

            sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
            sendMusicChargeListenLog(entrance, MusicChargeType.SONG, true, data != null ? data.getMusicList() : null);
        }


    }

    /**
     * 多选
     * 选择vip || 整张专辑
     *
     * @param data
     */
    public static void showBatchListenOnlyAlbumVipDialog(final MusicChargeData data, DownloadProxy.Quality quality) {

        // Offers purchase of the albums that cover the selection, plus the VIP plan.
        MainActivity activity = MainActivity.getInstance();

        List<Music> list = data.getMusicList();
        final int size = list.size();
        final MusicChargeEntrance entrance = data.getEntrance();
        if (activity == null || entrance == null || size == 0) {
            return;
        }

        String message = null;
        switch (data.getEntrance()) {
            case BATCH_ADD_LIST: {
                message = BATCH_ADD_MESSAGE;
            }
            break;
            case BATCH_COLLECT_LIST: {
                message = BATCH_COLLECT_LIST_MESSAGE;
            }
            break;
            case BATCH_LISTEN: {
                message = BATCH_LISTEN_MESSAGE;
            }
            break;
            default:
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        KwDialog oneKeyDialog = new KwDialog(activity);
        oneKeyDialog.setTitle(createBatchListenTitle(list.size()));
        oneKeyDialog.setTitleDividerVisible();
        oneKeyDialog.setMessage(message);
        // The label shows the album count from getAlbumSize and the total retail price of the
        // selected songs, both computed for playback at this quality.
        oneKeyDialog.setOkBtn(createBatchAlbumStr(MusicChargeUtils.getAlbumSize(list, MusicChargeConstant.AuthType.PLAY, quality),
                MusicChargeUtils.getAllMusicsRetailPrice(list, MusicChargeConstant.AuthType.PLAY, quality)), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // true selects the album purchase for the selected songs.
                JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList(), true);
                sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, false, data != null ? data.getMusicList() : null);
            }
        });
        oneKeyDialog.setMidBtn(createBatchVipStr(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As in the other batch VIP buttons, the source tag is fixed to the batch play
                // tag.
                JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "music_library_batch_play");
                sendMusicChargeListenLog(entrance, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
            }
        });
        oneKeyDialog.show();
        sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, true, data != null ? data.getMusicList() : null);
        sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
    }

    /**
     * 多选
     * 选择包月
     *
     * @param data
     */
    public static void showBatchListenOnlyVipDialog(final MusicChargeData data, DownloadProxy.Quality quality) {

        // Shows one VIP button for a batch selection.
        MainActivity activity = MainActivity.getInstance();
        List<Music> list = data.getMusicList();
        final int size = list.size();
        final MusicChargeEntrance entrance = data.getEntrance();
        if (activity == null || entrance == null || size == 0) {
            return;
        }

        String message = null;
        switch (data.getEntrance()) {
            case BATCH_ADD_LIST: {
                message = BATCH_ADD_MESSAGE;
            }
            break;
            case BATCH_COLLECT_LIST: {
                message = BATCH_COLLECT_LIST_MESSAGE;
            }
            break;
            case BATCH_LISTEN: {
                message = BATCH_LISTEN_MESSAGE;
            }
            break;
            default:
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        KwDialog oneKeyDialog = new KwDialog(activity);
        oneKeyDialog.setTitle(createBatchListenTitle(list.size()));
        oneKeyDialog.setTitleDividerVisible();
        oneKeyDialog.setMessage(message);
        // Because the VIP label is put on the OK button and no middle button is set, it is the
        // only button this dialog gets.
        oneKeyDialog.setOkBtn(createBatchVipStr(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumperUtils.JumpToWebVipPayFragment(data, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "music_library_batch_play");
                sendMusicChargeListenLog(entrance, MusicChargeType.VIP, false, data != null ? data.getMusicList() : null);
            }
        });
        oneKeyDialog.show();
        sendMusicChargeListenLog(entrance, MusicChargeType.VIP, true, data != null ? data.getMusicList() : null);
    }

    /**
     * 多选
     * 选择 整张专辑
     *
     * @param data
     */
    public static void showBatchListenOnlyAlbumDialog(final MusicChargeData data, DownloadProxy.Quality quality) {

        // Unlike the other batch methods, this one also accepts BATCH_INTERCUT as a listen
        // entrance.
        MainActivity activity = MainActivity.getInstance();
        final MusicChargeEntrance entrance = data.getEntrance();
        List<Music> list = data.getMusicList();
        final int size = list.size();
        if (activity == null || entrance == null || size == 0) {
            return;
        }

        // Album count, price, title and label are computed before the message check, so they are
        // worked out even when the method then returns without a dialog.
        int albumSize = MusicChargeUtils.getAlbumSize(list, MusicChargeConstant.AuthType.PLAY, quality);
        double albumPrice = MusicChargeUtils.getAllMusicsRetailPrice(list, MusicChargeConstant.AuthType.PLAY, quality);
        String title = createBatchListenTitle(size);
        CharSequence cs = createBatchAlbumStr(albumSize, albumPrice);

        String message = null;
        switch (data.getEntrance()) {
            case BATCH_ADD_LIST: {
                message = BATCH_ADD_MESSAGE;
            }
            break;
            case BATCH_COLLECT_LIST: {
                message = BATCH_COLLECT_LIST_MESSAGE;
            }
            break;
            case BATCH_LISTEN:
            case BATCH_INTERCUT: {
                message = BATCH_LISTEN_MESSAGE;
            }
            break;
            default:
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Only BATCH_LISTEN uses the album center dialog. BATCH_INTERCUT, add and collect use the
        // KwDialog below, which shows the album count and price.
        if (MusicChargeEntrance.BATCH_LISTEN == data.getEntrance()) {
            int musicCount = list.size();
            // The album named in the message is the first selected song's album, and the size
            // guard above ensures that element exists.
            String albumName = ((Music) data.getMusicList().get(0)).album;
            OnClickListener albumClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList(), true);
                    sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, false, data != null ? data.getMusicList() : null);
                }
            };
            // For 3 selected songs from album "B" the message reads 因版权方要求，试听已选3首歌曲需要购买所属专辑《B》
            // followed by a newline.
            String albumMessage = "因版权方要求，试听已选" + musicCount + "首歌曲需要购买所属专辑《" + albumName + "》\n";
            showAlbumCenterDialog(albumMessage, albumClickListener, data, data.getMusicList());
        } else {
            KwDialog oneKeyDialog = new KwDialog(activity);
            oneKeyDialog.setTitle(title);
            oneKeyDialog.setTitleDividerVisible();
            oneKeyDialog.setMessage(message);
            oneKeyDialog.setMidBtn(cs, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JumperUtils.JumpToWebPayPlayFragment(data, data.getMusicList(), true);
                    sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, false, data != null ? data.getMusicList() : null);
                }
            });
            oneKeyDialog.show();
        }

        // The album display log is sent for both the center dialog and the KwDialog path.
        sendMusicChargeListenLog(entrance, MusicChargeType.ALBUM, true, data != null ? data.getMusicList() : null);
    }

    /**
     * Appends s2 after s1 and applies the grey bottom-button text appearance from the end of s1 to
     * the end, so only s2 is restyled. For s1 "单曲购买\n", which is 5 characters long, the span
     * starts at index 5. The exclusive flags keep text inserted at either edge of the span
     * unstyled.
     */
    public static CharSequence setColorfulText(CharSequence s1, CharSequence s2) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(s1).append(s2);
        // The text appearance span is built with MainActivity.getInstance() as its context, so
        // this helper relies on the activity being present when a label is built.
        ssb.setSpan(new TextAppearanceSpan(MainActivity.getInstance(), R.style.DialogBottomButtonGrayText), s1.length(),
                ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    /**
     * 显示续费弹窗
     * VIP/专辑包/单曲包过期了，对应权益需要续费后才能播放
     *
     * @param isAutoAuth
     * @param data
     * @param musicChargeType
     * @param authType
     * @param viewType
     * @return 是否弹出了续费弹窗
     */
    public static boolean showRenewDialog(boolean isAutoAuth, final MusicChargeData data, MusicChargeType musicChargeType, final AuthType authType, final String viewType) {
        // expire stays 0 unless the check below reads the stored expiry.
        long expire = 0;
        final MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity == null) {
            return false;
        }

        // && binds tighter than ||, so this reads: not a VIP charge type, or the user is not a
        // VIP. Together with the check inside, the dialog appears only for VIP, ALBUM_VIP or
        // SONG_VIP charges when isVipUser() is false and the stored expiry has passed.
        if (musicChargeType != MusicChargeType.VIP && musicChargeType != MusicChargeType.ALBUM_VIP && musicChargeType != MusicChargeType.SONG_VIP
                || !MusicChargeUtils.isVipUser()) {
            // A missing expiry record reads as 0, and zero or negative means no known expiry, so
            // no dialog is shown.
            expire = ConfigStore.getConfig("", "key_is_expire_time", 0L);
            // Server time is preferred and device time is the fallback when it is not positive, so
            // the stored value has to share System.currentTimeMillis() units. With expire 1000 and
            // time 1500, isExpire is true.
            long time = AppUtils.serverTime;
            if (time <= 0) {
                time = System.currentTimeMillis();
            }

            if (expire <= 0) {
                //没有有效期的话，不弹框
                return false;
            }

            boolean isExpire = time >= expire;

            if ((musicChargeType == MusicChargeType.VIP || musicChargeType == MusicChargeType.ALBUM_VIP || musicChargeType == MusicChargeType.SONG_VIP) && isExpire) {
                final VipDialogInfo vipDialogInfo = ChapterDataManager.getVipDialogMgr().getRenewVipInfo();
                // Remote settings can turn the dialog off. A missing settings object does not
                // block it; the local defaults are used instead.
                if (vipDialogInfo != null && !vipDialogInfo.isShow()) {
                    //CMSD接口控制当前弹窗是否出现
                    return false;

                }
                final KwDialog dialog = new KwDialog(mainActivity, -1);
                dialog.setShowType(1);
                dialog.setContentView(R.layout.vip_renew_dialog);

                View vBtnCancel = dialog.findViewById(R.id.btnCancel);//关闭按钮

                SimpleDraweeView headerView = (SimpleDraweeView) dialog.findViewById(R.id.iv_header_img);//音乐包 图片
                // The bundled renewal picture serves as placeholder, failure image and default
                // header, stretched with FIT_XY to the size set below.
                ImageOptions imageOptions = new ImageOptions.Builder().setPlaceholder(R.drawable.vip_renew_head_pic)
                        .setFailure(R.drawable.vip_renew_head_pic).setScaleType(ScalingUtils.ScaleType.FIT_XY).build();
                if (vipDialogInfo != null && !TextUtils.isEmpty(vipDialogInfo.getPicUrl())){
                    ImageLoader.getInstance().display(headerView, vipDialogInfo.getPicUrl(), imageOptions);
                }else {
                    ImageLoader.getInstance().display(headerView, R.drawable.vip_renew_head_pic, imageOptions);
                }


                //动态设置高度，根据dialog的边距自动适配
                Resources r = mainActivity.getResources();
                int screenWidth = r.getDisplayMetrics().widthPixels;
                if (screenWidth > 0) {
                    int margin = r.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
                    int dialogWidth = screenWidth - margin * 2;
                    if (dialogWidth > 0) {
                        double imageHeight = dialogWidth * 240.0 / 600.0;
                        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                        layoutParams.height = (int) imageHeight;
                        layoutParams.width = dialogWidth;
                        headerView.setLayoutParams(layoutParams);
                        dialog.setMarginHorzontal(margin);
                    }
                }

                TextView tvDes = (TextView) dialog.findViewById(R.id.tv_vip_renew_des);//描述
                TextView tvRenew = (TextView) dialog.findViewById(R.id.btn_view_renew);//立即续费按钮
                //cmsd无控制时使用本地数据
                if (vipDialogInfo != null && TextUtils.isEmpty(vipDialogInfo.getBoxText())){
                    tvDes.setVisibility(View.GONE);
                }else if (vipDialogInfo != null && !TextUtils.isEmpty(vipDialogInfo.getBoxText())){
                    tvDes.setText(vipDialogInfo.getBoxText());
                }else {
                    tvDes.setText("您的音乐包已过期，续费后可恢复下载歌曲等特权");
                }

                // The renew button text comes from the remote settings when non-empty, and
                // otherwise a fixed default is used.
                if (vipDialogInfo != null && !TextUtils.isEmpty(vipDialogInfo.getButtonVipText())){
                    tvRenew.setText(vipDialogInfo.getButtonVipText());
                }else {
                    tvRenew.setText("立即续费");
                }

                // One listener serves both clickable views, and v.getId() chooses the action. Each
                // case cancels the dialog first and then logs with the first song of data, or
                // null.
                android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch ((v.getId())) {
                            case R.id.btnCancel://关闭按钮
                                dialog.cancel();
                                // 【会员续费(续费弹窗)】关闭按钮点击
                                MusicChargeLog.sendServiceLevelRenewLog("RENEW_CLOSEPOPVIEW_CLICK", viewType,
                                        getMusicDataFristData(data), authType);
                                // Both branches start the same music pack task with argument 4, so
                                // a remote button URL makes no difference when closing.
                                if (vipDialogInfo != null && !TextUtils.isEmpty(vipDialogInfo.getButtonUrl())){
                                    MusicPackDialogControl.getInstance().startMusicPackTask(4);
                                }else {
                                    MusicPackDialogControl.getInstance().startMusicPackTask(4);
                                }
                                break;
                            case R.id.layout_vip_renew_btn://立即续费
                                dialog.cancel();
                                // 【会员续费(续费弹窗)】立即续费按钮点击
                                MusicChargeLog.sendServiceLevelRenewLog("RENEW_DIALOG_BTNCLICK", viewType,
                                        getMusicDataFristData(data), authType);
                                // A remote button URL opens that page; otherwise the built-in
                                // renewal payment page opens. UsageKind.valueOf(authType.name())
                                // throws IllegalArgumentException when UsageKind has no constant
                                // with the same name as authType.
                                if (vipDialogInfo != null && !TextUtils.isEmpty(vipDialogInfo.getButtonUrl())){
                                    JumperUtils.JumpToNetUrlForRenewDialog(vipDialogInfo.getButtonUrl(), data,
                                            PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.valueOf(authType.name()), "expired_trigger_pay");
                                }else {
                                    JumperUtils.JumpToWebVipPayFragmentForRenewDialog(data,
                                            PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.valueOf(authType.name()), "expired_trigger_pay");
                                }
                                break;
                        }
                    }
                };

                vBtnCancel.setOnClickListener(clickListener);
                // The click is bound to the layout_vip_renew_btn container, not to the tvRenew
                // text view inside it.
                dialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(clickListener);

                dialog.setCanceledOnTouchOutside(false);

                // The display event is logged only after the dialog is requested, and true tells
                // the caller the renewal prompt took over.
                dialog.isRealShowNow();
                // 【会员续费(续费弹窗)】弹窗UV
                MusicChargeLog.sendServiceLevelRenewLog("RENEW_DIALOG_SHOW", viewType, getMusicDataFristData(data), authType);
                return true;

            }
        }
        // Reached when the charge type is not a VIP type, the stored expiry has not passed, or the
        // user is a VIP while the charge type is a VIP type.
        return false;
    }


    /**
     * 专辑包-整张购买提示弹框
     *
     * @param msg
     * @param oClickListener
     */
    public static void showAlbumCenterDialog(final String msg, OnClickListener oClickListener, final MusicChargeData data,
                                             List<Music> list
    ) {
        // MainActivity.getInstance() is not checked here; every caller in this class has already
        // confirmed it is non-null.
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        View contentView = dialog.setContentStubLayout(R.layout.vip_center_dialog);
        dialog.setShowType(1);

        // The title view is looked up inside the stub content view, using an id from a different R
        // class than the layout.
        TextView view = (TextView) contentView.findViewById(cn.zenrevik.jx.R.id.title);
        view.setText(msg);
        dialog.setNoTitleBar();

        // Cancel starts the music pack task with argument 5; the dialog's own cancel handling is
        // left to KwDialog.
        dialog.setCancelBtn("取消", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 【专辑包弹窗】取消按钮点击
                MusicPackDialogControl.getInstance().startMusicPackTask(5);
            }
        });

        // The OK button runs the caller's listener, which does the album purchase jump and the
        // click log, so this method sends no log itself.
        dialog.setOkBtn("购买专辑", oClickListener);
        dialog.isRealShowNow();
    }

    /**
     * Returns the first song of the data for the renewal logs, or null when the data or its list
     * is null or the list is empty.
     */
    private static Music getMusicDataFristData(MusicChargeData musicChargeData) {
        if (musicChargeData != null
                && musicChargeData.getMusicList() != null && musicChargeData.getMusicList().size() > 0) {
            return (Music) musicChargeData.getMusicList().get(0);
        }
        return null;
    }
}
