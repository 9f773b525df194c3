/*
 * Builds request URLs for the service's endpoints. Most builders write name=value pairs into a
 * StringBuilder and pass it to a finisher: signRequestParams, appendCommonParams,
 * appendDeviceParams, appendDeviceParams2 or UserInfoUrlConstants.appendRequestOtherUrl.
 * buildEncodedUrl then encrypts the resulting bytes and appends their Base64 text to an endpoint
 * ending in "f=ar&q=". signRequestParams adds app, device and time fields and a signature from
 * md5Sign over the output of sortParams; the other finishers in this class add fields without
 * signing. Search-style URLs go instead through buildQueryString and buildSignedParams, and some
 * builders return plain, unencrypted queries. The static deviceModel, encodedWord and
 * cachedCommonParams fields reached through UrlBase are shared across calls, while
 * stripVolatileParams and removeParams turn a built URL back into plain text without its time-,
 * signature- and location-dependent fields.
 */
package app.ksing.url;

import android.text.TextUtils;

import app.ksing.codec.ParamDecoder;
import app.log.AppLogger;
import app.vip.charge.MusicChargeUtils;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.codec.Base64Coder;
import cn.zenrevik.base.utils.crypt.KuwoCrypt;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; its methods read and overwrite static fields inherited through UrlBase,
 * so results can depend on what earlier calls left there.
 */
public class KsingUrls extends UrlBase {

    /**
     * Every search-style builder starts its URL with this string and appends one encrypted,
     * URL-encoded payload from buildSignedParams directly after the trailing q=.
     */
    public static final String ksingServerSearchUrl = "http://song-search.example/ksong.s?f=kuwo&q=";//独唱,合唱检索接口
    /**
     * Ends in '&', so further name=value pairs can be appended to it directly.
     */
    public static final String wmvDataUrl = "http://lyric-data.example/wmv.dat?type=kdatx&";
    /**
     * Ends in '?', so buildArtistInfoUrl appends its query text to it with no separator.
     */
    public static final String baseDataUrl = "http://base-data.example/basedata.s?"; //歌手，专辑，曲库网址，分级目录实体
    /**
     * buildArtistPicUrl appends a plain query to this, in which only name and uuid are
     * URL-encoded.
     */
    public static final String artistPicUrl = "http://artist-pic.example/pic.web?";

    /**
     * These hosts are read from UrlConfig once, when the class is initialised, and every endpoint
     * constant built from them is fixed from then on; a host changed in the configuration later
     * does not reach these strings.
     */
    public static final String payHostUrl = UrlConfig.UrlKeys.KSING_PAY_HOST_URL.getUrl(); //支付域名
    public static final String ksingHostUrl = UrlConfig.UrlKeys.KSING_HOST_URL.getUrl(); //k歌业务域名
    public static final String loginBaseUrl = UrlConfig.UrlKeys.LOGIN_BASE_URL.getUrl(); //登录域名
    /**
     * Has no trailing slash; every path appended to it below begins with '/'.
     */
    public static final String usNewUrl = loginBaseUrl + "US_NEW"; //个人信息相关
    public static final String soundHoundUrl = UrlConfig.UrlKeys.KSING_SOUND_HOUND_URL.getUrl(); //声波寻人域名
    public static final String familyHostUrl = UrlConfig.UrlKeys.KSING_FAMILY_HOST_URL.getUrl(); //家族业务域名
    public static final String propertyHostUrl = UrlConfig.UrlKeys.KSING_PROPERTY_HOST_URL.getUrl();


    // 首页接口
    public static final String indexUrl = ksingHostUrl + "ksingnew/index_new2.htm?";//首页专区合集
    /**
     * Endpoints ending in "f=ar&q=" expect the encrypted Base64 payload from buildEncodedUrl as
     * the q value; those ending in '?' take a plain query appended by their builder; those with
     * neither are returned whole by a getter or get '?' added by their builder.
     */
    public static final String recMusicUrl = ksingHostUrl + "ksingnew/RecMusic/index_new.htm?"; //首页推荐歌曲列表
    public static final String matchIndexUrl = ksingHostUrl + "ksingnew/match/index_new.htm?";//首页比赛
    public static final String topicMusicUrl = ksingHostUrl + "ksingnew/topic/topicMusic.htm?f=ar&q=";//获取话题下的歌曲列表
    public static final String lbsUrl = ksingHostUrl + "ksingnew/work/lbs.htm?f=ar&q=";
    public static final String lbsIndexUrl = ksingHostUrl + "ksingnew/work/lbs_index.htm?f=ar&q=";//附近的歌
    public static final String hotWorkUrl = ksingHostUrl + "ksingnew/hotWork/index_new.htm?";//热歌列表接口
    public static final String collectionListUrl = ksingHostUrl + "ksingnew/work/collectionlist.htm?f=ar&q=";//获取用户收藏列表
    public static final String singerHotWorkUrl = ksingHostUrl + "ksingnew/singerHotWork/index_new.htm?";//歌手热歌
    public static final String singIndexInfoUrl = ksingHostUrl + "ksingnew/user/singIndexInfo.htm?f=ar&q=";
    /**
     * Holds a %d placeholder, so it must go through String.format with a number before it is a
     * usable URL; buildWorkBaseUrl uses workBaseHtmUrl instead.
     */
    public static final String workBaseUrl = ksingHostUrl + "ksingnew/work/base/%d.htm?f=ar&q=";
    public static final String weekRankUrl = ksingHostUrl + "ksingnew/singleWorkRank/week.htm?f=ar&q=";//作品排行榜
    public static final String historyRankUrl = ksingHostUrl + "ksingnew/singleWorkRank/history_new.htm?";
    public static final String flowerRankUrl = ksingHostUrl + "ksingnew/work/flowerRank.htm?f=ar&q=";//收花名单
    /**
     * playUrl and playTwoUrl take the same wid, uid and sid payload, from buildPlayUrl and
     * buildPlayTwoUrl respectively.
     */
    public static final String playUrl = ksingHostUrl + "ksingnew/work/play.htm?f=ar&q=";
    public static final String sendFlowersUrl = ksingHostUrl + "ksingnew/user/sendflnubs.htm?f=ar&q=";//送鲜花
    public static final String collectionUrl = ksingHostUrl + "ksingnew/work/collection.htm?f=ar&q=";//收藏
    /**
     * Holds the same path as collectionChannel2Url; buildCancelCollectionUrl targets this one and
     * buildCollectionChannelUrl the other.
     */
    public static final String collectionChannelUrl = ksingHostUrl + "ksingnew/work/collectioncannel.htm?f=ar&q=";//取消收藏
    public static final String reportWorkUrl = ksingHostUrl + "ksingnew/work/report.htm?f=ar&q=";//投诉作品
    public static final String reportChorusUrl = ksingHostUrl + "ksingnew/chorus/report.htm?f=ar&q=";//投诉合唱
    public static final String playCountUrl = ksingHostUrl + "ksingnew/work/playcount.htm?f=ar&q=";//播放量
    public static final String dyncUrl = ksingHostUrl + "ksingnew/work/dync.htm?f=ar&q=";//动态通知
    public static final String workBaseHtmUrl = ksingHostUrl + "ksingnew/work/base.htm?f=ar&q=";
    public static final String userListUrl = ksingHostUrl + "ksingnew/work/userlist.htm?f=ar&q=";
    public static final String collectionChannel2Url = ksingHostUrl + "ksingnew/work/collectioncannel.htm?f=ar&q=";
    public static final String delWorkUrl = ksingHostUrl + "ksingnew/user/delwork.htm?f=ar&q=";//删除作品
    public static final String uploadWorkUrl = ksingHostUrl + "ksingnew/upload/work.htm?f=ar&q=";//上传作品
    public static final String matchDetailUrl = ksingHostUrl + "ksingnew/match/detail.htm?";//比赛详情
    public static final String matchMusicUrl = ksingHostUrl + "ksingnew/match/getMusic.htm?f=ar&q=";//获取比赛歌曲
    public static final String singFeedbackUrl = ksingHostUrl + "ksingnew/user/singFeedback.htm?f=ar&q=";//点赞
    public static final String matchUserInfoUrl = ksingHostUrl + "ksingnew/match/userinfo.htm?f=ar&q=";
    /**
     * The photo and head-image endpoints sit on usNewUrl, and their builders finish the parameters
     * with UserInfoUrlConstants.appendRequestOtherUrl rather than signRequestParams.
     */
    public static final String uploadPhotosUrl = usNewUrl + "/kuwo/upload/load-photos?f=ar&q=";
    public static final String uploadPhotoUrl = usNewUrl + "/kuwo/login/upload/upload-photo?f=ar&q=";//上传照片
    /**
     * Has no query part; getUploadHeadUrl returns it bare, while uploadHeadNameUrl adds the
     * "f=ar&q=" marker for buildUploadHeadUrl.
     */
    public static final String uploadHeadUrl = usNewUrl + "/kuwo/login/upload/upload_head";//上传头像
    public static final String uploadHeadNameUrl = uploadHeadUrl + "?f=ar&q=";
    public static final String delPhotoUrl = usNewUrl + "/kuwo/login/upload/del-photo?f=ar&q=";//删除照片

    //好友关注相关
    public static final String luaGetUserUrl = loginBaseUrl + "userinfo/lua_get_user?f=ar&q=";
    /**
     * The userinfo endpoints on loginBaseUrl are finished by appendCommonParams or
     * appendDeviceParams, so their payloads carry neither a time nor a sign field.
     */
    public static final String userInfoSongUrl = loginBaseUrl + "userinfo/get_user_info_and_songinfo?f=ar&q=";//获取用户信息
    public static final String setCardListUrl = loginBaseUrl + "userinfo/set_card_list?f=ar&q=";
    public static final String luaGetUserLoginUrl = loginBaseUrl + "userinfo/lua_get_user_login?f=ar&q=";
    public static final String luaGetUserFollowUrl = loginBaseUrl + "userinfo/lua_get_user_and_follow?f=ar&q=";// 获取关注信息
    public static final String updateUserUrl = loginBaseUrl + "userinfo/update_user?f=ar&q=";// 修改用户信息
    public static final String updateFollowFansUrl = loginBaseUrl + "userinfo/update_follow_fans?f=ar&q=";// 关注/取消关注接口
    public static final String getFollowFansUrl = loginBaseUrl + "userinfo/get_follow_fans?f=ar&q=";// 获取关注、粉丝列表
    public static final String singCountUrl = ksingHostUrl + "ksingnew/user/singcount.htm?f=ar&q=";
    public static final String scorePercentUrl = ksingHostUrl + "ksingnew/work/score_percent.htm?f=ar&q=";//评分比例
    public static final String reportUserUrl = usNewUrl + "/kuwo/login/reportUser?f=ar&q=";//举报用户
    public static final String newCountUrl = loginBaseUrl + "userinfo/get_new_count?f=ar&q=";
    public static final String phoneFriendUrl = loginBaseUrl + "userinfo/get_phone_friend?f=ar&q=";// 获取通讯录好友列表
    public static final String weiboFriendUrl = loginBaseUrl + "userinfo/get_weibo_friend?f=ar&q=";// 获取微博好友列表
    /**
     * This and uploadPhoneFriendUrl carry no query marker; getPhoneFriendPostUrl and
     * getUploadPhoneFriendUrl return them bare.
     */
    public static final String postPhoneFriendUrl = loginBaseUrl + "userinfo/post_phone_friend";
    public static final String uploadPhoneFriendUrl = loginBaseUrl + "userinfo/upload_phone_and_get_friend";// 上传通讯录获取好友列表
    public static final String weiboAuthFriendUrl = loginBaseUrl + "userinfo/upload_weibo_auth_and_get_friend?f=ar&q=";// 上传微博授权数据获取好友列表
    public static final String tokenExpireUrl = loginBaseUrl + "userinfo/get_token_is_expire?f=ar&q=";// token是否过期

    //脑电波
    public static final String recommendListUrl = ksingHostUrl + "ksingnew/recommendFriends/getRecommendList.htm?f=ar&q=";
    public static final String delRecommendUrl = ksingHostUrl + "ksingnew/recommendFriends/delRecommend.htm?f=ar&q=";
    public static final String telepathyPlayUrl = ksingHostUrl + "ksingnew/telepathy/play.htm?f=ar&q=";
    public static final String telepathyPlayRecordUrl = ksingHostUrl + "ksingnew/telepathy/playRecord.htm?f=ar&q=";
    public static final String telepathyWorkListUrl = ksingHostUrl + "ksingnew/telepathy/getWorkList.htm?f=ar&q=";//脑电波作品列表
    public static final String followEachotherUrl = loginBaseUrl + "userinfo/follow_eachother?f=ar&q=";//双方关注
    public static final String searchUsersUrl = loginBaseUrl + "search/user/getUsers?f=ar&q=";// 查找用户

    //新人首页，新人排行榜
    public static final String xinrenIndexUrl = ksingHostUrl + "ksingnew/xinren/index.htm";//新人主页
    public static final String xinrenRankUrl = ksingHostUrl + "ksingnew/xinren/rank.htm";//新人排行榜

    //评选
    public static final String winnowListUrl = ksingHostUrl + "ksingnew/winnowList/index.htm?";
    public static final String winnowWorkListUrl = ksingHostUrl + "ksingnew/winnowList/getWorkWinnowList.htm?";//获取评选作品列表

    //话题
    public static final String topicMusicNewUrl = ksingHostUrl + "ksingnew/topic/topicMusic_new.htm?";//获取话题下的歌曲列表
    public static final String topicIndexUrl = ksingHostUrl + "ksingnew/topic/index_new.htm?";//话题首页
    public static final String topicTagUrl = ksingHostUrl + "ksingnew/topic/topicTag.htm";//话题标签

    //长江
    private static final String changjiangIndexUrl = ksingHostUrl + "ksingnew/changjiang/index.htm";
    private static final String changjiangRankUrl = ksingHostUrl + "ksingnew/changjiang/rank.htm";

    //话题信息流
    public static final String topicFocusUrl = ksingHostUrl + "ksingnew/topic/focus_new.htm?";

    //唱歌抢沙发
    public static final String robSofaUrl = ksingHostUrl + "ksingnew/sofa/robSofa.htm";
    public static final String sofaTopTenUrl = ksingHostUrl + "ksingnew/sofa/rankSofaTopTen.htm";//沙发排行前十
    public static final String rankSofaUrl = ksingHostUrl + "ksingnew/sofa/rankSofa.htm?";//沙发排行榜
    public static final String sofaWorkListUrl = ksingHostUrl + "ksingnew/sofa/workList.htm";//沙发作品列表
    public static final String sofaSuccessUrl = ksingHostUrl + "ksingnew/sofa/success.htm";

    //合唱
    public static final String uploadChorusUrl = ksingHostUrl + "ksingnew/upload/chorus.htm?f=ar&q=";//上传合唱
    public static final String chorusDownloadUrl = ksingHostUrl + "ksingnew/chorus/download.htm?f=ar&q=";
    /**
     * Spells out the US_NEW segment instead of going through usNewUrl, and so holds the same path
     * as uploadPhotoUrl.
     */
    public static final String usNewUploadPhotoUrl = loginBaseUrl + "US_NEW/kuwo/login/upload/upload-photo?f=ar&q=";

    //合唱--伴奏集合
    public static final String obbligatoHotUrl = ksingHostUrl + "ksingnew/chorusObbligato/hot.htm?";//热门伴奏
    public static final String obbligatoNewestUrl = ksingHostUrl + "ksingnew/chorusObbligato/newest.htm?";//最新伴奏
    public static final String obbligatoFriendUrl = ksingHostUrl + "ksingnew/chorusObbligato/friend.htm?f=ar&q=";//有好友合唱伴奏
    public static final String chorusUserListUrl = ksingHostUrl + "ksingnew/chorus/userlist.htm?f=ar&q=";//获取用户的合唱作品

    public static final String delChorusUrl = ksingHostUrl + "ksingnew/chorus/delChorus.htm?f=ar&q=";//删除合唱作品
    public static final String chorusPlayWorkUrl = ksingHostUrl + "ksingnew/work/chorusPlay.htm?f=ar&q=";
    public static final String chorusPlayUrl = ksingHostUrl + "ksingnew/chorus/play.htm?f=ar&q=";//合唱播放统计
    public static final String chorusPlayRankUrl = ksingHostUrl + "ksingnew/chorus/playRank.htm?f=ar&q=";// 合唱的排名
    public static final String chorusPlayCountUrl = ksingHostUrl + "ksingnew/chorus/playcount.htm?f=ar&q=";// 获取合唱歌曲的播放量

    //合唱详情
    public static final String inviteFriendsUrl = ksingHostUrl + "ksingnew/chorus/inviteFriends.htm?f=ar&q=";//邀请合唱
    public static final String inviteChorusUrl = ksingHostUrl + "ksingnew/messenger/inviteChorus.htm?f=ar&q=";//站内信邀请

    public static final String obbligatoHotBlankUrl = ksingHostUrl + "ksingnew/chorusObbligato/hotObbligato.htm?";
    public static final String obbligatoRiseUrl = ksingHostUrl + "ksingnew/chorusObbligato/riseWork.htm?";

    //声波寻人
    public static final String rinkWorkUrl = soundHoundUrl + "work.htm?f=ar&q=";
    /**
     * The sound-search endpoints share soundHoundUrl; those ending in "f=ar&q=" get signed
     * payloads, while the ranking ones ending in '?' get a plain uid from buildRinkThreeUrl and
     * buildRinkHundredUrl.
     */
    public static final String rinkReplyUrl = soundHoundUrl + "reply.htm?f=ar&q=";//回复结果接口
    public static final String rinkThreeUrl = soundHoundUrl + "rink/three.htm?";//获取前3首数据
    public static final String rinkHundredUrl = soundHoundUrl + "rink/hundred.htm?";//获取前100首数据
    public static final String rinkCopywriterUrl = soundHoundUrl + "rink/copywriter.htm";//声波寻人介绍配文
    public static final String mistakenUrl = soundHoundUrl + "mistaken.htm?f=ar&q=";//纠错

    public static final String sofaTabUrl = ksingHostUrl + "ksingnew/sofa/tabb.htm?";

    public static final String indexXinrenUrl = ksingHostUrl + "ksingnew/index_xinren.htm";//新人主页

    public static final String inviteToUsersUrl = ksingHostUrl + "ksingnew/messenger/inviteToUsers.htm?f=ar&q=";

    public static final String searchFeedbackUrl = ksingHostUrl + "ksingnew/user/searchFeedback.htm?f=ar&q=";//搜索反馈接口

    private static final String xinxiuIndexUrl = ksingHostUrl + "ksingnew/xinxiu/index.htm";//新锐主页
    private static final String xinxiuRankUrl = ksingHostUrl + "ksingnew/xinxiu/rank.htm";//新锐排行榜

    /**
     * Equal to hotWorkUrl without its trailing '?'; buildHotWorkRegionUrl adds the '?' itself.
     */
    private static final String hotWorkIndexUrl = ksingHostUrl + "ksingnew/hotWork/index_new.htm";//热歌列表接口

    //富豪榜
    private static final String wealthDayUrl = ksingHostUrl + "ksingnew/wealth/day.htm?";
    /**
     * The wealth ranking endpoints end in '?' and receive only the cached common parameters from
     * getCommonParams.
     */
    private static final String wealthWeekUrl = ksingHostUrl + "ksingnew/wealth/week.htm?";
    private static final String wealthTotalUrl = ksingHostUrl + "ksingnew/wealth/total.htm?";

    private static final String userRecUrl = ksingHostUrl + "ksingnew/user/rec.htm?f=ar&q=";
    private static final String recUrl = ksingHostUrl + "ksingnew/rec.htm?f=ar&q=";

    //家族接口
    private static final String familyScanRankUrl = familyHostUrl + "family_scan_by_rank.js?f=ar&q=";//家族排行榜
    /**
     * The family endpoints on familyHostUrl that end in "f=ar&q=" all receive signRequestParams
     * payloads; the three ".html?" pages take plain familyid queries or are returned bare.
     */
    private static final String memberInfoUrl = familyHostUrl + "member_info.js?f=ar&q=";
    private static final String family5MemberUrl = familyHostUrl + "family_info_with5member.js?f=ar&q=";
    private static final String memberRemoveUrl = familyHostUrl + "member_remove.js?f=ar&q=";
    private static final String memberHtmlUrl = familyHostUrl + "member.html?";// 家族成员HTML
    private static final String detailHtmlUrl = familyHostUrl + "detail.html?";// 家族详情HTML
    private static final String myListHtmlUrl = familyHostUrl + "mylist.html?";

    private static final String rankingHotmentUrl = familyHostUrl + "ranking_hotment.js?f=ar&q=";//家族热度榜
    private static final String rankingDonateUrl = familyHostUrl + "ranking_donate.js?f=ar&q=";
    private static final String rankingSavingUrl = familyHostUrl + "ranking_saving.js?f=ar&q=";

    private static final String listScanUrl = familyHostUrl + "list_scan.js?f=ar&q=";
    private static final String listCreateUrl = familyHostUrl + "list_create.js?f=ar&q=";

    private static final String listEditUrl = familyHostUrl + "list_edit.js?f=ar&q=";
    private static final String listItemScanUrl = familyHostUrl + "list_item_scan.js?f=ar&q=";
    private static final String listInfoUrl = familyHostUrl + "list_info.js?f=ar&q=";

    private static final String listEditItemUrl = familyHostUrl + "list_edit_item.js?f=ar&q=";
    private static final String memberJoinUrl = familyHostUrl + "member_join.js?f=ar&q=";//通过/拒绝加入
    private static final String memberInfoByIdUrl = familyHostUrl + "member_info.js?f=ar&q=";

    private static final String memberFamilyIdUrl = familyHostUrl + "member_familyid.js?f=ar&q=";

    //富豪信息
    public static final String wealthLevelUrl = ksingHostUrl + "ksingnew/kgmatch/user/wealthlevel.html?";

    //礼物系统
    private static final String giftRankUrl = ksingHostUrl + "ksingnew/work/giftRank.htm?f=ar&q=";//作品礼物排行榜
    private static final String playTwoUrl = ksingHostUrl + "ksingnew/work/play2.htm?f=ar&q=";
    private static final String giftListUrl = ksingHostUrl + "ksingnew/work/giftList.htm?f=ar&q=";//作品礼物列表
    private static final String getGiftsUrl = ksingHostUrl + "ksingnew/gift/getGifts.htm?f=ar&q=";
    /**
     * The only endpoint on payHostUrl; buildSendGiftsUrl targets it.
     */
    private static final String sendGiftsUrl = payHostUrl + "ksingnew/gift/sendGifts.htm?f=ar&q=";//送礼物

    public static final String dync2Url = ksingHostUrl + "ksingnew/work/dync2.htm?f=ar&q=";//动态通知

    private static final String redPointUrl = ksingHostUrl + "ksingnew/redPoint.htm";
    private static final String userWealthUrl = ksingHostUrl + "ksingnew/user/wealth.htm?f=ar&q=";//个人财富值
    private static final String flowerTaskUrl = ksingHostUrl + "ksingnew/asset/flowerTask.htm?f=ar&q=";//鲜花任务


    /**
     * The property-host endpoints here and playAdUrl below all take signRequestParams payloads
     * from their builders.
     */
    private static final String giftBagScanUrl = propertyHostUrl + "gift_bag_scan.js?f=ar&q=";// 获取礼包列表
    private static final String bannerUrl = propertyHostUrl + "banner.js?f=ar&q=";
    private static final String rechargeCaseUrl = propertyHostUrl + "recharge_case.2.js?f=ar&q=";// 充值选项列表
    private static final String rechargeUrl = propertyHostUrl + "recharge.js?f=ar&q=";// 充值
    private static final String rechargeStatusUrl = propertyHostUrl + "recharge_status.js?f=ar&q=";// 查询支付是否完成
    private static final String actBannerUrl = propertyHostUrl + "act_banner.js?f=ar&q=";
    private static final String memberWorkStickableUrl = familyHostUrl + "member_workstickable.js?f=ar&q=";
    private static final String familyFeedTopUrl = familyHostUrl + "family_feed_top.js?f=ar&q=";//在家族动态列表设置置顶

    //头像框
    private static final String getHeadFrameUrl = ksingHostUrl + "ksingnew/headFrame/getUserHeadFrame.htm?f=ar&q=";//我的头像框列表
    private static final String setHeadFrameUrl = ksingHostUrl + "ksingnew/headFrame/setHeadFrame.htm?f=ar&q=";//设置头像框

    private static final String getBroadUrl = ksingHostUrl + "ksingnew//work/getBroad.htm";

    private static final String playAdUrl = propertyHostUrl + "play_ad.js?f=ar&q=";// 播放页广告

    private static final String downloadTipsUrl = ksingHostUrl + "ksingnew/work/downloadTips.htm";

    public static String getChangjiangIndexUrl() {
        return changjiangIndexUrl;
    }

    //送礼物
    public static String buildSendGiftsUrl(long wid, long uid, String sid, long gid, int kbValue, int nubs, boolean useBag) {
        // Appends wid, uid, sid, gid, kb_value and nubs, then backpack=1 only when useBag is true,
        // and always src=1 last; signRequestParams then adds the common fields and signature.
        // Example: useBag false gives "wid=1&uid=2&sid=s&gid=3&kb_value=10&nubs=1&src=1" before
        // signing. The order written here has no effect on the sign, since sortParams sorts names
        // first.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        params.append("&gid=");
        params.append(gid);
        params.append("&kb_value=");
        params.append(kbValue);
        params.append("&nubs=");
        params.append(nubs);
        if (useBag) {
            params.append("&backpack=1");
        }
        params.append("&src=1");
        return buildEncodedUrl(sendGiftsUrl, signRequestParams(params));
    }

    //关注列表
    public static String buildFamilyFollowListUrl(long uid, int pageSize, int pageNum) {
        // Identical to buildFansListUrl apart from type=follow versus type=fans; both finish with
        // appendCommonParams, so the payload has no time or sign field.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&type=follow");
        params.append("&pageSize=" + pageSize);
        params.append("&pageNumber=" + pageNum);
        return buildEncodedUrl(getFollowFansUrl, appendCommonParams(params));
    }

    //粉丝列表
    public static String buildFansListUrl(long uid, int pageSize, int pageNum) {
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&type=fans");
        params.append("&pageSize=" + pageSize);
        params.append("&pageNumber=" + pageNum);
        return buildEncodedUrl(getFollowFansUrl, appendCommonParams(params));
    }

    //播放页广告
    public static String buildPlayAdUrl(long uid) {
        // Only userid comes from the caller; signRequestParams adds ver, app_key, app_id,
        // device_type, time, sign and sx.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + uid);
        return buildEncodedUrl(playAdUrl, signRequestParams(params));
    }

    //我的动态设置置顶
    public static String buildWorkStickableUrl(long userid, long workid) {
        // Both ids go in as numbers before signRequestParams adds the common fields and signature.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + userid);
        params.append("&workid=" + workid);
        return buildEncodedUrl(memberWorkStickableUrl, signRequestParams(params));
    }

    //家族动态置顶/取消
    public static String buildFamilyFeedTopUrl(String sid, long uid, long feedId, long familyId, long op) {
        // sid is appended unencoded, and a null sid becomes the text "null" through string
        // concatenation, as in the other builders that take a String sid.
        StringBuilder params = new StringBuilder();
        params.append("sid=" + sid);
        params.append("&userid=" + uid);
        params.append("&familyid=" + familyId);
        params.append("&feedid=" + feedId);
        params.append("&op=" + op);
        return buildEncodedUrl(familyFeedTopUrl, signRequestParams(params));
    }

    //获取礼包
    public static String buildGiftBagScanUrl(String sid, long uid) {
        // Sends sid and userid only, then signs.
        StringBuilder params = new StringBuilder();
        params.append("sid=" + sid);
        params.append("&userid=" + uid);
        return buildEncodedUrl(giftBagScanUrl, signRequestParams(params));
    }

    //设置头像框
    public static String buildSetHeadFrameUrl(long uid, String sid, long headFrameId) {
        // headFrameId is appended as a plain number after uid and sid.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&headFrameId=" + headFrameId);
        return buildEncodedUrl(setHeadFrameUrl, signRequestParams(params));
    }

    //获取头像框
    public static String buildHeadFrameUrl(long uid, String sid) {
        // Same uid and sid pair as buildSetHeadFrameUrl, without a frame id, on the list endpoint.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(getHeadFrameUrl, signRequestParams(params));
    }

    //Banner
    public static String buildBannerUrl(long userid) {
        // buildActBannerUrl below builds the identical payload for actBannerUrl.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + userid);
        return buildEncodedUrl(bannerUrl, signRequestParams(params));
    }

    //某个banner的信息
    public static String buildActBannerUrl(long userid) {
        StringBuilder params = new StringBuilder();
        params.append("userid=" + userid);
        return buildEncodedUrl(actBannerUrl, signRequestParams(params));
    }

    //查询支付是否完成
    public static String buildRechargeStatusUrl(String orderid) {
        // orderid is appended as given; a null id is sent as the text "null".
        StringBuilder params = new StringBuilder();
        params.append("orderid=" + orderid);
        return buildEncodedUrl(rechargeStatusUrl, signRequestParams(params));
    }

    //充值
    public static String buildRechargeUrl(long userid, long rcid, String sid, String extend) {
        // prod always carries AppInfo2.playerApkPrefix. extend is added only when
        // TextUtils.isEmpty is false, which treats both null and "" as empty, so no blank or
        // "null" extend field is ever sent.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + userid);
        params.append("&rcid=" + rcid);
        params.append("&sid=" + sid);
        params.append("&prod=" + AppInfo2.playerApkPrefix);
        if (!TextUtils.isEmpty(extend)) {
            params.append("&extend=" + extend);
        }
        return buildEncodedUrl(rechargeUrl, signRequestParams(params));
    }

    //充值选项列表
    public static String buildRechargeCaseUrl(long userid) {
        // Sends userid alone before signing.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + userid);
        return buildEncodedUrl(rechargeCaseUrl, signRequestParams(params));
    }

    //作品礼物排行榜
    public static String buildGiftRankUrl(long wid, long uid, String sid) {
        // wid, uid and sid go in that order; buildGiftListUrl sends the same three fields to
        // giftListUrl.
        StringBuilder params = new StringBuilder();
        params.append("wid=" + wid);
        params.append("&uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(giftRankUrl, signRequestParams(params));
    }

    //获取作品收到的礼物
    public static String buildGetGiftsUrl(long wid, long uid, String sid, int sex) {
        // sex is an int appended as a number after wid, uid and sid.
        StringBuilder params = new StringBuilder();
        params.append("wid=" + wid);
        params.append("&uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&sex=" + sex);
        return buildEncodedUrl(getGiftsUrl, signRequestParams(params));
    }


    //动态通知
    public static String buildDync2Url(long wid) {
        // Signs a single wid field for dync2Url, not the older dyncUrl.
        StringBuilder params = new StringBuilder();
        params.append("wid=" + wid);
        return buildEncodedUrl(dync2Url, signRequestParams(params));
    }

    //相关作品
    public static String buildRelatedWorkUrl(long rid, int page, int pagesize) {
        // Returns a plain, unencrypted URL on historyRankUrl, which already ends in '?'. Example:
        // rid 7, page 1, pagesize 20 gives "...history_new.htm?page=1&pagesize=20&rid=7".
        String pageStr = "page=" + page;
        String pageSizeStr = "&pagesize=" + pagesize;
        String ridStr = "&rid=" + rid;
        return historyRankUrl + pageStr + pageSizeStr + ridStr;
    }

    //作品排行榜
    public static String buildWeekRankUrl(long rid, int page, int pageSize) {
        // Same rid, page and pagesize fields as buildRelatedWorkUrl, but encrypted and signed for
        // weekRankUrl.
        StringBuilder params = new StringBuilder();
        params.append("rid=" + rid);
        params.append("&page=" + page);
        params.append("&pagesize=" + pageSize);
        return buildEncodedUrl(weekRankUrl, signRequestParams(params));
    }

    //token是否过期
    public static String buildTokenExpireUrl(String uid) {
        // uid is a String here; appendDeviceParams adds src, version, dev_id, app_id, device name
        // and type, sx, from and resolution, without time or sign.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        return buildEncodedUrl(tokenExpireUrl, appendDeviceParams(params));
    }

    //获取礼物列表
    public static String buildGiftListUrl(long wid, long uid, String sid) {
        // Same field set as buildGiftRankUrl, sent to giftListUrl.
        StringBuilder params = new StringBuilder();
        params.append("wid=" + wid);
        params.append("&uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(giftListUrl, signRequestParams(params));
    }

    //播放接口
    public static String buildPlayTwoUrl(long wid, long uid, String sid) {
        // Targets playTwoUrl; buildPlayUrl below builds the same payload for playUrl.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(playTwoUrl, signRequestParams(params));
    }

    public static String buildPlayUrl(long wid, long uid, String sid) {
        // Appends each value separately instead of concatenating, which yields the same text as
        // the "name=" + value style used elsewhere.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(playUrl, signRequestParams(params));
    }

    //播放量
    public static String buildPlayCountUrl(long wid, long appkey) {
        // An appkey of zero or below falls back to DisplayUtils.appKey: appkey 0 or -1 sends the
        // app's own key, while appkey 42 sends 42.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        if (appkey <= 0) {
            params.append("&appkey=");
            params.append(DisplayUtils.appKey);
        } else {
            params.append("&appkey=");
            params.append(appkey);
        }
        return buildEncodedUrl(playCountUrl, signRequestParams(params));
    }

    //获取广播
    public static String getBroadUrl() {
        return getBroadUrl;
    }

    public static String getRedPointUrl() {
        return redPointUrl;
    }

    public static String getDownloadTipsUrl() {
        return downloadTipsUrl;
    }

    public static String getSofaTopTenUrl() {
        return sofaTopTenUrl;
    }

    //获取富豪榜.(总榜)
    public static String buildWealthTotalUrl(int type, int flag) {
        // Returns the plain total-ranking endpoint followed by getCommonParams, so the URL ends in
        // '&' and carries no user-specific field.
        return wealthTotalUrl + getCommonParams();
    }

    //获取富豪榜.（周榜）
    public static String buildWealthWeekUrl(int type, int flag) {
        // Same shape as buildWealthTotalUrl, on the weekly endpoint.
        return wealthWeekUrl + getCommonParams();
    }

    //获取鲜花任务
    public static String buildFlowerTaskUrl(long uid) {
        // The user id is sent under the name userid rather than uid.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + uid);
        return buildEncodedUrl(flowerTaskUrl, signRequestParams(params));
    }

    //获取财富值
    public static String buildUserWealthUrl(long uid, String sid) {
        // Sends uid and sid only before signing.
        StringBuilder params = new StringBuilder();
        params.append("uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(userWealthUrl, signRequestParams(params));
    }


    //获取富豪榜.（日榜）
    public static String buildWealthDayUrl(int type, int flag) {
        // Same shape as buildWealthTotalUrl, on the daily endpoint.
        return wealthDayUrl + getCommonParams();
    }

    //更新头像的加密参数
    public static String buildHeadPicUpdateUrl(String uid, String sid, String username, long headPicId) {
        // Returns only the query part, "f=ar&q=" plus the payload, with no endpoint in front, so
        // the caller must put it after a URL. uid, sid and username are appended unencoded.
        StringBuilder params = new StringBuilder();
        params.append("uid=").append(uid).append("&sid=").append(sid).append("&username=").append(username).append("&headPicId=").append(headPicId);
        // appendRequestOtherUrl supplies the extra fields here instead of signRequestParams, so
        // this payload is not signed by md5Sign in this class.
        String data = UserInfoUrlConstants.appendRequestOtherUrl(params);
        // Encrypts with KuwoCrypt.KEY and Base64-encodes like buildEncodedUrl, but inline;
        // getBytes uses the platform default charset.
        byte[] b = KuwoCrypt.encrypt(data.getBytes(), KuwoCrypt.KEY);
        String url = "f=ar&q=" + new String(Base64Coder.encode(b, b.length));
        return url;
    }

    //首页比赛
    public static String buildMatchStatusUrl() {
        // Plain URL: "status=1&isnew=1" after matchIndexUrl, with no encryption or signing.
        StringBuilder params = new StringBuilder();
        params.append("status=1");
        params.append("&isnew=1");
        return matchIndexUrl + params.toString();
    }

    //搜索反馈接口
    public static String buildSearchFeedbackUrl(long uid, String sid, String title, String airst, String lang, String version, int type) {
        // title, airst, lang and version are free text appended without URL encoding. For the
        // signature, sortParams URL-decodes each value, so a value holding '&' or '=' is read
        // there as extra names.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&title=" + title);
        params.append("&airst=" + airst);
        params.append("&lang=" + lang);
        params.append("&type=" + type);
        params.append("&version=" + version);
        return buildEncodedUrl(searchFeedbackUrl, signRequestParams(params));
    }

    //最新伴奏
    public static String buildNewestObbligatoUrl(int pagenum, int type, int hid) {
        // Returns obbligatoNewestUrl plus "hid=" and the number, unencrypted; for hid 9 the query
        // is "hid=9".
        StringBuilder params = new StringBuilder();
        params.append("hid=" + hid);
        return obbligatoNewestUrl + params.toString();
    }

    //纠错
    public static String buildMistakenUrl(long uid, long rid, String warn) {
        // warn goes out under the name problem, unencoded.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&rid=" + rid);
        params.append("&problem=" + warn);
        return buildEncodedUrl(mistakenUrl, signRequestParams(params));
    }

    public static String buildRinkWorkUrl(long uid) {
        // Signs a single uid field for rinkWorkUrl.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        return buildEncodedUrl(rinkWorkUrl, signRequestParams(params));

    }

    //获取前3首数据
    public static String buildRinkThreeUrl(long uid) {
        // Plain query; uid 5 gives "...rink/three.htm?uid=5". buildRinkHundredUrl builds the same
        // shape on rinkHundredUrl.
        String uidStr = "uid=" + uid;
        return rinkThreeUrl + uidStr;
    }

    //获取前100首数据
    public static String buildRinkHundredUrl(long uid) {
        String uidStr = "uid=" + uid;
        return rinkHundredUrl + uidStr;
    }

    //抢沙发：返回接口地址和加密后的参数
    public static String[] buildChorusSignedUrls(long uid, long wid, String postBody) {
        // Returns a two-element array instead of a single URL: element 0 is the bare robSofaUrl
        // and element 1 the query "f=ar&q=" plus the payload, so the caller can send them
        // separately.
        StringBuilder url = new StringBuilder();
        url.append("f=ar&q=");
        String urls[] = new String[2];
        urls[0] = robSofaUrl;
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&wid=" + wid);
        try {
            // URLEncoder.encode throws on a null postBody before anything is appended, and the
            // catch swallows it, so the postBody field is then absent from the signed payload.
            params.append("&postBody=" + URLEncoder.encode(postBody, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signs first and then encrypts the signed bytes, which already end with sign and sx;
        // encryption uses KuwoCrypt.KEY as in buildEncodedUrl.
        byte[] b = signRequestParams(params);

        new String(b);
        byte[] encBuf = KuwoCrypt.encrypt(b, KuwoCrypt.KEY);

        String baseStr = new String(Base64Coder.encode(encBuf, encBuf.length));
        url.append(baseStr);
        urls[1] = url.toString();
        return urls;
    }

    //追加公共参数并签名
    public static byte[] signRequestParams(StringBuilder url) {
        // Changes the caller's builder in place. It appends ver (from apkName), app_key and
        // app_id, then device_type and time; signs everything so far; and finally appends sign and
        // sx.
        url.append("&ver=" + AppInfo2.apkName);
        url.append("&app_key=" + DisplayUtils.appKey);
        url.append("&app_id=" + AppInfo2.getAppUid());
        // The model has its spaces removed ("Pixel 7" becomes "Pixel7"), becomes "ar" when empty,
        // and is then trimmed and URL-encoded. The result lands in the shared static deviceModel
        // field, which the other device helpers also overwrite.
        if (DeviceInfoMonitor.getModel().contains(" ")) {
            deviceModel = DeviceInfoMonitor.getModel().replaceAll(" ", "");
        } else {
            deviceModel = DeviceInfoMonitor.getModel();
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "ar";
        }
        try {
            deviceModel = URLEncoder.encode(deviceModel.trim(), "utf-8");
        } catch (Exception e) {
            deviceModel = "ar";
        }
        // An encoded model equal to this exact literal is also replaced by "ar".
        if ("%E3%80%80%E3%80%80".equals(deviceModel)) {
            deviceModel = "ar";
        }
        url.append("&device_type=" + deviceModel);
        // Whole seconds since the epoch: 12345678 ms becomes 12345.
        long now = System.currentTimeMillis() / 1000;
        url.append("&time=" + now);
        // The signature is computed over the sorted, URL-decoded copy, while the payload keeps the
        // order and encoding in which pairs were appended. sx is appended after signing, so it is
        // sent but not covered by the sign.
        StringBuilder p = sortParams(url);
        String sign = md5Sign(p);
        url.append("&sign=");
        url.append(sign);
        url.append("&sx=");
        url.append(AppInfo2.getUid());
        // The bytes use the platform default charset, and the caller's builder now also holds the
        // full signed text.
        return url.toString().getBytes();
    }

    // 按参数名排序，参数值先做url解码
    private static StringBuilder sortParams(StringBuilder url) {
        // Splits the query on '&' and then each piece on '='; the pairs go into a HashMap, so a
        // repeated name keeps only its last value. Example: "uid=5&sid=a%20b&time=9" sorts to
        // "sid=a b&time=9&uid=5".
        String queryStr = url.toString();
        Map<String, String> map = new HashMap<String, String>();
        String[] parameterName = queryStr.split("&");
        for (int i = 0; i < parameterName.length; i++) {
            String[] t = parameterName[i].split("=");
            // Only the text between the first and second '=' becomes the value, and URLDecoder
            // turns "+" into a space and "%xx" into characters. A piece without '=' becomes a name
            // with an empty value, e.g. "flag" becomes "flag=".
            if (t.length > 1) {
                String value = "";
                try {
                    value = URLDecoder.decode(t[1], "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                map.put(t[0], value);
            } else if (t.length == 1) {
                map.put(t[0], "");
            }
        }

        // Entries are ordered by String.compareTo on the names, which compares UTF-16 values, so
        // uppercase names sort before lowercase and "app_id" comes before "app_key".
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // compare function
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {

            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        // Pairs are rejoined with '&' and no trailing separator; the values stay decoded, so the
        // output is not a valid URL query and serves only as signing input.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < infoIds.size(); i++) {
            Entry<String, String> e = infoIds.get(i);
            if (i > 0) {
                sb.append("&");
            }
            sb.append(e.getKey());
            sb.append("=");
            sb.append(e.getValue());
        }
        return sb;
    }

    /**
     * 签名：
     * 小写后url encode
     * md5
     * 添加salt再md5
     * 结果小写
     *
     * @param url
     * @return
     */
    private static String md5Sign(StringBuilder url) {
        // Lowercases the whole sorted string (names and values), then URL-encodes it. The hex of
        // its MD5 is prefixed with preSec and hashed again, and the second lowercase 32-character
        // hex digest is the sign value.
        String uu = url.toString().toLowerCase();
        String str = null;
        try {
            str = URLEncoder.encode(uu, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String preSec = "YOUR_SIGN_SALT";

        // md5Hex already produces lowercase hex, so the toLowerCase calls leave the digests
        // unchanged.
        String tmp = md5Hex(str);
        tmp = tmp.toLowerCase();
        tmp = preSec + tmp;
        tmp = md5Hex(tmp);
        tmp = tmp.toLowerCase();
        return tmp;
    }

    /**
     * Hashes input.getBytes() in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits, giving 32 characters.
     */
    public static String md5Hex(String input) {
        String outHex = "";
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(input.getBytes());
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns a negative byte into 0 to 255: byte -1 gives "ff", and
                // byte 10 gives "a", which the next line pads to "0a".
                String hex = Integer.toHexString(0xff & bytes[i]);
                if (hex.length() == 1) out.append("0").append(hex);
                else out.append(hex);
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the runtime has no MD5 provider; the empty string is then returned.
        return outHex;
    }

    //删除照片
    public static String buildDelPhotoUrl(String uid, String sid, long pid) {
        // Finished by UserInfoUrlConstants.appendRequestOtherUrl rather than signRequestParams, so
        // it gets whatever fields that helper adds; the String result is turned into bytes in the
        // default charset.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&photoId=" + pid);
        byte[] b = UserInfoUrlConstants.appendRequestOtherUrl(params).getBytes();
        return buildEncodedUrl(delPhotoUrl, b);
    }

    /**
     * Same uid and sid payload as buildUploadPhotoUrl, aimed at the same path under a separately
     * built constant.
     */
    public static String buildUsNewUploadPhotoUrl(String uid, String sid) {
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        byte[] b = UserInfoUrlConstants.appendRequestOtherUrl(params).getBytes();
        return buildEncodedUrl(usNewUploadPhotoUrl, b);
    }

    /**
     * maxSize is always 100; username is appended unencoded.
     */
    public static String buildUploadHeadUrl(String uid, String sid, String uname) {
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&username=" + uname);
        params.append("&maxSize=" + 100);
        byte[] b = UserInfoUrlConstants.appendRequestOtherUrl(params).getBytes();
        return buildEncodedUrl(uploadHeadNameUrl, b);
    }

    //上传照片
    public static String buildUploadPhotoUrl(String uid, String sid) {
        // Sends uid and sid through appendRequestOtherUrl to uploadPhotoUrl.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        byte[] b = UserInfoUrlConstants.appendRequestOtherUrl(params).getBytes();
        return buildEncodedUrl(uploadPhotoUrl, b);

    }

    public static String getUploadHeadUrl() {
        return uploadHeadUrl;
    }

    /**
     * Sends uid, sid, pageOffset and pageSize through appendRequestOtherUrl.
     */
    public static String buildUploadPhotosUrl(int uid, String sid, long loginTime, int pageOffset, int pageSize) {
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&pageOffset=" + pageOffset);
        params.append("&pageSize=" + pageSize);
        byte[] b = UserInfoUrlConstants.appendRequestOtherUrl(params).getBytes();
        return buildEncodedUrl(uploadPhotosUrl, b);
    }

    /**
     * wid goes out under the name rid and uid under artId.
     */
    public static String buildSingCountUrl(long wid, long uid) {
        StringBuilder params = new StringBuilder();
        params.append("rid=" + wid);
        params.append("&artId=" + uid);
        return buildEncodedUrl(singCountUrl, signRequestParams(params));
    }

    /**
     * The page number is sent as pageNum.
     */
    public static String buildUserListPageUrl(long uid, int page) {
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&pageNum=" + page);
        return buildEncodedUrl(userListUrl, signRequestParams(params));
    }

    //评分比例
    public static String buildScorePercentUrl(long wid, long score) {
        // wid is sent under the name rid, followed by score.
        StringBuilder params = new StringBuilder();
        params.append("rid=" + wid);
        params.append("&score=" + score);
        return buildEncodedUrl(scorePercentUrl, signRequestParams(params));
    }

    //举报用户
    public static String buildUserReportUrl(long uid, String sid, long tUid, int type, String context) {
        // context is free text appended unencoded, and the target user goes out as tUid; the
        // helper-finished payload goes to usNewUrl's report path.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&tUid=" + tUid);
        params.append("&type=" + type);
        params.append("&context=" + context);
        byte[] b = UserInfoUrlConstants.appendRequestOtherUrl(params).getBytes();
        return buildEncodedUrl(reportUserUrl, b);
    }

    /**
     * Sends pagesize and pagenum in lowercase, unlike the pageSize and pageNumber names used by
     * the follow list builders.
     */
    public static String buildInviteToUsersUrl(long uid, int pageSize, int pageNum) {
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&pagesize=" + pageSize);
        params.append("&pagenum=" + pageNum);
        return buildEncodedUrl(inviteToUsersUrl, signRequestParams(params));
    }

    /**
     * Plain, unencrypted query: rid 3 and page 1 give "rid=3&page=1" after the endpoint.
     * buildRiseWorkUrl builds the same shape on obbligatoRiseUrl.
     */
    public static String buildHotObbligatoRotationUrl(long rid, int page) {
        String ridStr = "rid=" + rid;
        String pageStr = "&page=" + page;
        return obbligatoHotBlankUrl + ridStr + pageStr;
    }

    public static String buildRiseWorkUrl(long rid, int page) {
        String ridStr = "rid=" + rid;
        String pageStr = "&page=" + page;
        return obbligatoRiseUrl + ridStr + pageStr;
    }

    /**
     * Plain query holding only uid.
     */
    public static String buildSofaTabUrl(long uid) {
        String url = sofaTabUrl + "uid=" + uid;
        return url;
    }

    //伴奏详情邀请合唱,站内信
    public static String buildInviteChorusUrl(long hid, ArrayList<Long> uids, Long fromUid) {
        // Joins the ids with commas and no trailing comma: [1, 2, 3] gives "uids=1,2,3", and an
        // empty list gives "uids=". A null fromUid is written as the text "null".
        StringBuilder params = new StringBuilder();
        params.append("uids=");
        for (int i = 0; i < uids.size(); i++) {
            if (i < uids.size() - 1) {
                params.append(String.valueOf(uids.get(i)) + ",");
            } else {
                params.append(uids.get(i));
            }
        }
        params.append("&fromUid=" + fromUid);// 发出邀请的用户id
        params.append("&hid=" + hid);// 伴奏id
        return buildEncodedUrl(inviteChorusUrl, signRequestParams(params));
    }

    public static String getSofaWorkListUrl() {
        return sofaWorkListUrl;
    }

    public static String getSofaSuccessUrl() {
        return sofaSuccessUrl;
    }

    //沙发排行榜
    public static String buildRankSofaUrl(long uid) {
        // Plain query holding only uid, after rankSofaUrl's '?'.
        return rankSofaUrl + "uid=" + uid;
    }

    //邀请合唱
    public static String buildInviteFriendsUrl(long uid, long sid) {
        // Normalises the device model the same way as signRequestParams, and writes time in
        // milliseconds; signRequestParams then appends its common fields, time in seconds and the
        // signature.
        StringBuilder params = new StringBuilder();
        params.append("ver=" + AppInfo2.versionName);
        params.append("&app_key=" + DisplayUtils.appKey);

        if (DeviceInfoMonitor.getModel().contains(" ")) {
            deviceModel = DeviceInfoMonitor.getModel().replaceAll(" ", "");
        } else {
            deviceModel = DeviceInfoMonitor.getModel();
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "ar";
        }
        try {
            deviceModel = URLEncoder.encode(deviceModel.trim(), "utf-8");
        } catch (Exception e) {
            deviceModel = "ar";
        }
        if ("%E3%80%80%E3%80%80".equals(deviceModel)) {
            deviceModel = "ar";
        }
        params.append("&device_type=" + deviceModel);
        params.append("&time=" + System.currentTimeMillis());
        params.append("&uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(inviteFriendsUrl, signRequestParams(params));
    }

    //合唱播放统计
    public static String buildChorusPlayUrl(long hid, long uid, String sid) {
        // hid identifies the accompaniment here, where the work-level builders use wid.
        StringBuilder params = new StringBuilder();
        params.append("hid=");
        params.append(hid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(chorusPlayUrl, signRequestParams(params));
    }

    /**
     * Same wid, uid and sid payload as buildPlayUrl, sent to chorusPlayWorkUrl.
     */
    public static String buildChorusPlayWorkUrl(long wid, long uid, String sid) {
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(chorusPlayWorkUrl, signRequestParams(params));
    }

    //删除合唱作品
    public static String buildDelChorusUrl(long uid, String sid, long hid) {
        // hid comes first, then uid and sid.
        StringBuilder params = new StringBuilder();
        params.append("hid=" + hid);
        params.append("&uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(delChorusUrl, signRequestParams(params));
    }

    //脑电波作品列表
    public static String buildTelepathyWorkListUrl(long uid, String sid) {
        // Signs uid and sid for the work list.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(telepathyWorkListUrl, signRequestParams(params));
    }


    //伴奏下载
    public static String buildChorusDownloadUrl(long hid) {
        // Signs a single hid field.
        StringBuilder params = new StringBuilder();
        params.append("hid=" + hid);
        return buildEncodedUrl(chorusDownloadUrl, signRequestParams(params));

    }

    //双方关注
    public static String buildFollowEachotherUrl(long uid, long tUid, String sid) {
        // The other user goes out as tid, and appendCommonParams adds its unsigned common fields.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&tid=" + tUid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(followEachotherUrl, appendCommonParams(params));
    }

    //脑电波删除
    public static String buildRecommendDelUrl(long uid, String sid, long wuid) {
        // The removed user is sent as wuid.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&wuid=" + wuid);
        return buildEncodedUrl(delRecommendUrl, signRequestParams(params));
    }

    //脑电波
    public static String buildRecommendListUrl(long uid, String sid) {
        // Signs uid and sid for the recommendation list.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(recommendListUrl, signRequestParams(params));
    }

    //回复结果
    public static String buildRinkReplyUrl(long uid, long wid, long sid, String sig) {
        // sid is a long here, unlike the String sid of most builders; sig goes out unencoded under
        // the name userAnswer.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&wid=" + wid);
        params.append("&sid=" + sid);
        params.append("&userAnswer=" + sig);
        return buildEncodedUrl(rinkReplyUrl, signRequestParams(params));
    }

    //合唱热门伴奏
    public static String buildHotObbligatoUrl(int page) {
        // Plain query holding only page.
        return obbligatoHotUrl + "page=" + page;
    }

    //有好友合唱的伴奏
    public static String buildFriendObbligatoUrl(int page, long uid) {
        // page and uid are signed and encrypted, unlike the plain buildHotObbligatoUrl.
        StringBuilder params = new StringBuilder();
        params.append("page=").append(page);
        params.append("&uid=").append(uid);
        return buildEncodedUrl(obbligatoFriendUrl, signRequestParams(params));
    }


    //话题信息流
    public static String buildTopicFocusUrl(int platform) {
        // Plain query: platform 2 gives "platform=2&isnew=2".
        String platformStr = "platform=" + platform;
        return topicFocusUrl + platformStr + "&isnew=" + 2;
    }

    //通过/拒绝加入家族
    public static String buildFamilyJoinUrl(String sid, String familyid, long userid0, String userid, int refuse) {
        // familyid and userid are Strings and userid0 is a long; all go in unencoded, with refuse
        // last.
        StringBuilder params = new StringBuilder();
        params.append("sid=").append(sid);
        params.append("&familyid=").append(familyid);
        params.append("&userid0=").append(userid0);
        params.append("&userid=").append(userid);
        params.append("&refuse=").append(refuse);
        return buildEncodedUrl(memberJoinUrl, signRequestParams(params));
    }

    public static String buildFamilyRemoveUrl(long familyid, long userid, String sid) {
        // The same userid value is sent under both userid and userid0.
        StringBuilder params = new StringBuilder();
        params.append("familyid=" + familyid);
        params.append("&");
        params.append("userid=" + userid);
        params.append("&");
        params.append("userid0=" + userid);
        params.append("&sid=").append(sid);
        return buildEncodedUrl(memberRemoveUrl, signRequestParams(params));
    }

    //查找用户
    public static String buildSearchUsersUrl(String value, int uid) {
        // value is not URL-encoded here. appendDeviceParams2 adds device, version and source
        // fields but no time or sign.
        StringBuilder params = new StringBuilder();
        params.append("value=" + value);
        params.append("&uid=" + uid);
        return buildEncodedUrl(searchUsersUrl, appendDeviceParams2(params));
    }

    public static String buildListEditUrl(long id, String sid, long uid, String pic, String name, String desc) {
        // pic, name and desc are free text appended without URL encoding before signing.
        StringBuilder params = new StringBuilder();
        params.append("listid=" + id);
        params.append("&");
        params.append("sid=" + sid);
        params.append("&");
        params.append("&userid=" + uid);
        params.append("&");
        params.append("&pic=" + pic);
        params.append("&");
        params.append("&name=" + name);
        params.append("&");
        params.append("&desc=" + desc);
        return buildEncodedUrl(listEditUrl, signRequestParams(params));
    }

    // 家族详情页
    public static String buildFamilyInfoUrl(long familyid) {
        // Plain, unencrypted page URL with a single familyid field.
        String idUrl = "familyid=" + familyid;
        return detailHtmlUrl + idUrl;
    }

    // 家族成员页
    public static String buildFamilyMemberPageUrl(long familyid) {
        // Plain page URL with a single familyid field, on memberHtmlUrl.
        return memberHtmlUrl + "familyid=" + familyid;
    }

    public static String getMyListHtmlUrl() {
        return myListHtmlUrl;
    }

    /**
     * 家族编辑申请处理
     */

    public static String buildListItemEditUrl(long listid, String sid, long userid, int op, long workid) {
        // op and workid are appended as numbers after listid, sid and userid.
        StringBuilder params = new StringBuilder();
        params.append("listid=" + listid);
        params.append("&");
        params.append("sid=" + sid);
        params.append("&");
        params.append("&userid=" + userid);
        params.append("&");
        params.append("&op=" + op);
        params.append("&");
        params.append("&workid=" + workid);
        return buildEncodedUrl(listEditItemUrl, signRequestParams(params));
    }

    public static String buildListItemScanUrl(long listid, String sid, int offset, int limit) {
        // The payload holds listid and sid before signing.
        StringBuilder params = new StringBuilder();
        params.append("listid=" + listid);
        params.append("&");
        params.append("sid=" + sid);
        return buildEncodedUrl(listItemScanUrl, signRequestParams(params));
    }

    /**
     * Signs listid and sid for listInfoUrl.
     */
    public static String buildListInfoUrl(long listid, String sid) {
        StringBuilder params = new StringBuilder();
        params.append("listid=" + listid);
        params.append("&");
        params.append("sid=" + sid);
        return buildEncodedUrl(listInfoUrl, signRequestParams(params));
    }

    public static String buildListScanUrl(long id, int type, int limit) {
        // type goes out under the name f and limit under n.
        StringBuilder params = new StringBuilder();
        params.append("familyid=" + id);
        params.append("&");
        params.append("f=" + type);
        params.append("&");
        params.append("n=" + limit);
        return buildEncodedUrl(listScanUrl, signRequestParams(params));
    }

    //获取家族热度榜
    public static String buildRankingHotmentUrl(long id, int type, int offset, int limit) {
        // Here offset goes out as f and limit as n, while type keeps its own name; for example
        // offset 0 and limit 20 give "f=0&n=20".
        StringBuilder params = new StringBuilder();
        params.append("familyid=" + id);
        params.append("&");
        params.append("type=" + type);
        params.append("&");
        params.append("f=" + offset);
        params.append("&");
        params.append("n=" + limit);
        return buildEncodedUrl(rankingHotmentUrl, signRequestParams(params));
    }

    public static String buildRankingDonateUrl(long id, int type, int offset, int limit) {
        // Same field layout as buildRankingHotmentUrl, on the donate ranking endpoint.
        StringBuilder params = new StringBuilder();
        params.append("familyid=" + id);
        params.append("&");
        params.append("type=" + type);
        params.append("&");
        params.append("f=" + offset);
        params.append("&");
        params.append("n=" + limit);
        return buildEncodedUrl(rankingDonateUrl, signRequestParams(params));
    }

    public static String buildRankingSavingUrl(long id, int type, int offset, int limit) {
        // Same field layout as buildRankingHotmentUrl, on the saving ranking endpoint.
        StringBuilder params = new StringBuilder();
        params.append("familyid=" + id);
        params.append("&");
        params.append("type=" + type);
        params.append("&");
        params.append("f=" + offset);
        params.append("&");
        params.append("n=" + limit);
        return buildEncodedUrl(rankingSavingUrl, signRequestParams(params));
    }

    public static String buildMemberInfoUrl(long id) {
        // Signs a single userid field for memberInfoUrl.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + id);
        return buildEncodedUrl(memberInfoUrl, signRequestParams(params));
    }

    // 根据userid获取家族id
    public static String buildMemberFamilyIdUrl(long id) {
        // Signs a single userid field for the family-id lookup.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + id);
        return buildEncodedUrl(memberFamilyIdUrl, signRequestParams(params));
    }

    private static byte[] appendDeviceParams2(StringBuilder target) {
        // Writes the same space-stripped, URL-encoded model into the shared deviceModel field,
        // without the extra literal check that signRequestParams makes.
        if (DeviceInfoMonitor.getModel().contains(" ")) {
            deviceModel = DeviceInfoMonitor.getModel().replaceAll(" ", "");
        } else {
            deviceModel = DeviceInfoMonitor.getModel();
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "ar";
        }
        try {
            deviceModel = URLEncoder.encode(deviceModel.trim(), "utf-8");
        } catch (Exception e) {
            deviceModel = "ar";
        }
        // An empty app uid is replaced by "0" for dev_id.
        String didString = AppInfo2.getAppUid();
        if (TextUtils.isEmpty(didString)) {
            didString = "0";
        }

        target.append("&dev_id=");
        target.append(didString);
        // The same encoded model is sent twice, as devType and dev_name, in camel-case and
        // underscore names unlike appendDeviceParams.
        target.append("&devType=" + deviceModel);
        target.append("&dev_name=" + deviceModel);
        target.append("&from=android");
        target.append("&devResolution=");
        // Height comes first, joined by '*': a 1080-wide, 1920-high screen gives "1920*1080",
        // while appendDeviceParams writes "1080X1920".
        target.append(DisplayUtils.screenHeight + "*" + DisplayUtils.screenWidth);
        target.append("&sx=");
        target.append(AppInfo2.getUid());
        String versionString = AppInfo2.versionName;
        target.append("&version=" + versionString);
        target.append("&src=" + AppInfo2.apkName);
        return target.toString().getBytes();
    }

    public static String buildFamilyScanRankUrl(int type, int limit) {
        // type goes out as f and limit as n, with no family id.
        StringBuilder params = new StringBuilder();
        params.append("f=" + type);
        params.append("&");
        params.append("n=" + limit);
        return buildEncodedUrl(familyScanRankUrl, signRequestParams(params));
    }

    // 根据用户ID获取信息
    public static String getMemberInfoUrl(long id) {
        // memberInfoByIdUrl holds the same path as memberInfoUrl, so this builds the same payload
        // shape as buildMemberInfoUrl.
        StringBuilder params = new StringBuilder();
        params.append("userid=" + id);
        return buildEncodedUrl(memberInfoByIdUrl, signRequestParams(params));
    }

    public static String buildFamily5MemberUrl(long id, int offset, int limit) {
        // offset goes out as f and limit as n after familyid.
        StringBuilder params = new StringBuilder();
        params.append("familyid=" + id);
        params.append("&");
        params.append("f=" + offset);
        params.append("&");
        params.append("n=" + limit);
        return buildEncodedUrl(family5MemberUrl, signRequestParams(params));
    }

    /**
     * @param uid
     * @return
     */
    public static String buildIndexNewCountUrl(String uid) {
        // Sends uid with appendDeviceParams fields and no signature.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        return buildEncodedUrl(newCountUrl, appendDeviceParams(params));
    }

    public static byte[] appendDeviceParams(StringBuilder target) {
        // Adds src, version, dev_id and app_id, then the normalised model as dev_name and
        // dev_type, then sx, from and resolution; there is no time or sign. dev_id falls back to
        // "0" when the app uid is empty, while app_id gets the raw value.
        String versionString = AppInfo2.versionName;
        String apiString = AppInfo2.apkName;
        String didString = AppInfo2.getAppUid();
        if (TextUtils.isEmpty(didString)) {
            didString = "0";
        }
        target.append("&src=" + apiString);
        target.append("&version=" + versionString);
        target.append("&dev_id=");
        target.append(didString);
        target.append("&app_id=" + AppInfo2.getAppUid());

        if (DeviceInfoMonitor.getModel().contains(" ")) {
            deviceModel = DeviceInfoMonitor.getModel().replaceAll(" ", "");
        } else {
            deviceModel = DeviceInfoMonitor.getModel();
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "ar";
        }
        try {
            deviceModel = URLEncoder.encode(deviceModel.trim(), "utf-8");
        } catch (Exception e) {
            deviceModel = "ar";
        }

        target.append("&dev_name=" + deviceModel);
        target.append("&dev_type=" + deviceModel);
        target.append("&sx=");
        target.append(AppInfo2.getUid());
        target.append("&from=android");
        // Width comes first, joined by 'X', e.g. "1080X1920"; the name is sent as dev_resolutio
        // exactly as written.
        target.append("&dev_resolutio=" + DisplayUtils.screenWidth + "X" + DisplayUtils.screenHeight);
        return target.toString().getBytes();
    }

    //通讯录

    /**
     * 取得通讯录联系人好友列表
     *
     * @param uid
     * @return
     */
    public static String buildPhoneFriendUrl(String uid) {
        // Sends uid with appendDeviceParams fields to the contact friend list endpoint.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        return buildEncodedUrl(phoneFriendUrl, appendDeviceParams(params));
    }

    //微博
    /**
     * 取得微博授权好友列表
     *
     * @param uid
     * @return
     */
    public static String buildWeiboFriendUrl(String uid) {
        // Same payload shape as buildPhoneFriendUrl, sent to weiboFriendUrl.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        return buildEncodedUrl(weiboFriendUrl, appendDeviceParams(params));
    }

    /**
     * 上传微博授权数据获取好友
     *
     * @param uid
     * @param thirdid
     * @param token
     * @param expire
     * @return
     */
    public static String buildWeiboBindUrl(long uid, String thirdid,
                                           String token, int expire) {
        // auth_time is in milliseconds; third_id and access_token are appended unencoded. The log
        // call records only the uid.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&third_id=" + thirdid);
        params.append("&access_token=" + token);
        params.append("&expire=" + expire);
        params.append("&auth_time=" + System.currentTimeMillis());
        AppLogger.logMessage("xsp", "weibo uid=" + uid);
        return buildEncodedUrl(weiboAuthFriendUrl, appendDeviceParams(params));
    }

    /**
     * 修改个人信息
     *
     * @param uid
     * @param sid
     * @param userInfo 追加的参数串
     * @return
     */
    public static String buildUpdateUserUrl(String uid, String sid, String userInfo) {
        // userInfo must already be a name=value fragment without a leading '&', e.g.
        // "nickname=x&sex=1", since it is appended after a '&' as it stands.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&" + userInfo);
        return buildEncodedUrl(updateUserUrl, appendCommonParams(params));
    }

    public static String getPhoneFriendPostUrl() {
        return postPhoneFriendUrl;
    }

    /**
     * 上传通讯录获取好友列表
     *
     * @return
     */
    public static String getUploadPhoneFriendUrl() {
        return uploadPhoneFriendUrl;
    }

    /**
     * 作品点赞
     *
     * @return
     */
    public static String buildLikeUrl(int isLike, String uid, String rid) {
        // isLike goes out under the name type; uid and rid are Strings.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&rid=" + rid);
        params.append("&type=" + isLike);
        return buildEncodedUrl(singFeedbackUrl, signRequestParams(params));
    }

    /**
     * 关注获取信息
     *
     * @param uid
     * @param tid
     * @return
     */
    public static String getFollowListUrl(String uid, String tid) {
        // Sends uid and tid with appendCommonParams fields.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&tid=" + tid);
        return buildEncodedUrl(luaGetUserFollowUrl, appendCommonParams(params));
    }

    /**
     * 新增/取消关注
     *
     * @param uid
     * @param sid
     * @param tid
     * @param action
     * @return
     */
    public static String buildFollowActionUrl(String uid, String sid, String tid, String action) {
        // Passes -1, so the followFrom field is left out of the payload.
        return buildFollowUrl(uid, sid, tid, action, -1);
    }


    public static String buildFollowUrl(String uid, String sid, String tid, String action, int followFrom) {
        // followFrom is sent only when positive; zero and negative values omit it.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&sid=" + sid);
        params.append("&tid=" + tid);
        params.append("&action=" + action);
        if (followFrom > 0) {
            params.append("&followFrom=" + followFrom);
        }
        return buildEncodedUrl(updateFollowFansUrl, appendCommonParams(params));
    }

    public static byte[] appendCommonParams(StringBuilder target) {
        // Adds only src, version, dev_id, app_id, sx and from, with no device model, time or sign;
        // as in appendDeviceParams, dev_id falls back to "0" and app_id gets the raw value.
        String versionString = AppInfo2.versionName;
        String apiString = AppInfo2.apkName;
        String didString = AppInfo2.getAppUid();
        if (TextUtils.isEmpty(didString)) {
            didString = "0";
        }
        target.append("&src=" + apiString);
        target.append("&version=" + versionString);
        target.append("&dev_id=");
        target.append(didString);
        target.append("&app_id=" + AppInfo2.getAppUid());
        target.append("&sx=");
        target.append(AppInfo2.getUid());
        target.append("&from=android");
        return target.toString().getBytes();
    }

    public static String buildSingIndexInfoUrl(int uid, String sid) {
        // Signs uid and sid for singIndexInfoUrl; uid is an int here.
        StringBuilder params = new StringBuilder();
        params.append("uid=").append(uid);
        params.append("&sid=").append(sid);
        return buildEncodedUrl(singIndexInfoUrl, signRequestParams(params));
    }

    public static String getXinxiuRankUrl() {
        return xinxiuRankUrl;
    }

    //返回热歌列表
    public static String buildHotWorkUrl(String region) {
        // The region is URL-encoded with StringUtils.urlEncode; if that throws, no region field is
        // appended and the URL ends at hotWorkUrl's '?'.
        StringBuilder params = new StringBuilder();
        try {
            params.append("region=" + StringUtils.urlEncode(region, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hotWorkUrl + params.toString();
    }

    public static String getRinkCopywriterUrl() {
        return rinkCopywriterUrl;
    }

    public static String getRankChangjiangUrl() {
        return changjiangRankUrl;
    }

    public static String getIndexXinrenUrl() {
        return indexXinrenUrl;
    }

    public static String getXinxiuIndexUrl() {
        return xinxiuIndexUrl;
    }

    public static String getIndexUrl() {
        // Adds isnew=3 on every call to indexUrl, which already ends in '?'.
        return indexUrl + "isnew=3";
    }

    //首页推荐歌曲列表
    public static String buildRecMusicUrl(int page, int pageSize) {
        // Plain query: page 2 and pageSize 20 give "page=2&pagesize=20".
        String pageStr = "page=" + page;
        String pageSizeStr = "&pagesize=" + pageSize;
        return recMusicUrl + pageStr + pageSizeStr;
    }

    //合唱排行榜
    public static String buildChorusPlayRankUrl(long hid) {
        // Signs a single hid field for the chorus rank endpoint.
        StringBuilder params = new StringBuilder();
        params.append("hid=" + hid);
        return buildEncodedUrl(chorusPlayRankUrl, signRequestParams(params));
    }

    //合唱播放量
    public static String buildChorusPlayCountUrl(long hid, long uAppKey) {
        // Like buildPlayCountUrl: a uAppKey of zero or below is replaced by DisplayUtils.appKey.
        StringBuilder params = new StringBuilder();
        params.append("hid=");
        params.append(hid);
        if (uAppKey <= 0) {
            params.append("&appkey=");
            params.append(DisplayUtils.appKey);
        } else {
            params.append("&appkey=");
            params.append(uAppKey);
        }
        return buildEncodedUrl(chorusPlayCountUrl, signRequestParams(params));
    }

    public static String buildWorkBaseUrl(long wid) {
        // Targets workBaseHtmUrl, which takes the wid in the encrypted payload, not the %d
        // template in workBaseUrl.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        return buildEncodedUrl(workBaseHtmUrl, signRequestParams(params));
    }

    //收花名单
    public static String buildFlowerRankUrl(long wid, long uid, String sid) {
        // Signs wid, uid and sid for the flower rank endpoint.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(flowerRankUrl, signRequestParams(params));

    }

    //举报
    public static String buildReportWorkUrl(long uid, String sid, long wid, int type, String reportInfo) {
        // Numeric fields go in as they are, while reportInfo is the one field that is URL-encoded
        // before signing.
        StringBuilder params = new StringBuilder();
        params.append("uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        params.append("&wid=");
        params.append(wid);
        params.append("&type=");
        params.append(type);
        String msg = "";
        try {
            // If encoding throws, msg stays "", so reportInfo is still sent, with an empty value.
            msg = URLEncoder.encode(reportInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        params.append("&reportInfo=");
        params.append(msg);
        return buildEncodedUrl(reportWorkUrl, signRequestParams(params));
    }

    //合唱举报接口
    public static String buildReportChorusUrl(long uid, String sid, long hid, int type, String reportInfo) {
        // Same layout as buildReportWorkUrl, with hid in place of wid; an encoding failure
        // likewise sends an empty reportInfo.
        StringBuilder params = new StringBuilder();
        params.append("uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        params.append("&hid=");
        params.append(hid);
        params.append("&type=");
        params.append(type);
        String context = "";
        try {
            context = URLEncoder.encode(reportInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        params.append("&reportInfo=");
        params.append(context);
        return buildEncodedUrl(reportChorusUrl, signRequestParams(params));
    }

    /**
     * 赠送鲜花
     *
     * @param uid
     * @param sid
     * @param wid
     * @param touid
     * @param value
     * @return
     */
    public static String buildSendFlowersUrl(long uid, String sid, long wid, long touid, int value) {
        // The flower count goes out under the name nubs, the same name buildSendGiftsUrl uses for
        // its count.
        StringBuilder params = new StringBuilder();
        params.append("uid=").append(uid);
        params.append("&sid=").append(sid);
        params.append("&wid=").append(wid);
        params.append("&touid=").append(touid);
        params.append("&nubs=").append(value);
        return buildEncodedUrl(sendFlowersUrl, signRequestParams(params));
    }

    //分类目录
    public static String buildCatalogUrl() {
        // Sets br, ktype and id as fixed values; LinkedHashMap keeps this insertion order when
        // buildQueryString appends the pairs after its fixed prefix.
        StringBuilder url = new StringBuilder();
        url.append(ksingServerSearchUrl);
        LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
        pairs.put("br", "128kaac");
        pairs.put("ktype", "1");
        pairs.put("id", "3");
        String tmp = buildSignedParams(pairs, true, "catalog");
        url.append(tmp);
        return url.toString();
    }

    //子目录
    public static String buildSubcatalogUrl(String id) {
        // id comes from the caller unencoded; digest, br and ktype are fixed.
        StringBuilder url = new StringBuilder();
        url.append(ksingServerSearchUrl);
        LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
        pairs.put("id", id);
        pairs.put("digest", "1");
        pairs.put("br", "128kaac");
        pairs.put("ktype", "1");
        String tmp = buildSignedParams(pairs, true, "subcatalog");
        url.append(tmp);
        return url.toString();
    }

    /**
     * k歌搜索
     *
     * @param word 搜索关键字
     * @return 搜索url
     */
    public static String buildMusicSearchUrl(String word, String pn, String rn) {
        // pn and rn are page fields passed through as Strings; the encoded keyword goes under all
        // and filt is always 0.
        StringBuilder url = new StringBuilder();
        url.append(ksingServerSearchUrl);
        LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
        try {
            // The encoded word is stored in the shared static UrlBase.encodedWord and read back on
            // the next line; if encoding throws, the value left by an earlier call is used.
            UrlBase.encodedWord = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pairs.put("all", UrlBase.encodedWord);
        pairs.put("filt", "0");
        pairs.put("pn", pn);
        pairs.put("rn", rn);

        pairs.put("br", "128kaac");
        pairs.put("ktype", "1");
        String tmp = buildSignedParams(pairs, true, "music_new");
        url.append(tmp);
        return url.toString();
    }

    //搜索提示
    public static String buildTipsUrl(String word) {
        // Like buildMusicSearchUrl, stores the encoded word in UrlBase.encodedWord before reading
        // it back; it also adds encoding=utf-8.
        StringBuilder url = new StringBuilder();
        url.append(ksingServerSearchUrl);
        LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
        try {
            UrlBase.encodedWord = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pairs.put("word", UrlBase.encodedWord);
        pairs.put("encoding", "utf-8");
        pairs.put("br", "128kaac");
        pairs.put("ktype", "1");
        String tmp = buildSignedParams(pairs, true, "tips");
        url.append(tmp);
        return url.toString();
    }

    //独唱详情
    public static String buildMusicInfoUrl(long rid, int isqm) {
        // rid and isqm are turned into text; sourcetype=1 is put in the pairs even though
        // buildQueryString's prefix already carries sourcetype=1.
        StringBuilder url = new StringBuilder();
        url.append(ksingServerSearchUrl);
        LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
        pairs.put("rid", String.valueOf(rid));
        pairs.put("br", "128kaac");
        pairs.put("ktype", "1");
        pairs.put("sourcetype", "1");
        pairs.put("isqm", "" + isqm);
        String tmp = buildSignedParams(pairs, true, "musicinfo_new");
        url.append(tmp);
        return url.toString();
    }

    //歌手歌曲
    public static String buildArtistMusicUrl(String id, int page, int pageSize) {

        // digest is put with an empty value, and sig=null, with the four letters as text, is added
        // only for page 0.
        StringBuilder url = new StringBuilder();
        url.append(ksingServerSearchUrl);
        LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
        pairs.put("id", id);
        pairs.put("digest", "");
        pairs.put("pn", page + "");
        pairs.put("rn", pageSize + "");
        if (page == 0) {
            pairs.put("sig", "null");
        }
        pairs.put("br", "128kaac");
        pairs.put("ktype", "1");

        String tmp = buildSignedParams(pairs, true, "artist_music_new");
        url.append(tmp);
        return url.toString();
    }

    //歌手详情
    public static String buildArtistInfoUrl(String id) {

        // Example for id "12": baseDataUrl + "type=get_artist_info&" + the cached common params
        // (ending in '&') + "id=12&br=128kaac&ktype=1", all plain text.
        StringBuilder url = new StringBuilder();
        url.append(baseDataUrl);
        url.append("type=get_artist_info&");
        url.append(getCommonParams());
        url.append("id=" + id);
        url.append(buildBitrateParams("1", "128kaac"));
        return url.toString();
    }

    //歌手图片
    public static String buildArtistPicUrl(String name, String rid, String user, String openUdid, String uuid, float width, float height) {
        // null user and openUdid become "". name and uuid are URL-encoded only when non-null, so a
        // null name is written as "name=null". rid is not encoded, and the floats print in Java
        // form, e.g. 720.0.
        if (user == null) {
            user = "";
        }
        if (openUdid == null) {
            openUdid = "";
        }
        if (name != null) {
            try {
                name = URLEncoder.encode(name, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uuid != null) {
            try {
                uuid = URLEncoder.encode(uuid, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String userStr = "user=" + user;
        String openUdidStr = "&openudid=" + openUdid;
        String uuidStr = "&uuid=" + uuid;
        String nameStr = "&name=" + name;
        String ridStr = "&rid=" + rid;
        String widthStr = "&width=" + String.valueOf(width);
        String heightStr = "&height=" + String.valueOf(height);
        return artistPicUrl + userStr + "&devm=020000000000" + openUdidStr + uuidStr
                + "&prod=kwsing_ar_2.5.0.0&source=android&type=big_artist_pic&pictype=url&corp=kwsing&content=list" + nameStr
                + ridStr + widthStr + heightStr;
    }

    /**
     * Builds the query with buildQueryString using method as the type. Every caller in this class
     * passes true, which returns the encrypted, Base64 and URL-encoded string from
     * encodeUrlParams; no signature is computed here.
     */
    public static String buildSignedParams(Map<String, String> pairs, boolean encrpty, String method) {
        StringBuilder query = new StringBuilder();
        query.append(buildQueryString(method, pairs).toString());
        byte[] b = query.toString().getBytes();
        if (encrpty) {
            String result = encodeUrlParams(b);
            return result;
        }
        return b.toString();
    }

    private static String encodeUrlParams(byte[] b) {

        // Uses KuwoCrypt.encryptBytes with its own key bytes and the argument 8, not the
        // KuWoCrypt.KEY of buildEncodedUrl. The Base64 text is then URL-encoded, because it is
        // appended straight after q= in ksingServerSearchUrl.
        byte[] target = KuwoCrypt.encryptBytes(b, b.length, "YOUR_KEY".getBytes(), 8);
        String tmp = new String(Base64Coder.encode(target, target.length));
        try {
            tmp = URLEncoder.encode(tmp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    // 加密参数并拼到url后面
    public static String buildEncodedUrl(String url, byte[] data) {
        // Encrypts with KuwoCrypt.KEY and appends the Base64 text unencoded. The url must already
        // end in the "f=ar&q=" marker, since nothing is inserted between the two.
        new String(data);
        byte[] encBuf = KuwoCrypt.encrypt(data, KuwoCrypt.KEY);
        return url + new String(Base64Coder.encode(encBuf, encBuf.length));
    }

    /**
     * Produces the same Base64 payload as buildEncodedUrl, without a URL in front.
     */
    public static String encryptParams(byte[] data) {
        new String(data);
        byte[] encBuf = KuwoCrypt.encrypt(data, KuwoCrypt.KEY);
        return new String(Base64Coder.encode(encBuf, encBuf.length));
    }

    /**
     * Encrypts rather than decodes: it only delegates to buildEncodedUrlWithAltKey.
     */
    public static String buildDecodedUrl(String url, byte[] data) {
        return buildEncodedUrlWithAltKey(url, data);
    }

    // 用另一个密钥加密参数，url编码后拼到url后面
    public static String buildEncodedUrlWithAltKey(String url, byte[] data) {
        // Uses KuwoCrypt.ALT_KEY, and URL-encodes the Base64 text before appending it, unlike
        // buildEncodedUrl.
        new String(data);
        byte[] encBuf = KuwoCrypt.encrypt(data, KuwoCrypt.ALT_KEY);
        String encoded = new String(Base64Coder.encode(encBuf, encBuf.length));
        String result;
        try {
            result = URLEncoder.encode(encoded, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = null;
        }
        return url + result;
    }

    // 解密参数，并去掉随时间、位置变化的参数
    public static String stripVolatileParams(String url) {
        if (url.contains("f=ar&q=")) {
            String[] parts = url.split("f=ar&q=");
            url = parts[0] + ParamDecoder.decode(parts[1], KuwoCrypt.KEY);
        }
        return removeParams(url, new String[]{"time", "sign", "sx", "lat", "lon"});
    }

    // 从url中去掉指定名字的参数
    public static String removeParams(String url, String[] names) {
        // Builds a regex alternation such as "(time|sign|sx)" from the names, which are used as
        // regex text without escaping.
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        for (int i = 0; i < names.length; i++) {
            buffer.append(names[i]);
            buffer.append("|");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        // Removes each name=value that follows '?' or '&', together with one following '&', and
        // then trims a trailing '?' or run of '&'. Example: "a?x=1&time=5&y=2" becomes
        // "a?x=1&y=2", and "a?time=5" becomes "a". Because '=' must follow the name, "signature="
        // is not matched by "sign".
        return url.replaceAll("(?<=[\\?&])" + buffer.append(")").toString() + "=[^&]*&?", "").replaceAll("(\\?|&+)$", "");
    }

    /**
     * synchronized so that only one thread builds and stores the cache. The string is built once
     * into UrlBase.cachedCommonParams, so the VIP switch is read only on that first build. Each
     * call returns a new builder that the caller can extend; its text always ends with '&'.
     */
    public static synchronized StringBuilder getCommonParams() {
        StringBuilder params = new StringBuilder();
        if (null == UrlBase.cachedCommonParams) {
            params.append("user=");
            params.append(DisplayUtils.appKey);
            params.append("&android_id=");
            params.append(DisplayUtils.getAndroidId());
            params.append("&prod=");
            params.append(AppInfo2.playerApkPrefix);
            params.append("&corp=kuwo");
            if (MusicChargeUtils.isVipSwitchOn()) {
                params.append("&vipver=");
                params.append(AppInfo2.versionName);
            }
            params.append("&source=");
            params.append(AppInfo2.apkName);
            params.append("&p2p=1");
            params.append("&");
            UrlBase.cachedCommonParams = params.toString();
        } else {
            params.append(UrlBase.cachedCommonParams);
        }
        return params;
    }

    public static CharSequence buildQueryString(String method, Map<String, String> pairs) {
        // Always writes user, android_id, prod, source, sourcetype=1 and type=method first, then
        // each pair as "&key=value" in the map's iteration order, with values as given and no
        // encoding.
        StringBuffer buffer = new StringBuffer();
        buffer.append("user");
        buffer.append("=");
        buffer.append(DisplayUtils.appKey);
        buffer.append("&");
        buffer.append("android_id");
        buffer.append("=");
        buffer.append(DisplayUtils.getAndroidId());
        buffer.append("&");
        buffer.append("prod");
        buffer.append("=");
        // prod here is this literal, "_ar_" and playerApkPrefix joined together, unlike
        // getCommonParams, which sends playerApkPrefix alone.
        buffer.append("KwIxroVik");
        buffer.append("_ar_");
        buffer.append(AppInfo2.playerApkPrefix);
        buffer.append("&");
        buffer.append("source");
        buffer.append("=");
        buffer.append(AppInfo2.apkName);
        buffer.append("&");
        buffer.append("sourcetype");
        buffer.append("=");
        buffer.append("1");
        buffer.append("&");
        buffer.append("type");
        buffer.append("=");
        buffer.append(method);
        // A null map yields only the fixed prefix ending in type=method.
        if (pairs != null) {
            Iterator<Entry<String, String>> it = pairs.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                buffer.append("&");
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(entry.getValue());

            }
        }
        return buffer;
    }

    /**
     * 码率与类型参数
     *
     * @param ktype
     * @param bitrate
     * @return
     */
    public static String buildBitrateParams(String ktype, String bitrate) {
        // The output starts with '&', so it must follow an existing pair: ("1", "128kaac") gives
        // "&br=128kaac&ktype=1".
        StringBuilder params = new StringBuilder();
        params.append("&br=");

        params.append(bitrate);
        params.append("&ktype=");
        params.append(ktype);
        return params.toString();
    }

    /**
     * 创建家族申请
     */

    public static String buildListCreateUrl(long id, long uid, String sid, String pic, String name, String desc) {
        // familyid, userid, sid, pic, name and desc are joined with single '&' separators; the
        // free-text fields are not URL-encoded.
        StringBuilder params = new StringBuilder();
        params.append("familyid=" + id);
        params.append("&");
        params.append("userid=" + uid);
        params.append("&");
        params.append("sid=" + sid);
        params.append("&");
        params.append("pic=" + pic);
        params.append("&");
        params.append("name=" + name);
        params.append("&");
        params.append("desc=" + desc);
        return buildEncodedUrl(listCreateUrl, signRequestParams(params));
    }

    public static String buildUserRecUrl(String uid) {
        // Sends a String uid to recUrl; buildRecommendUserUrl below targets userRecUrl instead.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        return buildEncodedUrl(recUrl, signRequestParams(params));
    }

    public static String buildRecommendUserUrl(long uid, String sid) {
        // sid is written before uid here; sortParams puts them back in name order for signing.
        StringBuilder params = new StringBuilder();
        params.append("sid=" + sid);
        params.append("&uid=" + uid);
        return buildEncodedUrl(userRecUrl, signRequestParams(params));
    }

    public static String getWinnowListUrl() {
        // Plain URL whose query is always "parameter=2".
        StringBuilder params = new StringBuilder();
        params.append("parameter=" + 2);
        return winnowListUrl + params.toString();
    }

    public static String buildWinnowWorkListUrl(long wlid) {
        // Plain query: wlid 4 gives "...getWorkWinnowList.htm?wlid=4".
        String parameter = "wlid=" + wlid;
        String url = winnowWorkListUrl + parameter;
        return url;
    }

    public static String buildWealthLevelUrl(long uid) {
        // Plain query holding only uid, on the wealth level page.
        String parameter = "uid=" + uid;
        return wealthLevelUrl + parameter;
    }

    public static String buildHotWorkRegionUrl() {
        // 编码失败时使用预先编码好的值
        String region = "%E5%90%88%E5%94%B1";
        try {
            region = URLEncoder.encode("合唱", "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // region is the freshly encoded value when encoding succeeds and the preset literal
        // otherwise; '?' is added because hotWorkIndexUrl has none.
        String parameter = "region=" + region;
        String url = hotWorkIndexUrl + "?" + parameter;
        return url;
    }

    public static String getTopicTagUrl() {
        return topicTagUrl;
    }

    public static String buildTopicIndexPageUrl(int pageNo, int pageSize, long tagId) {
        // Example: pageNo 1, pageSize 20, tagId 5 give
        // "...index_new.htm?page=1&pagesize=20&platform=2&tagId=5&isnew=2".
        String page = "page=" + pageNo;
        String pagesizeStr = "&pagesize=" + pageSize;
        String tagIdStr = "&tagId=" + tagId;
        return topicIndexUrl + page + pagesizeStr + "&platform=" + 2 + tagIdStr + "&isnew=" + 2;
    }

    //话题下的歌曲列表
    public static String buildTopicMusicUrl(long topicId, long tagId) {
        // Note the lowercase tagid here versus tagId in buildTopicIndexPageUrl; platform is always
        // 2.
        String topicIdStr = "topicId=" + topicId;
        String tagIdStr = "&tagid=" + tagId;
        return topicMusicNewUrl + topicIdStr + "&platform=2" + tagIdStr;
    }

    //歌手热歌
    public static String buildSingerHotWorkUrl(String artistId, int page, int pageSize) {
        // artistId is a String appended unencoded, as artid.
        String pageStr = "page=" + page;
        String pageSizeStr = "&pagesize=" + pageSize;
        String artistIdStr = "&artid=" + artistId;
        return singerHotWorkUrl + pageStr + pageSizeStr + artistIdStr;
    }

    //收藏
    public static String buildCollectionAddUrl(long uid, String sid, long wid) {
        // Signs wid, uid and sid for collectionUrl.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(collectionUrl, signRequestParams(params));
    }

    //取消收藏
    public static String buildCancelCollectionUrl(long uid, String sid, long wid) {
        // Same payload as buildCollectionAddUrl, sent to collectionChannelUrl.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(collectionChannelUrl, signRequestParams(params));
    }

    //取消收藏
    public static String buildCollectionChannelUrl(long wid, int uid, String sid) {
        // uid is an int here; the payload matches buildCancelCollectionUrl, and the target is the
        // same path held in collectionChannel2Url.
        StringBuilder params = new StringBuilder();
        params.append("wid=");
        params.append(wid);
        params.append("&uid=");
        params.append(uid);
        params.append("&sid=");
        params.append(sid);
        return buildEncodedUrl(collectionChannel2Url, signRequestParams(params));
    }

    //收藏列表
    public static String buildCollectionListUrl(long uid) {
        // Signs a single uid field for the collection list.
        StringBuilder params = new StringBuilder();
        params.append("uid=");
        params.append(uid);
        return buildEncodedUrl(collectionListUrl, signRequestParams(params));
    }

    //删除作品
    public static String buildDelWorkUrl(String wid, String uid, String sid) {
        // wid, uid and sid are all Strings here, appended unencoded.
        StringBuilder params = new StringBuilder();
        params.append("wid=" + wid);
        params.append("&uid=" + uid);
        params.append("&sid=" + sid);
        return buildEncodedUrl(delWorkUrl, signRequestParams(params));
    }

    //附近的歌
    public static String buildLbsUrl(double lat, double lon, int gender, String uid) {
        // lat and lon print as Java doubles, e.g. 39.9, and are among the fields that
        // stripVolatileParams removes; the target is lbsIndexUrl.
        StringBuilder params = new StringBuilder();
        params.append("lat=" + lat);
        params.append("&lon=" + lon);
        params.append("&uid=" + uid);
        params.append("&gender=" + gender);
        return buildEncodedUrl(lbsIndexUrl, signRequestParams(params));
    }

    public static String buildLbsWorkUrl(double lat, double lon, int gender, String uid) {
        // Same payload as buildLbsUrl, sent to lbsUrl instead of lbsIndexUrl.
        StringBuilder params = new StringBuilder();
        params.append("lat=" + lat);
        params.append("&lon=" + lon);
        params.append("&uid=" + uid);
        params.append("&gender=" + gender);
        return buildEncodedUrl(lbsUrl, signRequestParams(params));
    }

    public static String buildMatchUserInfoUrl(long uid) {
        // Signs a single uid field for the match user info endpoint.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        return buildEncodedUrl(matchUserInfoUrl, signRequestParams(params));
    }

    //获取比赛详情
    public static String buildMatchDetailUrl(long mid) {
        // Plain query holding only mid.
        return matchDetailUrl + "mid=" + mid;
    }

    //获取比赛歌曲
    public static String buildMatchMusicUrl(long mid) {
        // Unlike buildMatchDetailUrl, mid here is signed and encrypted.
        StringBuilder params = new StringBuilder();
        params.append("mid=");
        params.append(mid);
        return buildEncodedUrl(matchMusicUrl, signRequestParams(params));
    }

    //发布脑电波
    public static String buildTelepathyLocationUrl(double lat, double lon, long wid, long tUid) {
        // tUid goes out under the name uid; lat and lon print as Java doubles.
        StringBuilder params = new StringBuilder();
        params.append("lat=" + lat);
        params.append("&lon=" + lon);
        params.append("&wid=" + wid);
        params.append("&uid=" + tUid);
        return buildEncodedUrl(telepathyPlayUrl, signRequestParams(params));
    }

    //脑电波播放记录
    public static String buildTelepathyPlayRecordUrl(long workId, long uid, long wUid) {
        // workId goes out as wid and wUid as workUid.
        StringBuilder params = new StringBuilder();
        params.append("wid=" + workId);
        params.append("&uid=" + uid);
        params.append("&workUid=" + wUid);
        return buildEncodedUrl(telepathyPlayRecordUrl, signRequestParams(params));
    }

    public static String buildLuaGetUserUrl(String uid) {
        // Puts the endpoint into the builder first and returns appendRequestOtherUrl's String
        // unencrypted, so the q value is "uid=..." followed by whatever that helper appends.
        StringBuilder params = new StringBuilder();
        params.append(luaGetUserUrl);
        params.append("uid=" + uid);
        return UserInfoUrlConstants.appendRequestOtherUrl(params);
    }

    public static String buildUserSongInfoUrl(String uid, String tid, boolean isSongCnt) {
        // isSongCnt is written as "true" or "false".
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&tid=" + tid);
        params.append("&song_cnt=" + isSongCnt);
        return buildEncodedUrl(userInfoSongUrl, appendCommonParams(params));
    }

    public static String buildSetCardListUrl(String kgcard, String uid) {
        // kgcard goes out under the name order.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&order=" + kgcard);
        return buildEncodedUrl(setCardListUrl, appendCommonParams(params));
    }

    public static String buildDeviceInfoJson(String uid, JSONArray phoneArray) {
        // Returns JSON rather than a URL. The model has its spaces removed but is not URL-encoded,
        // and becomes "ar" when empty; it is sent as both dev_name and devType. On JSONException
        // the empty string is returned.
        String devName = "ar";
        try {
            JSONObject params = new JSONObject();
            params.put("uid", String.valueOf(uid));
            params.put("from", "ar");
            String model;
            if (DeviceInfoMonitor.getModel().contains(" ")) {
                model = DeviceInfoMonitor.getModel().replaceAll(" ", "");
            } else {
                model = DeviceInfoMonitor.getModel();
            }
            if (!TextUtils.isEmpty(model)) {
                devName = model;
            }
            params.put("dev_name", devName);
            params.put("dev_id", AppInfo2.getAppUid());
            params.put("devType", devName);
            params.put("devResolution", DisplayUtils.screenWidth + "X" + DisplayUtils.screenHeight);
            params.put("sx", AppInfo2.getUid());
            String versionString = AppInfo2.versionName;
            params.put("version", versionString);
            String apiString = AppInfo2.apkName;
            params.put("src", apiString);

            // The array is embedded as a nested JSON array, not as a string.
            params.put("phone_book", phoneArray);
            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildChorusUserListUrl(long uid, int page, int pageSize, boolean isUpload) {
        // from=upload is added only when isUpload is true.
        StringBuilder params = new StringBuilder();
        params.append("uid=" + uid);
        params.append("&page=" + page);
        params.append("&pageSize=" + pageSize);
        if (isUpload) {
            params.append("&from=upload");
        }
        return buildEncodedUrl(chorusUserListUrl, signRequestParams(params));
    }

}
