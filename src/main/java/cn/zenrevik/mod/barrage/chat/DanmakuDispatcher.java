/*
 * Schedules barrage items against a play clock, keeping stored items and live items in two
 * DanmakuLists. The clock is wall time minus a base set by prepare or seekTo, and pause freezes
 * it. Each updateTime call advances the DanmakuTimer through syncTimer, then findDrawDanmakus
 * offers at most one item to IChatBarrageController.showDanmaku, live items first. lastShowDanmaku
 * is shared by both lists and stops the same or an older item from being offered again once one is
 * accepted. Until prepare or seekTo runs, the clock reads 0 and nothing is offered.
 */
package cn.zenrevik.mod.barrage.chat;

import app.log.AppLogger;

import java.util.LinkedList;
import java.util.Locale;

import danmaku.engine.core.base.model.Danmaku;
import danmaku.engine.core.base.model.DanmakuList;
import danmaku.engine.core.base.model.collection.DanmakuListImpl;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;
import danmaku.engine.core.base.model.DanmakuTimer;

public class DanmakuDispatcher {
    private boolean isPaused;
    /**
     * Ceiling in ms for one smoothed timer step in syncTimer, and the limit that rendering times
     * must stay under for smoothing to apply.
     */
    private long mCordonTime = 30;
    /**
     * If syncTimer reports an advance above this many ms, updateTime adds that amount to the timer
     * once more and drops the fps samples.
     */
    private long mCordonTime2 = 60;
    private long mLastDeltaTime;
    private DanmakuList danmakus;
    private DanmakuList liveDanmakus;
    private boolean mReady;
    /**
     * Wall-clock samples appended only by fps(), trimmed to 50 on each call;
     * getAverageRenderingTime reads them for syncTimer.
     */
    private LinkedList<Long> mDrawTimes;
    private IChatBarrageController mController;

    private long pausedPosition = 0;
	private long mFrameUpdateRate = 16;
	private DanmakuTimer timer;
	private long mPauseStartTime;
	private long mTimeBase;
	private final ControlsHider.RenderingState mRenderingState;
	private long mDesireSeekingTime;
	private boolean mInWaitingState;
	private long mRemainingTime;
	private boolean mInSyncAction;
	private boolean mInSeekingAction;
	private boolean mDanmakusVisible;
	private boolean mNonBlockModeEnable;
    private boolean mIdleSleep;
    
    public void syncDanmakuTime(long time){
    }

    private boolean quitFlag = false;
    
    private static final int ONE_SECOND = 1000;
    private static final int MAX_RECORD_SIZE = 50;
    
    private long lastShowTime = 0L;
    private Danmaku lastShowDanmaku = null;
    
    public DanmakuDispatcher(IChatBarrageController controller) {
    	this.mRenderingState = new ControlsHider.RenderingState();
        this.danmakus = new DanmakuListImpl();
        this.liveDanmakus = new DanmakuListImpl();
        this.quitFlag = false;
        this.mDrawTimes = new LinkedList<Long>();
        this.timer = new DanmakuTimer();
        	this.mController = controller;
    }
    
    /**
     * 添加弹幕
     */
    public void addDanmaku(Danmaku danmaku) {
        danmaku.setTimer(timer);
        danmakus.add(danmaku);
    }
    
    /**
     * 添加实时弹幕
     */
    public void addLiveDanmaku(Danmaku danmaku) {
        // Live items are stamped 800 ms ahead of the clock, and the draw window runs from
        // clock-1010 to clock-500. So an item added at clock 10000 becomes eligible at about 11300
        // and drops out after about 11810.
        danmaku.setTime(getCurrentTime() + 800);
        liveDanmakus.add(danmaku);
    }

    /**
     * 查找要绘制在屏幕上的弹幕
     * @return 返回等待下次绘制时间
     */
    private long findDrawDanmakus() {
        if (!mReady) {
            return 0;
        }

        // The window trails the clock by about a second: at clock 20000 it asks between for 18990
        // to 19500.
        long baseTime = getCurrentTime() - ONE_SECOND;
        long firstTime = baseTime - 10;
        long lastTime = baseTime + 500;
        if(liveDanmakus != null) {
	        // draw live danmakus
	        DanmakuList drawItems = liveDanmakus.between(firstTime, lastTime);
	        if(drawItems != null && !drawItems.isEmpty()) {
	        	Danmaku node = drawItems.first();
		        if(lastShowDanmaku != null) {
		        	boolean startRender = false;
		        	// Only an item later than the last accepted one is offered. If showDanmaku
		        	// returns false nothing is recorded, so the same item is retried on the next
		        	// call while it stays in the window.
		        	if (node != lastShowDanmaku 
			        		&& node.getTime() > lastShowDanmaku.getTime()
			        		)
		        		startRender = mController.showDanmaku(node);
		        	if(startRender) {
		        		lastShowDanmaku = node;
		        		// Returning here makes a stored item wait for the next call once a live
		        		// item was accepted.
		        		return 0;
		        	}
		        } else {
		        	boolean startRender = mController.showDanmaku(node);
		        	if(startRender) {
		        		lastShowDanmaku = node;
		        		return 0;
		        	}
		        }
	        }
        }
        
        // 暂停，不走后面的逻辑了
        if(isPaused) 
        	return 0;
        
        // draw normal danmakus
        if(danmakus != null) {
	        // Because lastShowDanmaku is shared, a stored item whose time is not after the last
	        // accepted live item is skipped.
	        DanmakuList items = danmakus.between(firstTime, lastTime);
	        if(items != null && !items.isEmpty()) {
	        	Danmaku node = items.first();
		        if(lastShowDanmaku != null) {
		        	boolean startRender = false;
		        	if (node != lastShowDanmaku 
			        		&& node.getTime() > lastShowDanmaku.getTime()
			        		)
		        		startRender = mController.showDanmaku(node);
		        	if(startRender) {
		        		lastShowDanmaku = node;
		        	}
		        } else {
		        	boolean startRender = mController.showDanmaku(node);
		        	if(startRender) {
		        		lastShowDanmaku = node;
		        	}
		        }
	        }
        }
        
        return 0;
    }
    
    /**
     * 获取fps
     */
    private float fps() {
        long lastTime = System.currentTimeMillis();
        mDrawTimes.addLast(lastTime);
        Long first = mDrawTimes.peekFirst();
        if (first == null) {
            return 0;
        }
        float dtime = lastTime - first;
        if (mDrawTimes.size() > MAX_RECORD_SIZE) {
            mDrawTimes.removeFirst();
        }
        // The rate is the sample count divided by the span from the oldest sample: 50 samples
        // across 800 ms gives 62.5. On the first call the span is 0, so 0 is returned.
        return dtime > 0 ? (mDrawTimes.size() * ONE_SECOND / dtime) : 0;
    }

    /**
     * 获取当前弹幕相关信息
     */
    public String getFPSText() {
        return String.format(Locale.getDefault(), "fps %.2f,time:%d s,da:%d,live:%d", fps(), getCurrentTime()/1000, danmakus.size(), liveDanmakus.size());
    }

    private synchronized long getAverageRenderingTime() {
        int size = mDrawTimes.size();
        if (size <= 0) {
            return 0;
        }
        Long first = mDrawTimes.peekFirst();
        Long last = mDrawTimes.peekLast();
        if (first == null || last == null) {
            return 0;
        }
        // Mean gap per sample: 50 samples spanning 800 ms gives 16.
        return (last - first) / size;
    }
    
    
	/**
	 * 获取当前时间
	 * */
	public long getCurrentTime() {
		if (!mReady) {
			return 0;
		}
		if (isPaused) {
			// Example: seekTo(5000) at wall time 100000 sets the base to 95000, so at 102000 this
			// reads 7000. Pausing at 103000 freezes it at 8000.
			return mPauseStartTime - mTimeBase;
		} else {
			return System.currentTimeMillis() - mTimeBase;
		}
    }

    /**
     * 清空全部弹幕
     */
    public void clearAllDanmakus() {
        danmakus.clear();
        liveDanmakus.clear();
        lastShowDanmaku = null;
    }

    /**
     * 清空实时弹幕
     */
    public void clearLiveDanmakus() {
        liveDanmakus.clear();
    }

    public int getLiveDanamkuSize() {
        return liveDanmakus.size();
    }

    /**
     * 是否准备好
     */
    public boolean isPrepared() {
        return mReady;
    }

    /**
     * 暂停
     * */
    public void pause() {
        isPaused = true;
        mPauseStartTime = System.currentTimeMillis();
    }
    
    /**
     * 准备
     * */
    public void prepare() {
        // Starts the clock at 0 from now and marks the dispatcher ready. mInWaitingState stays set
        // for syncTimer.
        quitFlag = false;
        mInWaitingState = true;
        mTimeBase = System.currentTimeMillis();
        showTimeLog("prepare时间：", mTimeBase);
        pausedPosition = 0;
        mReady = true;
    }

    /**
     * 跳到指定时间
     */
    public void seekTo(long position) {
        quitFlag = false;
        isPaused = false;
        mReady = true;
        mPauseStartTime = 0;
        mDrawTimes.clear();
        // Shifting the base back by position makes getCurrentTime read position at once.
        // lastShowDanmaku is cleared below so items around the new position can be offered again.
        mTimeBase = System.currentTimeMillis() - position;
        showTimeLog("外部设置进度seek:" + position / 1000 + " 秒后：当前时间基点：", mTimeBase);
        
        timer.update(position);
        
        pausedPosition = position;

        lastShowDanmaku = null;
    }

    /**
     * 停止
     * */
    public void stop() {
        // With mReady false, getCurrentTime returns 0 and findDrawDanmakus offers nothing until
        // prepare or seekTo runs again.
        mReady = false;
        lastShowDanmaku = null;
        lastShowTime = 0L;
    }
    
    
    /**
     * 更新时间，同步计时器并查找要显示的弹幕
     */
    public void updateTime() {
        long remainingTime = syncTimer(System.currentTimeMillis());
        // An advance above mCordonTime2 is added to the timer a second time here, and the sampled
        // frame times are discarded.
        if (remainingTime > mCordonTime2) {
            timer.add(remainingTime);
            mDrawTimes.clear();
        }
        findDrawDanmakus();
        long currTime = getCurrentTime() / 1000;
        if (lastShowTime == currTime) {
        	// 同一秒内直接返回
            return;
        }
        lastShowTime = currTime;
        return;
    }
    
    private void showTimeLog(String msg, long time) {
    	if(time != 0) {
    		AppLogger.logToDebugFile("Danmaku-Time", msg + ":" + time);
    	} else {
    		AppLogger.logToDebugFile("Danmaku-Time", msg);
    	}
    }

	/**
	 * Searches the stored list from 100 ms before to 1100 ms after the clock. Returns the first
	 * item as seconds plus text, or null when none is found.
	 */
	private String getNextDanmaku() {
        if(danmakus != null) {
	    	long current = getCurrentTime();
	    	long start = current - 100l;
	        long end = current + 1100l;
	        String msg = "查弹幕时间范围:" + (start/1000) + "," + (end/1000);
	        AppLogger.logToDebugFile("Danmaku", msg);
	        DanmakuList drawItems = danmakus.between(start, end);
	        if(drawItems != null && !drawItems.isEmpty()) {
	        	Danmaku node = drawItems.first();
	        	if(node != null) {        	
	        		msg = (node.getTime()/1000) + "秒," + node.text;
	        		return msg;
	        	}
	        }
        }
        return null;
    }
	
	/**
	 * 同步计时器，返回本次计时器前进的时间
	 */
	private final long syncTimer(long time) {
        long diffTime = 0;
        // A reentrant call, or one made during a seek, returns 0 without touching the timer.
        if (mInSeekingAction || mInSyncAction) {
            return diffTime;
        }
        mInSyncAction = true;
        long averageRenderingTime;
        long currMillisPassedSinceBase = time - mTimeBase ;
        if (!mNonBlockModeEnable) {
            if (mDanmakusVisible && !mInWaitingState) {
                // time is reused as the lag: elapsed play time minus the timer's current position.
                time = currMillisPassedSinceBase - timer.currMillisecond;
                averageRenderingTime = Math.max(mFrameUpdateRate, getAverageRenderingTime());
                if (time <= 2000 && mRenderingState.renderingTime <= mCordonTime
                        && averageRenderingTime <= mCordonTime) {
                    // Step example: an average of 16 ms and a lag of 64 ms give max(16, 16 +
                    // 64/16) = 20, capped at 30.
                    long step = Math.min(mCordonTime,
                            Math.max(mFrameUpdateRate, averageRenderingTime + time / mFrameUpdateRate));

                    long lastDeltaTime = step - mLastDeltaTime;
                    // Keeps the previous step when the new one is 4 to 7 ms larger and the
                    // previous lies in 16..30. For example, a previous step of 20 and a new one of
                    // 25 stays 20.
                    if (lastDeltaTime > 3 && lastDeltaTime < 8
                            && mLastDeltaTime >= mFrameUpdateRate && mLastDeltaTime <= mCordonTime) {
                        step = mLastDeltaTime;
                    }
                    // The part of the lag this step does not cover is kept in mRemainingTime. When
                    // the guard above fails, the timer jumps by the whole lag instead.
                    diffTime = time - step;
                    mLastDeltaTime = step;
                    time = step;
                }
                mRemainingTime = diffTime;
                timer.add(time);
                diffTime = time;
            } else {
            	// When hidden or still waiting, the timer is set straight to elapsed time and 0 is
            	// returned.
            	timer.update(currMillisPassedSinceBase);
                mRemainingTime = 0;
            }
        }
        mInSyncAction = false;

        return diffTime;
    }
    
    private void syncTimerIfNeeded() {
        if (mInWaitingState) {
            syncTimer(System.currentTimeMillis());
        }
    }
}
