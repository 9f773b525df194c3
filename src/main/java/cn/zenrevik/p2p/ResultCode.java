package cn.zenrevik.p2p;

/**
 *
 * 任务下载完成后的返回值。
 */
public enum ResultCode 
{
	/** 表示p2p下载已经成功 */
	OK, UNKNOWN,
	/** 任务被取消 */
	CANCEL,
	/** 搜索节点失败 */
	SEARHC_FAILED,
	IO_ERROR,
	/** 超时 */
	NET_TIMEOUT,
	/** 没有对等点为下载提供资源 */
	NO_PEER,
	URL_ERRPR;
}
