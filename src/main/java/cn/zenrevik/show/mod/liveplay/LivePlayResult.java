/*
 * Turns the server's reply to a room-entry request into a RoomInfo and publishes it to the rest of
 * the app. doParse reads status and systm from the base class. With status 1 it picks
 * parseEnterRoom or parseEnterFamilyRoom by the "cmd" field, and with status 29 it keeps only the
 * type and value strings. Each parser fills roomInfo, stores it in the RoomData singleton, and
 * hands the scaled server time and a Singer to other managers through ObserverCenter tasks. A
 * missing required object throws back to doParse. getPullStreamUrl later builds the stream address
 * from a LiveInfo such as the one a parser stored.
 */
package cn.zenrevik.show.mod.liveplay;

import android.text.TextUtils;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.MobileLiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.netrunner.NetRequestBaseResult;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.room.fragment.RoomFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.utils.StringUtils;

public class LivePlayResult extends NetRequestBaseResult
{
    /**
     * Null until a status-1 reply with cmd "enterroom" or "enterfamilyroom" is parsed; a parse
     * that throws midway leaves a partly filled object here.
     */
    public RoomInfo roomInfo;

    public String valueMsg;

    /**
     * Starts as "0", but a status-29 reply overwrites it with "" when that reply has no "type"
     * key.
     */
    public String typeMsg = "0";

    public LivePlayResult ( )
    {
    }

    /**
     * Returns false when no room was parsed, so callers need no null check of their own.
     */
    public boolean isFamily ( )
    {
        if ( roomInfo != null )
        {
            return roomInfo.isFamily();
        }
        return false;
    }

    @Override
    protected void doParse ( Object result )
    {
        // The cast requires a JSONObject; any other type throws ClassCastException, which the
        // JSONException handler below does not catch.
        JSONObject json = ( JSONObject ) result;
        try
        {
            // Any cmd other than the two room commands leaves roomInfo null.
            if ( status == 1 )
            {
                String cmdType = json.optString ( "cmd" );
                if ( "enterroom".equals ( cmdType ) )
                {
                    parseEnterRoom ( json );
                }
                else if ( "enterfamilyroom".equals ( cmdType ) )
                {
                    parseEnterFamilyRoom ( json );
                }
            }
            else if ( status == 29 )
            {
                // Only these two strings are kept for this status; roomInfo stays as it was.
                typeMsg = json.optString ( "type", "" );
                valueMsg = json.optString ( "value", "" );
            }
        }
        catch ( JSONException e )
        {
            // A JSONException raised before RoomData.setRoomInfo lands here; whatever that parser
            // already set on roomInfo stays, but RoomData is not updated.
            e.printStackTrace ( );
        }
    }

    /**
     * Builds "<url>?<options> <rtmp options>", where options joins opstr, tm, uid, roomid and Md5
     * with &, and rtmp_conn repeats the same option string as an S: value. Example: url U, op x,
     * tm 5, uid 9, id 7, md5 m gives U?opstr=x&tm=5&uid=9&roomid=7&Md5=m rtmp_live=1
     * rtmp_pageurl=… rtmp_swfurl=… rtmp_conn=S:opstr=x&tm=5&uid=9&roomid=7&Md5=m.
     */
    public static String getPullStreamUrl ( LiveInfo info )
    {
        // The uid comes from the current user, not from info, so the same LiveInfo yields a
        // different string for each user.
        String uid = ExtraModuleManager.getUserInfoXCMgr ( ).getCurrentUserId ( );

        StringBuilder sbURL = new StringBuilder ( );
        StringBuilder sbOption = new StringBuilder ( );
        // Values are appended as they are, without URL encoding, so a value containing & or a
        // space changes how the string splits.
        sbOption.append ( "opstr=" ).append ( info.getOp ( ) ).append ( "&tm=" ).append ( info.getTm ( ) ).append ( "&uid=" ).append (  uid ).append ( "&roomid=" ).append ( info.getId ( ) ).append ( "&Md5=" ).append ( info.getMd5 ( ) );
        StringBuilder sbRtmp = new StringBuilder ( );
        sbRtmp.append ( "rtmp_live=1" ).append ( " rtmp_pageurl=http://stream.example" ).append ( " rtmp_swfurl=http://stream.example" ).append ( " rtmp_conn=S:" ).append ( sbOption.toString ( ) );
        sbURL.append ( info.getUrl ( ) ).append ( "?" ).append ( sbOption.toString ( ) );
        // A single space separates the address from the rtmp options, and a space also separates
        // each rtmp option from the next.
        sbURL.append ( " " ).append ( sbRtmp );
        return sbURL.toString ( );
    }

    private void parseEnterRoom ( JSONObject jsRoot ) throws JSONException
    {
        // A fresh RoomInfo replaces the earlier one before parsing, so a failure below leaves the
        // new partial object rather than the previous room.
        roomInfo = new RoomInfo ( );
        roomInfo.setJresult ( jsRoot );
        roomInfo.setFamily ( false );
        LiveInfo live = new LiveInfo ( );
        MobileLiveInfo mobileLive = new MobileLiveInfo ( );
        ChatInfo chat = new ChatInfo ( );
        // getJSONObject throws JSONException when "room" is missing, which ends the parse; the
        // same holds for live, chatroom, channel, login and join below.
        JSONObject jsRoom = jsRoot.getJSONObject ( "room" );
        roomInfo.setSystm ( systm );
        ObserverCenter.getInstance().syncRun( new ObserverCenter.Task ( )
        {
            @Override
            public void call ( )
            {
                // The long literal 1000L makes the product a long; for systm 1700000000 the
                // manager gets 1700000000000.
                ExtraModuleManager.getUserInfoXCMgr ( ).setSystm ( LivePlayResult.this.systm * 1000L );
            }
        } );

        roomInfo.setRole ( getStringFromJson ( jsRoot, "role" ) );
        roomInfo.setRoomId ( getStringFromJson ( jsRoom, "id" ) );
        roomInfo.setOnlinecnt ( getStringFromJson ( jsRoom, "onlinecnt" ) );
        roomInfo.setLivestatus ( getStringFromJson ( jsRoom, "livestatus", "" ) );

        try
        {
            // Both strings are decoded as UTF-8; if the charset is refused, the failing call and
            // the one after it are skipped, and parsing continues with the logo.
            roomInfo.setPriwelcome ( StringUtils.decode( jsRoom.optString ( "priwelcome", "" ), "utf-8" ) );
            roomInfo.setName ( StringUtils.decode( jsRoom.optString ( "name", "" ), "utf-8" ) );
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace ( );
        }

        roomInfo.setLogo ( getStringFromJson ( jsRoom, "logo", "" ) );
        JSONObject jsLive = jsRoot.getJSONObject ( "live" );
        // The live id is the room's ownerid, which getPullStreamUrl later sends as roomid.
        live.setId ( getStringFromJson ( jsRoom, "ownerid" ) );
        live.setMd5 ( getStringFromJson ( jsLive, "md5" ) );
        live.setOp ( getStringFromJson ( jsLive, "op" ) );
        live.setTm ( getStringFromJson ( jsLive, "tm" ) );
        live.setUrl ( getStringFromJson ( jsLive, "url" ) );
        live.setMethod ( getStringFromJson ( jsRoom, "livemethod" ) );

        roomInfo.setLiveInfo ( live );

        JSONObject jsChatRoom = jsRoot.getJSONObject ( "chatroom" );
        chat.setChatid ( getStringFromJson ( jsRoot, "chatid" ) );
        chat.setIp ( getStringFromJson ( jsChatRoom, "ip" ) );
        chat.setPort ( getStringFromJson ( jsChatRoom, "port" ) );
        chat.setTm ( getStringFromJson ( jsChatRoom, "tm" ) );
        JSONObject jsChannel = jsChatRoom.getJSONObject ( "channel" );
        JSONObject jsLogin = jsChannel.getJSONObject ( "login" );
        chat.setLogin_id ( getStringFromJson ( jsLogin, "id" ) );
        chat.setLogin_sig ( getStringFromJson ( jsLogin, "sig" ) );
        // The one-argument URLEncoder.encode uses the platform default charset.
        chat.setChatname ( URLEncoder.encode ( getStringFromJson ( jsLogin, "chatname" ) ) );
        JSONObject jsJoin = jsChannel.getJSONObject ( "join" );
        chat.setJoin_id ( getStringFromJson ( jsJoin, "id" ) );
        chat.setJoin_sig ( getStringFromJson ( jsJoin, "sig" ) );

        roomInfo.setChatInfo ( chat );

        JSONObject userinfo = jsRoot.optJSONObject ( "user" );
        if ( userinfo != null )
        {
            UserInfo user = UserInfo.fromJS ( userinfo );
            if ( user != null )
            {
                JSONObject myenterinfo = jsRoot.optJSONObject ( "myenterinfo" );
                if ( myenterinfo != null )
                {
                    // remakingticket and its end time default to 0 when absent, but getString
                    // makes "car" required whenever myenterinfo is present.
                    user.setRemakingticket ( myenterinfo.optInt ( "remakingticket", 0 ) );
                    user.setRemakingticketendtm ( myenterinfo.optLong ( "remakingticketendtm", 0l ) );
                    user.setCar ( myenterinfo.getString ( "car" ) );
                }
            }
            // Runs even when fromJS returned null, so the singer info can be set to null here.
            roomInfo.setSingerInfo ( user );
        }
        JSONObject jsMobileLive = jsRoot.optJSONObject ( "mobilelive" );
        // Without a "mobilelive" object the RoomInfo gets no MobileLiveInfo at all.
        if ( jsMobileLive != null )
        {
            mobileLive.setWish ( getStringFromJson ( jsMobileLive, "wish" ) );
            mobileLive.setScreen ( getStringFromJson ( jsMobileLive, "screen" ) );
            mobileLive.setWide ( getStringFromJson ( jsMobileLive, "wide" ) );
            mobileLive.setHigh ( getStringFromJson ( jsMobileLive, "high" ) );

            roomInfo.setMobileLiveInfo ( mobileLive );
        }

        // Stored before the Singer is built, so a decoding failure below does not keep the room
        // out of RoomData.
        RoomData.getInstance ( ).setRoomInfo ( roomInfo );

        try
        {
            final Singer singer = new Singer ( );
            // The room name is URL-decoded again here for the Singer, separately from the
            // StringUtils.decode result kept on roomInfo.
            singer.setName ( URLDecoder.decode ( getStringFromJson ( jsRoom, "name" ), "UTF-8" ) );
            try
            {
                String id = getStringFromJson ( jsRoom, "id" );
                // An empty or non-numeric id leaves the Singer id unset; the parse error is
                // swallowed so the other fields still get filled.
                if ( !TextUtils.isEmpty ( id ) )
                    singer.setId ( Long.parseLong ( id ) );
            }
            catch ( Exception e )
            {
            }
            singer.setLogo ( URLDecoder.decode ( getStringFromJson ( jsRoom, "logo" ), "UTF-8" ) );
            singer.setArtPic ( URLDecoder.decode ( getStringFromJson ( jsRoom, "artpic" ), "UTF-8" ) );
            singer.setLiveMethod ( getStringFromJson ( jsRoom, "livemethod" ) );
            singer.setLivestatus ( getStringFromJson ( jsRoom, "livestatus" ) );
            singer.setOnlineCnt ( getStringFromJson ( jsRoom, "onlinecnt" ) );
            singer.setOwnerid ( getStringFromJson ( jsRoom, "ownerid" ) );
            singer.setAudioshow ( getIntFromJson ( userinfo, "audioshow" ) );

            // The task sets the singer on the room fragment only if that fragment currently
            // exists, and on the room manager every time it runs.
            ObserverCenter.getInstance().asyncRun( new ObserverCenter.Task ( )
            {
                @Override
                public void call ( )
                {
                    RoomFragment roomFragment = ( RoomFragment ) XCFragmentControl.getInstance ( ).getFragment ( RoomFragment.class.getName ( ) );
                    if ( roomFragment != null )
                    {
                        roomFragment.mCurrentSinger = singer;
                    }
                    ExtraModuleManager.getRoomMgr ( ).setSinger ( singer );
                }
            } );
        }
        catch ( UnsupportedEncodingException e )
        {
        }
    }

    /**
     * Follows the same flow as parseEnterRoom with the family flag set, but most fields use
     * getString, so a missing role, room id, onlinecnt, url, md5, op, tm or chat field throws
     * instead of defaulting.
     */
    private void parseEnterFamilyRoom ( JSONObject jsRoot ) throws JSONException
    {
        roomInfo = new RoomInfo ( );
        roomInfo.setJresult ( jsRoot );
        roomInfo.setFamily ( true );
        LiveInfo live = new LiveInfo ( );
        ChatInfo chat = new ChatInfo ( );
        JSONObject jsRoom = jsRoot.getJSONObject ( "room" );
        roomInfo.setSystm ( systm );
        ObserverCenter.getInstance().syncRun( new ObserverCenter.Task ( )
        {
            @Override
            public void call ( )
            {
                ExtraModuleManager.getUserInfoXCMgr ( ).setSystm ( LivePlayResult.this.systm * 1000L );
            }
        } );

        roomInfo.setRole ( jsRoot.getString ( "role" ) );
        roomInfo.setRoomId ( jsRoom.getString ( "id" ) );
        roomInfo.setOnlinecnt ( jsRoom.getString ( "onlinecnt" ) );
        roomInfo.setLivestatus ( jsRoom.optString ( "livestatus", "" ) );

        try
        {
            roomInfo.setPriwelcome ( StringUtils.decode( jsRoom.optString ( "priwelcome", "" ), "utf-8" ) );
            roomInfo.setName ( StringUtils.decode( jsRoom.optString ( "name", "" ), "utf-8" ) );
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace ( );
        }

        roomInfo.setLogo ( jsRoom.optString ( "logo", "" ) );

        JSONObject jsSinger = null;
        // Only the first entry of "miclist" is read; an empty array or a non-object entry becomes
        // an empty object, leaving both singer and live null.
        JSONArray jsMixList = jsRoot.optJSONArray ( "miclist" );
        if ( jsMixList != null )
        {
            JSONObject jsLiveMixInfo = jsMixList.optJSONObject ( 0 );
            if ( jsLiveMixInfo == null ) jsLiveMixInfo = new JSONObject ( );
            jsSinger = jsLiveMixInfo.optJSONObject ( "singer" );
            JSONObject jsLive = jsLiveMixInfo.optJSONObject ( "live" );
            if ( jsLive != null )
            {
                String url = jsLive.getString ( "url" );
                if ( StringUtils.isNotEmpty( url ) )
                {
                    // the live id is the last path segment of the stream url
                    String[] temp = url.split ( "/" );
                    // Example: host/app/5678 gives 5678; with a trailing slash, host/app/ gives
                    // app, because split drops trailing empty strings.
                    live.setId ( temp[temp.length - 1] );
                }
                // An empty url leaves the live id unset, but the other live fields are still
                // filled.
                live.setMd5 ( jsLive.getString ( "md5" ) );
                live.setOp ( jsLive.getString ( "op" ) );
                live.setTm ( jsLive.getString ( "tm" ) );
                live.setUrl ( url );
                live.setMethod ( jsRoom.optString ( "livemethod" ) );
            }
            // Set whenever miclist exists, even with no live object, in which case the LiveInfo
            // stays empty; without miclist no LiveInfo is set.
            roomInfo.setLiveInfo ( live );
        }

        JSONObject jsChatRoom = jsRoot.getJSONObject ( "chatroom" );
        chat.setChatid ( jsRoot.getString ( "chatid" ) );
        chat.setIp ( jsChatRoom.getString ( "ip" ) );
        chat.setPort ( jsChatRoom.getString ( "port" ) );
        chat.setTm ( jsChatRoom.getString ( "tm" ) );
        JSONObject jsChannel = jsChatRoom.getJSONObject ( "channel" );
        JSONObject jsLogin = jsChannel.getJSONObject ( "login" );
        chat.setLogin_id ( jsLogin.getString ( "id" ) );
        chat.setLogin_sig ( jsLogin.getString ( "sig" ) );
        chat.setChatname ( URLEncoder.encode ( jsLogin.getString ( "chatname" ) ) );
        JSONObject jsJoin = jsChannel.getJSONObject ( "join" );
        chat.setJoin_id ( jsJoin.getString ( "id" ) );
        chat.setJoin_sig ( jsJoin.getString ( "sig" ) );

        roomInfo.setChatInfo ( chat );

        if ( jsSinger != null )
        {
            // The singer info comes from the first mic entry's singer object rather than from a
            // top-level user object.
            UserInfo user = UserInfo.fromJS ( jsSinger );
            roomInfo.setSingerInfo ( user );
        }
        RoomData.getInstance ( ).setRoomInfo ( roomInfo );

        // Without a singer entry no Singer is built, and neither the fragment nor the room manager
        // receives one.
        if ( jsSinger != null )
        {
            try
            {
                final Singer singer = new Singer ( );
                singer.setPriWelcome ( roomInfo.getPriwelcome ( ) );
                // Name and id come from the singer object, while logo, art picture and the live
                // fields come from the room.
                singer.setName ( URLDecoder.decode ( jsSinger.optString ( "nickname" ), "UTF-8" ) );
                try
                {
                    String id = jsSinger.optString ( "id" );
                    if ( !TextUtils.isEmpty ( id ) )
                        singer.setId ( Long.parseLong ( id ) );
                }
                catch ( Exception e )
                {
                }
                singer.setLogo ( URLDecoder.decode ( jsRoom.optString ( "logo" ), "UTF-8" ) );
                singer.setArtPic ( URLDecoder.decode ( jsRoom.optString ( "artpic" ), "UTF-8" ) );
                singer.setLiveMethod ( jsRoom.optString ( "livemethod" ) );
                singer.setLivestatus ( jsRoom.optString ( "livestatus" ) );
                singer.setOnlineCnt ( jsRoom.optString ( "onlinecnt" ) );
                singer.setOwnerid ( jsRoom.optString ( "ownerid" ) );
                // rid carries the room id; parseEnterRoom does not set it on its Singer.
                singer.setRid ( jsRoom.optString ( "id" ) );
                ObserverCenter.getInstance().asyncRun( new ObserverCenter.Task ( )
                {
                    @Override
                    public void call ( )
                    {
                        RoomFragment roomFragment = ( RoomFragment ) XCFragmentControl.getInstance ( ).getFragment ( RoomFragment.class.getName ( ) );
                        if ( roomFragment != null )
                        {
                            roomFragment.mCurrentSinger = singer;
                        }
                        ExtraModuleManager.getRoomMgr ( ).setSinger ( singer );
                    }
                } );
            }
            catch ( Exception e )
            {
            }
        }
    }
}
