/*
 * Holds the string names of commands that web pages send to the app, plus two page addresses, and
 * gathers the accepted names into SUPPORTED_COMMANDS. Each name is a public static field. The
 * static block copies 162 of them into a HashSet once, during class initialization, and 22 fields
 * stay out. A membership test is an exact, case-sensitive match: contains("control_Recorder") is
 * true, while contains("control_recorder") and contains("alert") are false. The set keeps the
 * strings the fields held when the block ran.
 */
package cn.zenrevik.tingshuweb.web.command;

import java.util.HashSet;
import java.util.Set;

/**
 * Every member is static and no constructor is declared, so Java supplies a public no-argument
 * one; an instance carries no state.
 */
public class JsCommands {
    /**
     * All fields except IFLYTEK are static but not final. Other classes therefore read them at run
     * time instead of compiling the text in. Giving one a new value later changes what readers of
     * the field see, but SUPPORTED_COMMANDS still holds the old string.
     */
    public static String CONTROL_OUTAPP_URL = "control_outapp_url";
    public static String CHILD_GOTO_LOGIN = "child_goto_login";
    public static String CONTROL_GETNOTIFYINFO = "control_getnotifyinfo";
    public static String OPEN_IN_BROWSER = "open_in_browser";
    public static String FS_WEIXIN = "fs_weixin";
    public static String CONTROL_OPENBIGH5 = "control_openbigh5";
    public static String CONTROL_RUN_APP = "control_run_app";
    public static String FS_WEIXINHY = "fs_weixinhy";
    public static String CONTROL_PUSHPAGE = "control_pushpage";
    public static String CONTROL_SUBSCRIBE = "control_subscribe";
    public static String FS_QQHY = "fs_qqhy";
    public static String CONTROL_GET_APPCONFIG = "control_get_appconfig";
    public static String CONTROL_GET_SUBSCRIBE_STATUS = "control_get_subscribe_status";
    public static String FS_QZONE = "fs_qzone";
    public static String START_BURNIN_INFO = "start_burnin_info";
    public static String CONTROL_SET_ONLINE_RING = "control_set_online_ring";
    /**
     * Unlike the four other FS_ fields, FS_SINA is not added by the static block, so a membership
     * test on "fs_sina" returns false.
     */
    public static String FS_SINA = "fs_sina";
    public static String SET_TITLE = "set_title";
    public static String DATA_KEYVALUE = "data_keyvalue";
    /**
     * The value mixes case, and HashSet matching is case-sensitive, so a page must send
     * "control_showPhotoAlbum" exactly; "control_showphotoalbum" is not found.
     */
    public static String CONTROL_SHOW_PHOTO_ALBUM = "control_showPhotoAlbum";
    public static String HEAD_SET_CONNECTED = "head_set_connected";
    public static String DATA_GETKEYVALUE = "data_getkeyvalue";
    /**
     * Added to the set, as is PAY_TAG_DEFINE; the two tag_define names differ only in their
     * prefix.
     */
    public static String SHOW_PHOTO_ALBUM_TAG_DEFINE = "showPhotoAlbum_tag_define";
    public static String CLOSE_SLIDE_EXIT = "close_slide_exit";
    public static String CONTROL_PLAYLOCALMUSIC = "control_playlocalmusic";
    public static String CONTROL_LOGIN_GETMYINFO = "control_login_getmyinfo";
    /**
     * JUMP2CHILD and JUMP2CHILD_PLAY are separate strings, and both are added; a lookup on one
     * never matches the other.
     */
    public static String JUMP2CHILD = "jump2child";
    public static String CONTROL_PLAYDT = "control_playdt";
    public static String CONTROL_GETMYINFO = "control_getmyinfo";
    /**
     * This is another mixed-case value: "set_audioQuality" matches, and "set_audioquality" does
     * not.
     */
    public static String SET_AUDIO_QUALITY = "set_audioQuality";
    public static String CONTROL_PLAYMV = "control_playmv";
    public static String CONTROL_GETMYINFOOBJ = "control_getmyinfoobj";
    public static String GOTO_NEWUSER_PLAYLIST = "goto_newuser_playlist";
    public static String CONTROL_TAKEPHOTO = "control_takephoto";
    public static String CONTROL_GETENTERINFO = "control_getenterinfo";
    public static String CHECK_SONG_LIST = "check_song_list";
    public static String SYS_FAVOR_SONG = "sys_favor_song";
    /**
     * CONTROL_PAY_FRAGMENT and PAY_FRAGMENT are separate strings, and both are added; a match on
     * one never stands in for the other.
     */
    public static String CONTROL_PAY_FRAGMENT = "control_pay_fragment";
    public static String CREATE_CHILD_ICON = "create_child_icon";
    public static String CONTROL_GETLOCATION = "control_getlocation";
    public static String CONTROL_REFRESH_COIN = "control_refresh_coin";
    public static String IMPORT_SONG_LIST = "import_song_list";
    public static String CONTROL_POPUPVIEW = "control_popupview";
    public static String CONTROL_GETVERSION = "control_getversion";
    public static String GET_CLIPBOARD_CONTENT = "get_clipboard_content";
    public static String CONTROL_REFRESH_FLOWSTATE = "control_refresh_flowstate";
    public static String GOTO_CALL_QQ = "goto_call_qq";
    public static String POP_WINDOW = "pop_window";
    public static String CONTROL_COLLECTSONGLIST = "control_collectsonglist";
    public static String KW_ALBUMCD_DOWNLOAD = "kw_albumcd_download";
    /**
     * Of the six KW_ALBUMCD_ fields, this is the one the static block does not add; the other five
     * are in the set.
     */
    public static String KW_ALBUMCD_PLAY_DISC = "kw_albumcd_playDisc";
    /**
     * This field and the four after it (OPEN_PERSISTENT_PAGE, SET_PLAY_ONCE,
     * CONTROL_GET_CLIENT_STATE, WX_AUTHORIZATION) are left out of SUPPORTED_COMMANDS, while
     * CONTROL_LOGIN and GOTO_LOGIN_PAGE are added.
     */
    public static String OPEN_LOGIN = "open_login";
    public static String OPEN_PERSISTENT_PAGE = "open_persistent_page";
    public static String SET_PLAY_ONCE = "set_play_once";
    public static String CONTROL_GET_CLIENT_STATE = "control_get_client_state";
    /**
     * The value has no underscore and a capital A, so only that exact spelling would match any
     * lookup against it.
     */
    public static String WX_AUTHORIZATION = "wxAuthorization";
    public static String PAY_FRAGMENT = "pay_fragment";
    public static String KW_ALBUMCD_PLAYING_MUSIC = "kw_albumcd_PlayingMusic";
    /**
     * Not added, while CONTROL_TAKEPHOTO and CONTROL_SHOW_PHOTO_ALBUM are.
     */
    public static String SELECT_PHOTO = "select_photo";
    public static String CONTROL_LOGIN = "control_login";
    public static String KW_ALBUMCD_SHOWCARD = "kw_albumcd_showcard";
    public static String WEB_CONTROL_SUBSCRIBE_STATUS = "web_control_subscribe_status";
    public static String CONTROL_LOGOUT = "control_logout";
    public static String KW_ALBUMCD_GET_DOWNLOADSTATE = "kw_albumcd_get_downloadstate";
    public static String CONTROL_GET_ALBUM_STATUS = "control_get_album_status";
    public static String CONTROL_LOADNEWPAGE = "control_loadnewpage";
    public static String WEB_CONTROL_SHOW_MINI_PLAYER = "web_control_showMiniPlayer";
    public static String CONTROL_GET_DOWNLOADING_COUNT = "control_get_downloading_count";
    /**
     * "pay_finish" and "pay_finished" are separate entries, and both are added; set lookups
     * compare whole strings, so a prefix never matches.
     */
    public static String PAY_FINISH = "pay_finish";
    public static String DELAY_CONTROL_INAPP_URL = "delay_control_inapp_url";
    public static String CONTROL_GOMINE = "control_gomine";
    public static String PAY_VIP_FINISH = "pay_vip_finish";
    public static String BUTTON_DIALOG = "button_dialog";
    public static String SYS_GOTO_DOWN_TS = "sys_goto_down_ts";
    public static String PAY_CAR_FINISH = "pay_car_finish";
    /**
     * ALERT, and CONFIRM three lines below, are both absent from SUPPORTED_COMMANDS.
     */
    public static String ALERT = "alert";
    public static String SYS_TS_LOAD_SUCCESS = "sys_ts_load_success";
    public static String PAY_GETUESRINFO = "pay_getuesrinfo";
    public static String CONFIRM = "confirm";
    public static String SEND_LOG = "send_log";
    public static String PAY_RESULT = "pay_result";
    public static String USER_GET_VIP = "user_get_vip";
    public static String CONTROL_GET_RECENT = "control_get_recent";
    /**
     * This is the only final field and a compile-time constant, so classes that use it copy the
     * value into their own compiled code and need rebuilding if it changes. Its value starts with
     * "!", and it is not in the set.
     */
    public static final String IFLYTEK = "!iflytek";
    public static String PAY_FINISHED = "pay_finished";
    public static String PLAY_SELECT_RADIO = "play_select_radio";
    public static String CONTROL_GET_CURRENT_PLAY_INFO = "control_get_current_play_info";
    /**
     * This is an address, not a command name, and it is not added. RECOMMEND_URL_HTTPS, four lines
     * down, holds the same host and path under https instead of http.
     */
    public static String RECOMMEND_URL = "http://m.musicapp.example/static/page/recommon/recommend.html";
    public static String PAY_START_ALICLIENT = "pay_start_aliclient";
    public static String CLOSE_CUR_WEBFRAGMENT = "close_cur_webfragment";
    /**
     * Not added, unlike CONTROL_INAPP_URL and DELAY_CONTROL_INAPP_URL, which are.
     */
    public static String CONTROL_INAPP_WEEX = "control_inapp_weex";
    public static String RECOMMEND_URL_HTTPS = "https://m.musicapp.example/static/page/recommon/recommend.html";
    public static String PAY_START_WXCLIENT = "pay_start_wxclient";
    public static String EXTERNAL_GET_USER_INFO = "external_get_userInfo";
    public static String SAVE_IMAGE_TO_PHOTOS_ALBUM = "save_image_to_photos_album";
    /**
     * The first name the static block adds; its position does not matter, because a HashSet keeps
     * no order.
     */
    public static String CAN_USE = "can_use";
    /**
     * Absent from the set, as are the two subscribe pay fields further down. Every other
     * pay_start_ field without a trailing 2 is present.
     */
    public static String PAY_START_HUAWEI_CLIENT = "pay_start_huawei_client";
    public static String CONTROL_PLAY_CHILD_LIST = "control_play_child_list";
    public static String WEB_CLOSE_WEBVIEW = "web_close_webview";
    public static String CONTROL_ALL_PLAY_SONG_INDEX = "control_all_play_song_index";
    public static String PAY_HUAWEI_SUBSCRIBE = "pay_huawei_subscribe";
    public static String CONTROL_PLAY_PRE = "control_play_pre";
    /**
     * Not added, although SEND_LOG is, so "web_send_log" fails a membership test that "send_log"
     * passes.
     */
    public static String WEB_SEND_LOG = "web_send_log";
    public static String CONTROL_BATCH_OPERATION_SONG = "control_batch_operation_song";
    public static String PAY_HUAWEI_SUBSCRIBE_QUERY = "pay_huawei_subscribe_query";
    public static String CONTROL_PLAY_NEXT = "control_play_next";
    public static String GET_COMMON_PARAMS = "get_common_params";
    /**
     * "kw_albumcd_listQueue" keeps a capital Q, so, like the other mixed-case kw_albumcd values,
     * it matches only as written.
     */
    public static String KW_ALBUMCD_LIST_QUEUE = "kw_albumcd_listQueue";
    public static String START_LOAD_DIALOG = "start_load_dialog";
    public static String CONTROL_PLAYNEXTITEM = "control_playnextitem";
    /**
     * All ten AUDIO_CONTEXT_ fields, plus GET_AUDIO_CONTEXT_RECORD, are added as a run near the
     * end of the static block.
     */
    public static String AUDIO_CONTEXT_PLAY_STATUS = "audio_context_play_status";
    public static String CONTROL_SONG_MORE_OPERATION = "control_song_more_operation";
    public static String CANCEL_LOAD_DIALOG = "cancel_load_dialog";
    public static String CONTROL_PLAY_OR_PAUSE = "control_play_or_pause";
    public static String AUDIO_CONTEXT_PAUSE_STATUS = "audio_context_pause_status";
    public static String GOTO_CLIENT_COMMENT = "goto_client_comment";
    public static String IS_COMPATIBLE_CLIENT_PAY = "is_compatible_client_pay";
    public static String GET_NOW_PLAY_INFO = "get_now_play_info";
    public static String AUDIO_CONTEXT_STOP_STATUS = "audio_context_stop_status";
    public static String REPLY_COMMENT = "reply_comment";
    public static String CONTROL_KSING_POPWINDOW = "control_ksing_popwindow";
    public static String GET_PHONE_SCALE = "get_phone_scale";
    public static String AUDIO_CONTEXT_TIMEUPDATE = "audio_context_timeupdate";
    public static String SET_WEB_PAY_TYPE = "set_web_pay_type";
    public static String CONTROL_GOHOME = "control_gohome";
    public static String SHOW_CHILD_TOAST = "show_child_toast";
    public static String AUDIO_CONTEXT_SEEK = "audio_context_seek";
    public static String CONTROL_PLAYSELECT = "control_playselect";
    public static String RCMLOG = "rcmlog";
    public static String JUMP2CHILD_PLAY = "jump2child_play";
    public static String AUDIO_CONTEXT_RECORD = "audio_context_record";
    public static String CONTROL_PLAY_SONG_STATUS = "control_play_song_status";
    public static String CLOSERCMWINDOW = "closercmwindow";
    public static String UPLOAD_CHILD_ICON = "upload_child_icon";
    public static String AUDIO_CONTEXT_STOP_RECORD = "audio_context_stop_record";
    public static String CONTROL_STOP_SONG_STATUS = "control_stop_song_status";
    public static String PAY_START_ALICLIENT_RENEWAL = "pay_start_aliclient_renewal";
    public static String OPEN_CHILD_MOVIE = "open_child_movie";
    public static String GET_AUDIO_CONTEXT_RECORD = "get_audio_context_record";
    public static String CONTROL_DOWNLOADSELECT = "control_downloadselect";
    /**
     * This field and PAY_START_WXCLIENT_RENEWAL2 below are not added; the matching RENEWAL fields
     * without the 2 are.
     */
    public static String PAY_START_ALICLIENT_RENEWAL2 = "pay_start_aliclient_renewal2";
    public static String CHILD_RESET_DATA = "child_reset_data";
    public static String AUDIO_CONTEXT_UPLOAD = "audio_context_upload";
    /**
     * Mixed-case value. This one, control_StopRecorder, control_StartMediaPlayer and
     * control_UploadFile must all arrive with these exact capitals to match the set.
     */
    public static String CONTROL_RECORDER = "control_Recorder";
    public static String PAY_START_WXCLIENT_RENEWAL = "pay_start_wxclient_renewal";
    public static String MUSIC_GET_NET = "music_get_net";
    public static String AUDIO_CONTEXT_UPDATE_UPLOAD_PROCESS = "audio_context_update_upload_process";
    public static String CONTROL_STOP_RECORDER = "control_StopRecorder";
    public static String PAY_START_WXCLIENT_RENEWAL2 = "pay_start_wxclient_renewal2";
    public static String OPEN_CHILD_FEED_BACK = "open_child_feed_back";
    public static String AUDIO_CONTEXT_REMOVE = "audio_context_remove";
    public static String CONTROL_START_MEDIA_PLAYER = "control_StartMediaPlayer";
    public static String PAY_TAG_DEFINE = "pay_tag_define";
    public static String CONTROL_TOAST = "control_toast";
    public static String HAS_RECORD_PERMISSION = "has_record_permission";
    public static String CONTROL_UPLOAD_FILE = "control_UploadFile";
    public static String SYS_GOTO_ZHUANQU = "sys_goto_zhuanqu";
    public static String GOTO_NEWUSER_PAGE = "goto_newuser_page";
    public static String GOTO_INDEX_PAGE = "goto_index_page";
    public static String CONTROL_SHARESELECT = "control_shareselect";
    public static String PAY_GOTO_SONGS_PURCHASED = "pay_goto_songs_purchased";
    public static String GET_PSRC = "get_psrc";
    public static String GOTO_SCAN_PAGE = "goto_scan_page";
    public static String CONTROL_SHARE_WEBPAGE = "control_share_webpage";
    public static String GOTO_ARTIST_PAGE = "goto_artist_page";
    public static String GOTO_SHOWHALL = "goto_showhall";
    public static String GOTO_COMMON_PAGE = "goto_common_page";
    public static String CONTROL_SHARE_IMGURL = "control_share_imgurl";
    public static String GOTO_PLAYLIST_PAGE = "goto_playlist_page";
    public static String GOTO_SHOWROOM = "goto_showroom";
    /**
     * Not added to SUPPORTED_COMMANDS, and neither is SEND_REWARD_ENTRANCE_SHOW_LOG, whose value
     * is camelCase with no underscores.
     */
    public static String OPEN_LOCK_ADVERT = "open_lock_advert";
    public static String CONTROL_STOPRINGPLAYER = "control_stopringplayer";
    public static String GOTO_ALBUM_PAGE = "goto_album_page";
    public static String GET_APP_INSTALLINFO = "get_app_installinfo";
    public static String SEND_REWARD_ENTRANCE_SHOW_LOG = "sendRewardEntranceShowLog";
    public static String CONTROL_PLAYRING = "control_playring";
    public static String GOTO_USER_MAIN_PAGE = "goto_user_main_page";
    public static String GET_TEMPORARY_USERINFO = "get_temporary_userinfo";
    public static String CONTROL_GET_DEVICEINFO = "control_get_deviceinfo";
    public static String GOTO_LOGIN_PAGE = "goto_login_page";
    public static String CONTROL_CLOSESMALLPAGE = "control_closesmallpage";
    public static String CONTROL_INAPP_URL = "control_inapp_url";
    public static String GOTO_SIGN_LOGIN_PAGE = "goto_sign_login_page";
    /**
     * Last of the 184 string fields; the static block adds 162 of them.
     */
    public static String CONTROL_CLOSEBIGPAGE = "control_closebigpage";
    /**
     * Public, mutable and reassignable, so any class can add or remove names after initialization.
     * A HashSet keeps no order: iterating it does not follow the add order below, and each lookup
     * compares whole, case-sensitive strings.
     */
    public static Set<String> SUPPORTED_COMMANDS = new HashSet<>();

    static {
        // Every constant is declared above this block. Java runs static initializers in text
        // order, so each field already holds its string when it is read here.
        SUPPORTED_COMMANDS.add(CAN_USE);
        SUPPORTED_COMMANDS.add(CONTROL_ALL_PLAY_SONG_INDEX);
        SUPPORTED_COMMANDS.add(CONTROL_BATCH_OPERATION_SONG);
        // KW_ALBUMCD_LIST_QUEUE is added well before the other kw_albumcd names; how the add calls
        // are grouped has no effect on lookups.
        SUPPORTED_COMMANDS.add(KW_ALBUMCD_LIST_QUEUE);
        SUPPORTED_COMMANDS.add(CONTROL_SONG_MORE_OPERATION);
        SUPPORTED_COMMANDS.add(GOTO_CLIENT_COMMENT);
        SUPPORTED_COMMANDS.add(REPLY_COMMENT);
        SUPPORTED_COMMANDS.add(SET_WEB_PAY_TYPE);
        SUPPORTED_COMMANDS.add(CONTROL_PLAYSELECT);
        SUPPORTED_COMMANDS.add(CONTROL_PLAY_SONG_STATUS);
        SUPPORTED_COMMANDS.add(CONTROL_STOP_SONG_STATUS);
        SUPPORTED_COMMANDS.add(CONTROL_DOWNLOADSELECT);
        // control_Recorder goes in with its capital R, and the set does no case folding.
        SUPPORTED_COMMANDS.add(CONTROL_RECORDER);
        SUPPORTED_COMMANDS.add(CONTROL_STOP_RECORDER);
        SUPPORTED_COMMANDS.add(CONTROL_START_MEDIA_PLAYER);
        SUPPORTED_COMMANDS.add(CONTROL_UPLOAD_FILE);
        SUPPORTED_COMMANDS.add(CONTROL_SHARESELECT);
        SUPPORTED_COMMANDS.add(CONTROL_SHARE_WEBPAGE);
        SUPPORTED_COMMANDS.add(CONTROL_SHARE_IMGURL);
        SUPPORTED_COMMANDS.add(CONTROL_STOPRINGPLAYER);
        SUPPORTED_COMMANDS.add(CONTROL_PLAYRING);
        SUPPORTED_COMMANDS.add(CONTROL_GET_DEVICEINFO);
        SUPPORTED_COMMANDS.add(CONTROL_INAPP_URL);
        // CONTROL_OUTAPP_URL, OPEN_IN_BROWSER and CONTROL_RUN_APP are added next to
        // CONTROL_INAPP_URL, but the order of these calls has no effect on lookups.
        SUPPORTED_COMMANDS.add(CONTROL_OUTAPP_URL);
        SUPPORTED_COMMANDS.add(OPEN_IN_BROWSER);
        SUPPORTED_COMMANDS.add(CONTROL_RUN_APP);
        SUPPORTED_COMMANDS.add(CONTROL_SUBSCRIBE);
        SUPPORTED_COMMANDS.add(CONTROL_GET_SUBSCRIBE_STATUS);
        SUPPORTED_COMMANDS.add(CONTROL_SET_ONLINE_RING);
        SUPPORTED_COMMANDS.add(DATA_KEYVALUE);
        SUPPORTED_COMMANDS.add(DATA_GETKEYVALUE);
        SUPPORTED_COMMANDS.add(CONTROL_PLAYLOCALMUSIC);
        SUPPORTED_COMMANDS.add(CONTROL_PLAYDT);
        SUPPORTED_COMMANDS.add(CONTROL_PLAYMV);
        SUPPORTED_COMMANDS.add(CONTROL_TAKEPHOTO);
        SUPPORTED_COMMANDS.add(SYS_FAVOR_SONG);
        SUPPORTED_COMMANDS.add(CONTROL_GETLOCATION);
        SUPPORTED_COMMANDS.add(CONTROL_POPUPVIEW);
        SUPPORTED_COMMANDS.add(CONTROL_REFRESH_FLOWSTATE);
        SUPPORTED_COMMANDS.add(CONTROL_COLLECTSONGLIST);
        // PAY_FRAGMENT here and CONTROL_PAY_FRAGMENT further down both go in. Adding the same
        // string again would return false and leave the size unchanged.
        SUPPORTED_COMMANDS.add(PAY_FRAGMENT);
        SUPPORTED_COMMANDS.add(CONTROL_LOGIN);
        SUPPORTED_COMMANDS.add(CONTROL_LOGOUT);
        SUPPORTED_COMMANDS.add(CONTROL_LOADNEWPAGE);
        SUPPORTED_COMMANDS.add(PAY_FINISH);
        SUPPORTED_COMMANDS.add(PAY_VIP_FINISH);
        SUPPORTED_COMMANDS.add(PAY_CAR_FINISH);
        SUPPORTED_COMMANDS.add(PAY_GETUESRINFO);
        SUPPORTED_COMMANDS.add(PAY_RESULT);
        SUPPORTED_COMMANDS.add(PAY_FINISHED);
        SUPPORTED_COMMANDS.add(PAY_START_ALICLIENT);
        SUPPORTED_COMMANDS.add(PAY_START_WXCLIENT);
        SUPPORTED_COMMANDS.add(START_LOAD_DIALOG);
        SUPPORTED_COMMANDS.add(CANCEL_LOAD_DIALOG);
        SUPPORTED_COMMANDS.add(IS_COMPATIBLE_CLIENT_PAY);
        SUPPORTED_COMMANDS.add(CONTROL_KSING_POPWINDOW);
        SUPPORTED_COMMANDS.add(CONTROL_GOHOME);
        SUPPORTED_COMMANDS.add(RCMLOG);
        SUPPORTED_COMMANDS.add(CLOSERCMWINDOW);
        // Only the RENEWAL variants without a trailing 2 are added.
        SUPPORTED_COMMANDS.add(PAY_START_ALICLIENT_RENEWAL);
        SUPPORTED_COMMANDS.add(PAY_START_WXCLIENT_RENEWAL);
        SUPPORTED_COMMANDS.add(PAY_TAG_DEFINE);
        SUPPORTED_COMMANDS.add(SYS_GOTO_ZHUANQU);
        SUPPORTED_COMMANDS.add(PAY_GOTO_SONGS_PURCHASED);
        SUPPORTED_COMMANDS.add(GOTO_ARTIST_PAGE);
        SUPPORTED_COMMANDS.add(GOTO_PLAYLIST_PAGE);
        SUPPORTED_COMMANDS.add(GOTO_ALBUM_PAGE);
        SUPPORTED_COMMANDS.add(GOTO_USER_MAIN_PAGE);
        SUPPORTED_COMMANDS.add(GOTO_LOGIN_PAGE);
        SUPPORTED_COMMANDS.add(GOTO_SIGN_LOGIN_PAGE);
        SUPPORTED_COMMANDS.add(CHILD_GOTO_LOGIN);
        // Four FS_ names go in here; FS_SINA is skipped.
        SUPPORTED_COMMANDS.add(FS_WEIXIN);
        SUPPORTED_COMMANDS.add(FS_WEIXINHY);
        SUPPORTED_COMMANDS.add(FS_QQHY);
        SUPPORTED_COMMANDS.add(FS_QZONE);
        // Both photo-album names, CONTROL_SHOW_PHOTO_ALBUM and its tag_define companion, are added
        // together.
        SUPPORTED_COMMANDS.add(CONTROL_SHOW_PHOTO_ALBUM);
        SUPPORTED_COMMANDS.add(SHOW_PHOTO_ALBUM_TAG_DEFINE);
        SUPPORTED_COMMANDS.add(CONTROL_LOGIN_GETMYINFO);
        SUPPORTED_COMMANDS.add(CONTROL_GETMYINFO);
        SUPPORTED_COMMANDS.add(CONTROL_GETMYINFOOBJ);
        SUPPORTED_COMMANDS.add(CONTROL_GETENTERINFO);
        SUPPORTED_COMMANDS.add(CONTROL_PAY_FRAGMENT);
        SUPPORTED_COMMANDS.add(CONTROL_REFRESH_COIN);
        SUPPORTED_COMMANDS.add(CONTROL_GETVERSION);
        SUPPORTED_COMMANDS.add(GOTO_CALL_QQ);
        SUPPORTED_COMMANDS.add(KW_ALBUMCD_DOWNLOAD);
        SUPPORTED_COMMANDS.add(KW_ALBUMCD_PLAYING_MUSIC);
        SUPPORTED_COMMANDS.add(KW_ALBUMCD_SHOWCARD);
        SUPPORTED_COMMANDS.add(KW_ALBUMCD_GET_DOWNLOADSTATE);
        SUPPORTED_COMMANDS.add(WEB_CONTROL_SHOW_MINI_PLAYER);
        // DELAY_CONTROL_INAPP_URL is added separately from CONTROL_INAPP_URL; each string has to
        // be listed on its own to be accepted.
        SUPPORTED_COMMANDS.add(DELAY_CONTROL_INAPP_URL);
        SUPPORTED_COMMANDS.add(BUTTON_DIALOG);
        SUPPORTED_COMMANDS.add(USER_GET_VIP);
        SUPPORTED_COMMANDS.add(PLAY_SELECT_RADIO);
        SUPPORTED_COMMANDS.add(CLOSE_CUR_WEBFRAGMENT);
        SUPPORTED_COMMANDS.add(EXTERNAL_GET_USER_INFO);
        SUPPORTED_COMMANDS.add(CONTROL_PLAY_CHILD_LIST);
        SUPPORTED_COMMANDS.add(CONTROL_PLAY_PRE);
        SUPPORTED_COMMANDS.add(CONTROL_PLAY_NEXT);
        SUPPORTED_COMMANDS.add(CONTROL_PLAYNEXTITEM);
        SUPPORTED_COMMANDS.add(CONTROL_PLAY_OR_PAUSE);
        SUPPORTED_COMMANDS.add(GET_NOW_PLAY_INFO);
        SUPPORTED_COMMANDS.add(GET_PHONE_SCALE);
        SUPPORTED_COMMANDS.add(SHOW_CHILD_TOAST);
        SUPPORTED_COMMANDS.add(JUMP2CHILD_PLAY);
        SUPPORTED_COMMANDS.add(UPLOAD_CHILD_ICON);
        SUPPORTED_COMMANDS.add(OPEN_CHILD_MOVIE);
        SUPPORTED_COMMANDS.add(CHILD_RESET_DATA);
        SUPPORTED_COMMANDS.add(MUSIC_GET_NET);
        SUPPORTED_COMMANDS.add(OPEN_CHILD_FEED_BACK);
        SUPPORTED_COMMANDS.add(CONTROL_TOAST);
        SUPPORTED_COMMANDS.add(GOTO_NEWUSER_PAGE);
        SUPPORTED_COMMANDS.add(GET_PSRC);
        SUPPORTED_COMMANDS.add(GOTO_SHOWHALL);
        SUPPORTED_COMMANDS.add(GOTO_SHOWROOM);
        SUPPORTED_COMMANDS.add(GET_APP_INSTALLINFO);
        SUPPORTED_COMMANDS.add(GET_TEMPORARY_USERINFO);
        // CONTROL_CLOSESMALLPAGE and CONTROL_CLOSEBIGPAGE are added together, and
        // CONTROL_OPENBIGH5 follows three lines later.
        SUPPORTED_COMMANDS.add(CONTROL_CLOSESMALLPAGE);
        SUPPORTED_COMMANDS.add(CONTROL_CLOSEBIGPAGE);
        SUPPORTED_COMMANDS.add(CONTROL_GETNOTIFYINFO);
        SUPPORTED_COMMANDS.add(CONTROL_OPENBIGH5);
        SUPPORTED_COMMANDS.add(CONTROL_PUSHPAGE);
        SUPPORTED_COMMANDS.add(CONTROL_GET_APPCONFIG);
        SUPPORTED_COMMANDS.add(START_BURNIN_INFO);
        SUPPORTED_COMMANDS.add(SET_TITLE);
        SUPPORTED_COMMANDS.add(HEAD_SET_CONNECTED);
        SUPPORTED_COMMANDS.add(CLOSE_SLIDE_EXIT);
        SUPPORTED_COMMANDS.add(JUMP2CHILD);
        SUPPORTED_COMMANDS.add(SET_AUDIO_QUALITY);
        SUPPORTED_COMMANDS.add(GOTO_NEWUSER_PLAYLIST);
        SUPPORTED_COMMANDS.add(CHECK_SONG_LIST);
        SUPPORTED_COMMANDS.add(CREATE_CHILD_ICON);
        SUPPORTED_COMMANDS.add(IMPORT_SONG_LIST);
        SUPPORTED_COMMANDS.add(GET_CLIPBOARD_CONTENT);
        SUPPORTED_COMMANDS.add(POP_WINDOW);
        SUPPORTED_COMMANDS.add(WEB_CONTROL_SUBSCRIBE_STATUS);
        SUPPORTED_COMMANDS.add(CONTROL_GET_ALBUM_STATUS);
        SUPPORTED_COMMANDS.add(CONTROL_GET_DOWNLOADING_COUNT);
        SUPPORTED_COMMANDS.add(CONTROL_GOMINE);
        SUPPORTED_COMMANDS.add(SYS_GOTO_DOWN_TS);
        SUPPORTED_COMMANDS.add(SYS_TS_LOAD_SUCCESS);
        // SEND_LOG is added; WEB_SEND_LOG is not.
        SUPPORTED_COMMANDS.add(SEND_LOG);
        SUPPORTED_COMMANDS.add(CONTROL_GET_RECENT);
        SUPPORTED_COMMANDS.add(CONTROL_GET_CURRENT_PLAY_INFO);
        SUPPORTED_COMMANDS.add(SAVE_IMAGE_TO_PHOTOS_ALBUM);
        SUPPORTED_COMMANDS.add(WEB_CLOSE_WEBVIEW);
        SUPPORTED_COMMANDS.add(GET_COMMON_PARAMS);
        // The eleven audio-context names go in one after another, from play status through remove,
        // followed by HAS_RECORD_PERMISSION.
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_PLAY_STATUS);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_PAUSE_STATUS);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_STOP_STATUS);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_TIMEUPDATE);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_SEEK);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_RECORD);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_STOP_RECORD);
        SUPPORTED_COMMANDS.add(GET_AUDIO_CONTEXT_RECORD);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_UPLOAD);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_UPDATE_UPLOAD_PROCESS);
        SUPPORTED_COMMANDS.add(AUDIO_CONTEXT_REMOVE);
        SUPPORTED_COMMANDS.add(HAS_RECORD_PERMISSION);
        SUPPORTED_COMMANDS.add(GOTO_INDEX_PAGE);
        SUPPORTED_COMMANDS.add(GOTO_SCAN_PAGE);
        // This is the last add. The set now holds 162 distinct names, one per add call, because no
        // value is added twice; the boolean result of each add is not checked.
        SUPPORTED_COMMANDS.add(GOTO_COMMON_PAGE);
    }
}
