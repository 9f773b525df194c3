/*
 * Handle to a running download: status, sign, cancellation and progress.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;

public interface P2PTask
{
	public static enum TaskStatus {
		RUNING, STOP;
	}

	TaskStatus getStatus();

	Sign getSign();

	/**
	 * 取消任务。
	 */
	void cancel();

	/**
	 * 返回任务进度。
	 */
	int getProgress();
}
