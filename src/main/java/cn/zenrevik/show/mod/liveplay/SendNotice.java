/*
 * Sends live-play and audio join events to registered observers through ObserverCenter.syncNotify.
 * Each method wraps its arguments in an anonymous ObserverCallback whose call() invokes one
 * observer method on ob. The arguments are declared final so the anonymous class can capture them,
 * and they are passed on unchanged. None of the methods keeps any state between calls.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.a.d.ILivePlayObserver;
import cn.zenrevik.a.d.IAudioLiveObserver;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

/**
 * Static helpers that each send one notice. Live-play events go under ObserverType.OBSERVER_LIVEPLAY to
 * observers typed ILivePlayObserver, and audio join events go under ObserverType.OBSERVER_AUDIO to observers
 * typed IAudioLiveObserver. The key and the type argument of each callback change together.
 */
public final class SendNotice
{

    /**
     * Reports success by passing a fixed true; failures go through SendNotice_EnterLiveFail
     * instead, which passes only an error text.
     */
    public static void SendNotice_EnterLiveSuccess ( final String message, final String payMoney, final LivePlayResult result )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.ILivePlay_onEnterLiveSuccess ( true, message, payMoney, result );
            }
        } );
    }

    public static void SendNotice_EnterLiveFail ( final String erorrInfo )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.ILivePlay_onEnterLiveFailed ( erorrInfo );
            }
        } );
    }

    /**
     * Unlike the enter-live pair, this one method covers both outcomes by forwarding isSuccess.
     */
    public static void SendNotice_EnterPreRoomSuccess ( final boolean isSuccess, final String message )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.ILivePlay_onPreEnrySucces ( isSuccess, message );
            }
        } );
    }

    /**
     * Passes the whole parsed result, so an observer can call isFamily or read roomInfo from it.
     */
    public static void SendNotice_OnReconnectLiveSigSuccess ( final LivePlayResult result )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.ILivePlay_onReconnectLiveSigSuccess ( result );
            }
        } );
    }

    /**
     * The failure notice carries only a description string, not a result.
     */
    public static void SendNotice_OnReconnectLiveSigFailed ( final String errDescrpt )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.ILivePlay_onReconnectLiveSigFailed ( errDescrpt );
            }
        } );
    }

    /**
     * From here on, notices use OBSERVER_AUDIO, and the HttpResultData is forwarded without being
     * read.
     */
    public static void SendNotice_OnRequestJoin ( final HttpResultData ret )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_AUDIO, new ObserverCenter.ObserverCallback<IAudioLiveObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.IAudioLiveObserver_onRequestJoin ( ret );
            }
        } );
    }

    /**
     * Forwards ret as given, in the same way as SendNotice_OnRequestJoin, for a cancelled request.
     */
    public static void SendNotice_OnCancelJoin ( final HttpResultData ret )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_AUDIO, new ObserverCenter.ObserverCallback<IAudioLiveObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.IAudioLiveObserver_onCancelJoin ( ret );
            }
        } );
    }

    /**
     * This method and the three after it carry no data, so observers receive only the event
     * itself.
     */
    public static void SendNotice_onAudioPlayUpdateJoinList ( )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_AUDIO, new ObserverCenter.ObserverCallback<IAudioLiveObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.IAudioLiveObserver_onPlayUpdataJoinList ( );
            }
        } );
    }

    public static void SendNotice_onJoining ( )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_AUDIO, new ObserverCenter.ObserverCallback<IAudioLiveObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.IAudioLiveObserver_onJoining ( );
            }
        } );
    }

    public static void SendNotice_onEndJoin ( )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_AUDIO, new ObserverCenter.ObserverCallback<IAudioLiveObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.IAudioLiveObserver_onEndJoin ( );
            }
        } );
    }

    public static void SendNotice_onRejectRequest ( )
    {
        ObserverCenter.getInstance().syncNotify( ObserverType.OBSERVER_AUDIO, new ObserverCenter.ObserverCallback<IAudioLiveObserver> ( )
        {
            @Override
            public void call ( )
            {
                ob.IAudioLiveObserver_onRejectRequest ( );
            }
        } );
    }
}
