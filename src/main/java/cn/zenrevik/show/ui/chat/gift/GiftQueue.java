/*
 * Buffers incoming gift commands until the chat views play them. Normal gifts are merged into
 * counted wrappers, first into a wrapper already on screen and otherwise into a pending one. Car
 * gifts are queued once per unit when their resources are present, and are parked until a download
 * finishes when they are not. Views are told when something new arrives, then drain the queues
 * with the poll methods and report the wrappers they display through addInUseGift and
 * removeInUseGift. Head-effect messages are kept in a separate list that only add and clear touch.
 */
package cn.zenrevik.show.ui.chat.gift;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.IBigGiftObserver;
import cn.zenrevik.show.ui.audiolive.audiochat.AudioChatView;
import cn.zenrevik.show.ui.chat.ChatView;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.chat.message.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import cn.zenrevik.base.utils.DebugAssert;

public class GiftQueue implements IBigGiftObserver
{
    /**
     * Pending normal-gift wrappers, one for each distinct command as judged by equalsCmd.
     */
    private LinkedList<GiftCmdWrapper> normalGift = new LinkedList<GiftCmdWrapper>();
    private LinkedList<GiftCmd> specialGift = new LinkedList<GiftCmd>();
    /**
     * Wrappers currently being displayed; at most two are expected at once.
     */
    private List<GiftCmdWrapper> inUseGift = new ArrayList<GiftCmdWrapper>(2);
    /**
     * Car-gift commands waiting for their resources to download.
     */
    private List<GiftCmd> inDownSpecialGift = new LinkedList<GiftCmd>();
    private ChatView chatView;
    private AudioChatView audioChatView;
    private boolean isAudio;
    private LinkedList<ChatMessage> headEffectGift = new LinkedList<ChatMessage>();

    public GiftQueue(boolean isAudio)
    {
    	this.isAudio = isAudio;
    }

    /** A queue for a video room. */
    public GiftQueue()
    {
        this(false);
    }

    /** Queues a gift whose effect animates the sender's head picture. */
    public void add(ChatMessage message)
    {
        if(message != null)
            headEffectGift.add(message);
    }

    /** Drops the queued head-effect gifts. */
    public void clear()
    {
        headEffectGift.clear();
    }
    
    public void addGiftCmd(GiftCmd cmd)
    {
        // Gifts that are neither normal nor car are dropped.
        if(cmd.gift().isNormal())
        {
            doAddNormalGiftCmd(cmd);
        }
        else if(cmd.gift().isCar())
        {
            doAddSpecialGift(cmd);
        }
    }
    
    public void removeInUseGift(GiftCmdWrapper cmd)
    {
        inUseGift.remove(cmd);
    }
    
    public void addInUseGift(GiftCmdWrapper cmd)
    {
        inUseGift.add(cmd);
        DebugAssert.assertTrue(inUseGift.size() <= 2);
    }

    public void clearInUse()
    {
        inUseGift.clear();
    }
    
    private void doAddNormalGiftCmd(GiftCmd cmd)
    {
        // Merging into a wrapper already on screen is tried first; when that wrapper refuses the
        // extra count, the command falls through to the pending queue.
        GiftCmdWrapper result = findGift(inUseGift, cmd);
        if(result != null)
        {
            if(result.addLeftCount())
            {
                return;
            }
        }
        
        result = findGift(normalGift, cmd);
        if(result != null)
        {
            // A pending wrapper is expected to accept the extra count.
            DebugAssert.assertTrue(result.addLeftCount());
        }
        else
        {
            result = new GiftCmdWrapper(cmd);
            normalGift.add(result);
            
            // Views are notified only when a new wrapper is queued, not when a count is merged
            // into an existing one.
            if(chatView != null)
                chatView.notifyNormalGiftArrival();
            
            if(audioChatView!= null)
            	audioChatView.notifyNormalGiftArrival();
        }
    }
    
    private void doAddSpecialGift(GiftCmd cmd)
    {
        ChatGift gift = cmd.gift();
        
        if(BigGiftData.checkGiftDirStatus(gift.getId(), gift.getPrecious()))
        {
            // Each unit of the count becomes its own queue entry: a count of 3 adds the same
            // command three times, so each poll plays one unit.
            int loop = cmd.giftCount();
            for(int i=0; i<loop; i++)
                specialGift.add(cmd);
            
            if(chatView != null)
                chatView.notifySpecialGiftArrival();
            
            if(audioChatView!= null)
            	audioChatView.notifySpecialGiftArrival();
            
        }
        else
        {
        	inDownSpecialGift.add(cmd);
        	// The resource download goes to the audio or the mobile gift manager, depending on the
        	// room type given at construction.
        	if(isAudio)
        		ExtraModuleManager.getAudioGiftListMgr().downloadGiftRes(gift);
        	else
        		ExtraModuleManager.getMobileGiftListMgr().downloadGiftRes(gift);
        }
    }
    
    private GiftCmdWrapper findGift(List<GiftCmdWrapper> giftList, GiftCmd cmd)
    {
        for(GiftCmdWrapper item : giftList)
        {
            if(item.equalsCmd(cmd))
                return item;
        }
        return null;
    }
    
    public void setChatView(ChatView w)
    {
        this.chatView = w;
    }
    
    public void setAudioChatView(AudioChatView audioChatView) {
    	this.audioChatView = audioChatView;
    }
    
    public boolean isNormalGiftEmpty()
    {
        return normalGift.isEmpty();
    }

    /**
     * Returns null when the queue is empty.
     */
    public GiftCmdWrapper pollNormal()
    {
        return normalGift.poll();
    }

    public boolean isSpecialGiftEmpty()
    {
        return specialGift.isEmpty();
    }

    public GiftCmd pollSpecial()
    {
        return specialGift.poll();
    }
    
    @Override
    public void IBigGiftObserver_onDownload(ChatGift gift)
    {
        // Acts only when the gift's resources are now present. Each parked command for the same
        // gift id is removed through the iterator and then queued, so the list can shrink during
        // the walk.
        if(BigGiftData.checkGiftDirStatus(gift.getId(), gift.getPrecious()))
        {
            Iterator<GiftCmd> it = inDownSpecialGift.iterator();
            while(it.hasNext())
            {
                GiftCmd cmd = it.next();
                if(cmd.gift().getId().equals(gift.getId()))
                {
                    it.remove();
                    doAddSpecialGift(cmd);
                }
            }
        }
    }

}
