/*
 * Callbacks through which a P2P task reports progress, status codes, errors and its final result.
 */
package cn.zenrevik.p2p;

public interface P2PListener
{
	void onProgress(P2PTask task, String url, int bytesRead, int totalBytes);

	void onStatus(P2PTask task, String url, int stateCode);

	void onFinished(P2PTask task, ResultCode resultCode);
	
	void onError(P2PTask task, String url, int errorCode);
}
