package cn.zenrevik.mod.mvcache.proxy;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.mvcache.IMVCacheProgressListener;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;
import cn.zenrevik.video.KwBaseVideoPlayer;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URI;

public class HttpGetProxy {

	public static final String TAG = "HttpGetProxy";
	/**
	 * Once _currentPosition passes _duration minus this many bytes, the position is set to -1, so
	 * the final save marks the cache finished.
	 */
	private static final int SIZE = 1024 * 512;// 判断是否接近结尾的阈值 512k
	/**
	 * reConnectCount is incremented before this check, so the error callback fires on the first
	 * four network-down failures and not after that.
	 */
	private static final int NET_RECONNECT_COUNT = 5;
	private String mUrl;
    private IHttpCacheFilter httpCacheFilter;
	private String remoteHost;
	/**
	 * A value of -1 means the URL had no explicit port; HttpParser gets it as it is, while
	 * serverAddress falls back to port 80.
	 */
	private int remotePort = -1;
	private String localHost;
    private int localPort;

	/**
	 * Set only by getLocalURL, so a player that connects before that call has no server for Proxy
	 * to dial.
	 */
	private SocketAddress serverAddress;
	private ServerSocket localServer = null;
	private boolean mEnable = false;
	private boolean isDestory = false;
	/**
	 * Only the newest connection is tracked; an older Proxy keeps running until its own sockets
	 * end.
	 */
	private Proxy proxy = null;
	private Music playingMv;

	private int reConnectCount = 0;
	private String mLocalUrl;
	private String mMediaUrl;
	
	public HttpGetProxy(IHttpCacheFilter httpCacheFilter) {
		try {
		    reConnectCount = 0;
			this.httpCacheFilter = httpCacheFilter;
			localHost = "127.0.0.1";
			// Port 0 lets the OS choose a free port, which is read back next. The backlog is 1 and
			// the socket listens on loopback only.
			localServer = new ServerSocket(0, 1, InetAddress.getByName(localHost));
			localPort = localServer.getLocalPort();
			ThreadUtils.runAsync(new Runnable() {
				@Override
				public void run() {
					startProxy();
				}
			});
			// Reached only if the server socket was created; otherwise mEnable stays false and
			// getLocalURL hands back the original URL.
			mEnable = true;

		} catch (Exception ex) {
			mEnable = false;
		}

	}

	/**
	 * Accepts player connections until destroyed. The loop ends when destoryProxy closes
	 * localServer, which makes accept throw IOException, or sets it to null, which raises the
	 * NullPointerException caught below.
	 */
	private void startProxy() {
		while (isDestory == false && localServer != null) {
			try {
				Socket socket = null;
				try {
					socket = localServer.accept();
				} catch (NullPointerException e) {
					if (proxy != null) {
						proxy.closeSockets();
						proxy = null;
					}
					break;
				}
				// A new connection replaces the old one: stopCache turns off further cache writes
				// on the previous Proxy and saves its partial file.
				if (proxy != null) {
					proxy.stopCache();
				}
				proxy = new Proxy(socket);
				ThreadUtils.runAsync(proxy);
			} catch (IOException e) {
				if (proxy != null) {
					proxy.closeSockets();
					proxy = null;
				}
				break;
			}
		}
		if (proxy != null) {
			proxy.closeSockets();
			proxy = null;
		}
	}

	/**
	 * Serves one player connection on a worker thread, using sckPlayer toward the player and
	 * sckServer toward the remote host.
	 */
	private class Proxy implements Runnable {

		private Socket sckPlayer = null;
		private Socket sckServer = null;
		private Config.ProxyResponse proxyResponse = null;
		/**
		 * Volatile because stopCache runs on the accept thread while run reads this flag.
		 */
		private volatile boolean isCache = true;

		public Proxy(Socket sckPlayer) {
			this.sckPlayer = sckPlayer;
		}

		public void stopCache() {
			AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + "save last thread cache data!!!");
			isCache = false;
			saveUnfinishCacheFile();
		}

		@Override
		public void run() {
			byte[] requestBuffer = new byte[1024];
			byte[] responseBuffer = new byte[1024 * 8];

			try {
				HttpParser httpParser = new HttpParser(remoteHost, remotePort, localHost, localPort);
				HttpGetProxyUtils httpUtils = new HttpGetProxyUtils(sckPlayer, serverAddress);
				int readCount = 0;
				long duration = 0;
				Config.ProxyRequest proxyRequest = null;
				// 短时间内mediaplayer可能发送多次请求，确保只有一次向后台发送header请求
				while (isDestory == false) {
					readCount = sckPlayer.getInputStream().read(requestBuffer);
					if (readCount == -1)
						break;
					// 过滤非音乐播放器发送的请求
					byte[] body = httpParser.getRequestBody(requestBuffer, readCount);
					if (null == body) {
						continue;
					}
					// 获取音乐播放器发送的第一个请求
					proxyRequest = httpParser.getProxyRequest(body);
					// 如果是长度请求，短时间内mediaplayer可能发送多次请求，确保只有一次向后台发送header请求
					if (proxyRequest.isHeadRequest) {
						sckServer = httpUtils.sentToServer(proxyRequest._body);
						if (sckServer != null) {
							readCount = sckServer.getInputStream().read(responseBuffer);
							if (readCount != -1) {
								proxyResponse = httpParser.getProxyResponse(responseBuffer, readCount);
								if (proxyResponse != null) {
									duration = proxyResponse._duration;
									httpUtils.sendToMP(proxyResponse._body);
								}
							}
						}
					} else {
                        // 如果俩次请求的音乐长度不一致，则重新设置一下range
                        if (duration != 0 && duration != proxyRequest._rangeDuration) {
                            proxyRequest.updateRequestLength(duration);
                        }
						break;
					}
				}
				boolean isFinish;
				// A finished cache file is preferred; only if its length is 0 is the unfinished
				// one used, and isFinish records which file was chosen.
				long exsitCacheFileLength = getFinishedCacheSize();
				if (exsitCacheFileLength == 0) {
					exsitCacheFileLength = getUnFinishCacheSize();
					isFinish = false;
				} else {
					isFinish = true;
				}

				if (proxyRequest != null && !isDestory) {
					AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + " request: \n"
							+ proxyRequest._body);
					// A range that starts past the cached bytes would leave a gap in the file.
					// Example: cache 1,000,000 bytes, range from 2,000,000 means nothing is cached
					// on this connection.
					if (exsitCacheFileLength < proxyRequest._rangePosition) {
						isCache = false;
						AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + " is cache false!!!");
					}
					sckServer = httpUtils.sentToServer(proxyRequest._body);
					// Stays false until the first response header has been parsed and forwarded,
					// so the first chunk goes through the header branch.
					boolean isReadFirst = false;
					while (isDestory == false && sckServer != null) {
						readCount = sckServer.getInputStream().read(responseBuffer);
						if (readCount == -1)
							break;
						if (isReadFirst) {
							try {
								// 将读取到的服务器数据，发送给mediaplayer
								httpUtils.sendToMP(responseBuffer, readCount);
								downloadInfo.appendSize(readCount);
								if (isCache) {
									appendCacheToFile(responseBuffer, readCount);
								}
								// 同步当前下载位置，已到尾部时该值为-1
								if (proxyResponse._currentPosition != -1)
									proxyResponse._currentPosition += readCount;
							} catch (Exception e) {
								break;
							}
							// 接近结尾时将当前位置标记为-1，视为已下载完毕
							if (proxyResponse != null
									&& proxyResponse._currentPosition > (proxyResponse._duration - SIZE)) {
								proxyResponse._currentPosition = -1;
							}
						} else {
							// The first chunk holds the response headers; _other carries any body
							// bytes that arrived in the same read.
							proxyResponse = httpParser.getProxyResponse(responseBuffer, readCount);
							if (proxyResponse != null) {
								// 将读取到的服务器header，发送给mediaplayer
								httpUtils.sendToMP(proxyResponse._body);
								// Tags progress with this thread's id, so appendSize calls from an
								// older Proxy thread are ignored from now on.
								downloadInfo.reset(Thread.currentThread().getId(), proxyResponse._duration,
										proxyRequest._rangePosition, isFinish);
								if (exsitCacheFileLength > 0 && isCache) {
									// 已有缓存文件情况下,将缓存文件发送个mediaplayer
									int exsitFileSend = httpUtils.sendPrebufferToMP(isFinish ? getFinishedCacheFile() : getOldCacheFile(), proxyRequest._rangePosition);
									KwBaseVideoPlayer.pendingPauseTime = exsitFileSend;
									AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + " exists cache unFinishFile size:" + exsitFileSend);
									if (exsitFileSend > 0) {
										downloadInfo.appendSize(exsitFileSend);
										if (isFinish) {
											AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + " exists cache FinishFile break!!!");
											// A finished cache was sent to the player, so the loop
											// ends without reading the remote body.
											break;
										}
										// Example: range 1,000,000 and 3,000,000 cached bytes sent
										// gives newPos 4,000,000, the first byte the player still
										// needs.
										int newPos = (int) (exsitFileSend + proxyRequest._rangePosition);
										// 手机播放器发出的range不满足本地缓存需求，修改一下
										String modifyRequest = httpParser.modifyRequestRange(proxyRequest._body, newPos);
										try {
											if (sckServer != null) {
												// This connection's body starts at the old range,
												// which the player already has from cache, so it is
												// dropped and replaced.
												sckServer.close();
											}
										} catch (IOException e) {
										}
										// 加载缓存文件，以便继续追加后续数据
										if (proxyResponse != null) {
											AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + " sent cachefile to mediaplayer,loadcachefile start append!");
											// Reopens the cache file for appending at newPos
											// before any new bytes are written to it.
											loadCacheFileToAppend(newPos, proxyResponse._duration);
										}
										// 带着修改后的带range的请求与服务器连接，获取真正需要的http
										sckServer = httpUtils.sentToServer(modifyRequest);
										// The player already received headers from the first
										// reply, so the new reply's headers are read and kept out
										// of the forwarded stream.
										proxyResponse = httpUtils.removeResponseHeader(sckServer, httpParser);
										if (proxyResponse._other != null) {
											downloadInfo.appendSize(proxyResponse._other.length);
											if (isCache) {
												appendCacheToFile(proxyResponse._other, proxyResponse._other.length);
											}
										}
										isReadFirst = true;
										// Clearing the length and setting isReadFirst makes later
										// chunks take the plain forwarding branch.
										exsitCacheFileLength = 0;
										continue;
									} else {
									    // No cached bytes were sent. A new cache file started at a
									    // nonzero range would begin mid-stream, so caching is off
									    // for this connection.
									    if (proxyRequest._rangePosition > 0) {
                                            isCache = false;
                                            AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId()
                                                    + "empty or error file, no cache this time!!!");
                                        }
										exsitCacheFileLength = 0;
									}
								}
								// 收到服务器返回的其他数据，发送给mediaplayer
								if (proxyResponse._other != null) {
									httpUtils.sendToMP(proxyResponse._other);
									downloadInfo.appendSize(proxyResponse._other.length);
									AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + " first request server,server sent video data " + proxyResponse._other.length);
									if (isCache) {
										// 创建新的缓存文件并写入数据
										createCacheFile(proxyResponse._other, proxyResponse._duration);
									}
								} else {
                                    if (isCache) {
                                        AppLogger.logToDebugFile("MvCacheWrite", Thread.currentThread().getId() + " first request server,server no video data,so create empty cache File!");
                                        createCacheFile(null, proxyResponse._duration);
                                    }
                                }
								isReadFirst = true;
							}
						}
					}
					// Unfinished when the position is known and below the length, or when the
					// length is unknown (0 or less). Example: position -1 or 10,000,000 of
					// 10,000,000 is saved as finished.
					if (isCache) {
						if (proxyResponse != null) {
							if (proxyResponse._currentPosition != -1
									&& (proxyResponse._currentPosition < proxyResponse._duration || proxyResponse._duration <= 0)) {
								saveUnfinishCacheFile();
							} else {
								saveFinishCacheFile();
							}
						} else {
							saveUnfinishCacheFile();
						}
					}
				} else {
					closeSockets();
				}

			} catch (Exception ex) {
				AppLogger.logError("MvCacheWrite", Thread.currentThread().getId() + " =http socket==Exception=======" + ex.getMessage());
				// Only an IOException while the network is down gets a 504 reply and the callback;
				// any other exception is logged, and finally closes the sockets.
				if (ex instanceof IOException && !NetworkStateUtil.isAvailable()) {
				    reConnectCount++;
					try {
						OutputStream httpOutput = sckPlayer.getOutputStream();
						PrintStream httpResponse = new PrintStream(httpOutput);
						httpResponse.println("HTTP/1.0 504 error");
						httpResponse.println("Content-Type:application/binary");
						httpResponse.println();
						httpOutput.flush();
					} catch (Exception e) {
						// 回调在finally中统一处理
					} finally {
					    if (reConnectCount < NET_RECONNECT_COUNT && errorCallback != null) {
                            errorCallback.onNetUnreachable(mLocalUrl);
                        }
						// The finally below calls closeSockets again, which does nothing because
						// the fields are already null.
						closeSockets();
					}
				}
			} finally {
				closeSockets();
			}
		}

		// 释放socket
		private void closeSocket(Socket socket) {
			try {
				if (!socket.isClosed()) {
					socket.close();
				}
			} catch (Exception e) {
				AppLogger.logToDebugFile("MvCacheWrite", "Error closing socket:  " +  e.getMessage());
			}
		}

		private void closeSocketInput(Socket socket) {
			try {
				if (!socket.isInputShutdown()) {
					socket.shutdownInput();
				}
			} catch (SocketException e) {
				AppLogger.logToDebugFile("MvCacheWrite", "Releasing input stream… Socket is closed by client.");
			} catch (Exception e) {
				AppLogger.logToDebugFile("MvCacheWrite", "Error closing socket input stream:  " + e);
			}
		}

		private void closeSocketOutput(Socket socket) {
			try {
				if (!socket.isOutputShutdown()) {
					socket.shutdownOutput();
				}
			} catch (Exception e) {
				AppLogger.logToDebugFile("MvCacheWrite", "Failed to close socket on proxy side: {}. It seems client have already closed connection:  " + e.getMessage());
			}
		}

		/**
		 * Shuts down input, then output, then closes the socket. Each step logs and swallows its
		 * own error, so a socket the player already closed still reaches close.
		 */
		private void releaseSckSocket(Socket socket) {
			closeSocketInput(socket);
			closeSocketOutput(socket);
			closeSocket(socket);
		}

		/**
		 * The player socket is fully shut down and closed, while the server socket is only closed.
		 * The fields are nulled so that repeated calls do nothing.
		 */
		public void closeSockets() {
			if (sckPlayer != null) {
				releaseSckSocket(sckPlayer);
				sckPlayer = null;
			}
			if (sckServer != null) {
				try {
					sckServer.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				sckServer = null;
			}
		}
	}

	/**
	 * The single progress tracker shared by every Proxy; only the thread named in the last reset
	 * adds to it.
	 */
	private class DownloadInfo {
		private volatile long totalSize = 0;
		private volatile long startSize = 0;
		private volatile long downloadSize = 0;
		private boolean isFinish = false;
		private long threadId = 0;
		/**
		 * Progress is posted once every 20 appendSize calls, or on any call that reaches 100
		 * percent.
		 */
		private int NotifySize = 20;
		private int notifyCase = 0;
        private int notifyPercent = 0;

		// 进度通知回调任务
        private ObserverCenter.CallerTask notifyRunner = new ObserverCenter.CallerTask() {
			@Override
			public void call() {
				// Reads notifyPercent when the task runs, so it reports the latest value rather
				// than the value at posting time.
				progressListener.onProgress(notifyPercent);
			}
        };

		public void reset(long threadId, long totalSize, long startSize, boolean isFinish) {
			// Locks the one shared instance, so reset and appendSize from different threads do not
			// interleave.
			synchronized (downloadInfo) {
				this.threadId = threadId;
				this.totalSize = totalSize;
				this.startSize = startSize;
				this.isFinish = isFinish;

				// If the last run ended at 100 percent, the counter starts at 19, so the first
				// append posts at once.
				notifyCase = (notifyPercent == 100 ? NotifySize - 1 : 0);
				downloadSize = 0;
				notifyPercent = 0;
			}
		}

		public void appendSize(long size) {
			synchronized (downloadInfo) {
				if (threadId != Thread.currentThread().getId()) {
					return;
				}
				this.downloadSize += size;
                // Example: total 10,000,000, start 2,000,000 and 500,000 downloaded gives 25; a
                // finished cache always reports 100.
                notifyPercent = isFinish ? 100 : (totalSize > 0 ? (int) ((startSize + downloadSize) * 100 / totalSize) : 0);
				notifyCase ++;
				if (notifyCase == NotifySize || notifyPercent == 100) {
					notifyCase = 0;
					if (progressListener != null) {
	                    ObserverCenter.getInstance().post(notifyRunner);
					}
				}
			}
		}
	}

	private DownloadInfo downloadInfo = new DownloadInfo();

	IMVCacheProgressListener progressListener;
	public void setProgressListener(IMVCacheProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * These cache helpers all use the current playingMv. They return 0 or null, or do nothing,
	 * once destoryProxy has cleared the filter or when no file exists.
	 */
	public long getUnFinishCacheSize() {
		long size = 0;
		if (httpCacheFilter != null) {
			File cacheFile = httpCacheFilter.getOldCacheFile(playingMv);
			if (cacheFile != null) {
                size = cacheFile.length();
            }
		}
		return size;
	}
	
	public long getFinishedCacheSize() {
        long size = 0;
        if (httpCacheFilter != null) {
            File cacheFile = httpCacheFilter.getFinishedCacheFile(playingMv);
            if (cacheFile != null) {
                size = cacheFile.length();
            }
        }
        return size;
    }
	
	public File getFinishedCacheFile() {
		if (httpCacheFilter != null) {
        	return httpCacheFilter.getFinishedCacheFile(playingMv);
        } else {
            return null;
        }
	}
	public File getOldCacheFile() {
		if (httpCacheFilter != null) {
        	return httpCacheFilter.getOldCacheFile(playingMv);
        } else {
            return null;
        }
	}

	/**
	 * Changing playingMv during a stream sends later writes and saves to that other entry.
	 */
	public void createCacheFile(byte[] data, long duration) {
		if (httpCacheFilter != null) {
			httpCacheFilter.createCacheFile(playingMv, data, duration);
		}
	}

	public void appendCacheToFile(byte[] bytes, int size) {
		if (httpCacheFilter != null) {
			httpCacheFilter.appendCacheToFile(playingMv, bytes, size);
		}
	}

	public void loadCacheFileToAppend(int curPos, long duration) {
		if (httpCacheFilter != null) {
			httpCacheFilter.loadCacheFileToAppend(playingMv, curPos, duration);
		}
	}

	public void saveUnfinishCacheFile() {
	    if (httpCacheFilter != null) {
	        httpCacheFilter.saveUnfinishCacheFile(playingMv);
	    }
	}
	
	public void saveFinishCacheFile() {
	    if (httpCacheFilter != null) {
	        httpCacheFilter.saveFinishCacheFile(playingMv);
	    }
	}
	
	/**
	 * Called with the local URL while the network is unavailable, so the caller can react to the
	 * failed load.
	 */
	public interface IErrorCallback {
        void onNetUnreachable(String url);
	}
	
	private IErrorCallback errorCallback;
	
	public void setIErrorCallback(IErrorCallback errorCallback) {
	    this.errorCallback = errorCallback;
	}
	
	public String getLocalURL(String video) {
		if (TextUtils.isEmpty(video))
			return "";
		mUrl = video;

		if (getEnable() == false) {
			return this.mUrl;
		}

		mMediaUrl = Utils.getRedirectUrl(this.mUrl);
		if (mMediaUrl == null)
			return "";

		AppLogger.logToDebugFile("MvCacheWrite", "视频原始地址" + video);
		AppLogger.logError("MvCacheWrite", "视频重定向地址" + mMediaUrl);

		URI url = URI.create(mMediaUrl);
		remoteHost = url.getHost();

		if (TextUtils.isEmpty(remoteHost)) {
			return null;
		} else {
			String localUrl;
			if (url.getPort() != -1) {
				serverAddress = new InetSocketAddress(remoteHost, url.getPort());
				remotePort = url.getPort();
				localUrl = mMediaUrl.replace(remoteHost + ":" + url.getPort(), localHost + ":" + localPort);
			} else {
				serverAddress = new InetSocketAddress(remoteHost, 80);
				remotePort = -1;
				// With no port in the URL, every occurrence of the bare host in the URL is
				// replaced by the local host and port.
				localUrl = mMediaUrl.replace(remoteHost, localHost + ":" + localPort);
			}
			mLocalUrl = localUrl;
			return mLocalUrl;
		}
	}

	public boolean getEnable() {
		return this.mEnable;
	}

	public Music getPlayingMv() {
		return playingMv;
	}

	public void setPlayingMv(Music playingMv) {
		this.playingMv = playingMv;
	}

	public boolean isDestory() {
		return isDestory;
	}

	/**
	 * Sets the flag first so both loops stop, then closes the sockets; closing localServer
	 * unblocks a pending accept.
	 */
	public void destoryProxy() {
		isDestory = true;
		mEnable = false;
		httpCacheFilter = null;
		if (proxy != null) {
			proxy.closeSockets();
			proxy = null;
		}
		if (localServer != null) {
			try {
				localServer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			localServer = null;
		}
	}

}
