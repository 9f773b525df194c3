/*
 * Base class for HTTP-backed data loaders. query() and action() check the request against the
 * supported arrays and ask subclass hooks for the URL, parameters, body and config. When the URL
 * is non-empty, they wrap these in an HttpTask that is added to the tasks list. Each task uses the
 * config and the network state to either serve a cached string, run a blocking request, or post
 * through the HTTP client's listener callbacks, then hands the text to its RequestState.
 * RequestState routes the text to handleQuery or handleAction, reports errors and progress to the
 * caller's callback, and removes the task from the list. onCreate must run before any request, and
 * onDestroy silences every pending result.
 */
package cn.zenrevik.video.http;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.PostEntity;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.video.http.DataLoaderContract.Callbacks;
import cn.zenrevik.video.http.DataLoaderContract.DataRequestItem;
import cn.zenrevik.video.http.DataLoaderContract.DataRequestType;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.ksing.url.KsingUrls;
import cn.zenrevik.core.messages.ObserverCenter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;

/**
 *
 * HTTP请求基类，本类不实现具体的请求方式，直接继承和子类实现
 * @param <T> return data which you want to return
 */

public abstract class BaseHttpModel<T> implements DataLoaderContract.Loader<T> {

  protected DataLoaderContract.DataLoader.Listener listener;
  /**
   * Stays null until onCreate, and isActive treats null as not alive, so results arriving before
   * onCreate or after onDestroy are dropped.
   */
  private volatile AtomicBoolean alive;                       // 如果对象是存活状态, 而且没有调用过 onDestroy 方法，则值为 true
  private DataRequestType[] queries; // 所有的请求类型
  private DataRequestItem[] actions;                          // 所有的 action 类型
  private ExecutorService executor;                           // 执行 http 请求的 Executor
  private List<HttpTask> tasks;                               // 请求任务列表

  public BaseHttpModel(DataRequestType[] queries, DataRequestItem[] actions) {
    this.queries = queries;
    this.actions = actions;
  }

  /**
   * When executor is null (as with the two-argument constructor), GET tasks fall back to
   * ThreadUtils' NET pool.
   */
  public BaseHttpModel(DataRequestType[] queries, DataRequestItem[] actions, ExecutorService executor) {
    this.queries = queries;
    this.actions = actions;
    this.executor = executor;
  }

  /**
   * 创建默认配置
   */
  public static HttpConfig createDefaultConfig() {
    return new DefaultHttpConfig(){};
  }

  /**
   * Only the timeout differs from the default config; the default of 0 means setTimeout is never
   * called, so 1500 replaces the client's own timeout.
   */
  public static HttpConfig createShortTimeoutConfig() {
    return new DefaultHttpConfig() {
      @Override
      public long getTimeout() {
        return 1500;
      }
    };
  }

  /**
   * With caching disabled, execute skips every cache lookup and goes straight to the network, and
   * an expiry of 0 stops startSyncRequest from writing the response to the cache.
   */
  public static HttpConfig createNoCacheConfig() {
    return new DefaultHttpConfig() {
      @Override
      public boolean isCacheEnabled() {
        return false;
      }

      @Override public long getCacheExpiry() {
        return 0;
      }
    };
  }

  // region OPTIONS

  public static final int ERROR_UNKNOWN = 1000;          // 未知错误
  public static final int ERROR_WIFI_ONLY = 1001;        // 仅wifi下联网
  public static final int ERROR_NETWORK_UNAVAILABLE = 1002; // 网络不可用
  public static final int ERROR_CONNECT = 1003;          // 连接错误
  public static final int ERROR_PARSE = 1004;            // 解析错误

  /**
   * Codes 1000 to 1007 have their own text; any other value, ERROR_NO_DATA included, falls through
   * to the generic message at the end.
   */
  public static String getErrorMessage(int errcode) {
    switch (errcode) {
      case ERROR_UNKNOWN:
        return "未知错误，一般为代码异常";
      case ERROR_WIFI_ONLY:
        return "仅wifi下联网";
      case ERROR_NETWORK_UNAVAILABLE:
        return "网络不可用";
      case ERROR_CONNECT:
        return "网络连接异常";
      case ERROR_PARSE:
        return "解析异常";
      case ERROR_NETWORK_OFFLINE:
        return "网络不可用";
      case ERROR_SERVER_DATA:
        return "服务器返回数据错误";
      case ERROR_USER_CANCEL:
        return "手动取消了操作";
    }
    return "无法获取数据";
  }

  public static final int ERROR_NETWORK_OFFLINE = 1005;  // 网络断开
  public static final int ERROR_SERVER_DATA = 1006;      // 服务器返回数据错误
  public static final int ERROR_USER_CANCEL = 1007;      // 手动取消了操作
  public static final int ERROR_NO_DATA = 1008;

  /**
   * Used only by parseResult when a RequestState has neither a query nor an action; its result
   * decides whether the response is cached.
   */
  protected boolean isValidResponse(String resultData) throws Exception {
    return !TextUtils.isEmpty(resultData);
  }

  // 生成请求Url
  protected abstract String buildQueryUrl(@NonNull DataRequestType query);

  // 处理查询任务
  protected abstract boolean handleQuery(String response, @NonNull DataRequestType query, Bundle bundle
      , DataLoaderContract.Callbacks.QueryCallback<T> callback) throws Exception;

  /**
   * 请求地址为空时的处理
   */
  protected void onQueryEmpty(@NonNull DataRequestType query, DataLoaderContract.Callbacks.QueryCallback<T> callback) {}

  protected void onActionEmpty(@NonNull DataRequestItem item, Bundle bundle, DataLoaderContract.Callbacks.ActionCallback<T> callback) {}

  /**
   * 构建请求URL路径
   */
  protected String buildActionUrl(@NonNull DataRequestItem item, Bundle bundle) {
    return null;
  }

  /**
   * 生成请求Get参数
   */
  protected Map<String, String> buildQueryParams(@NonNull DataRequestType query) {
    return null;
  }

  protected boolean handleAction(String response, @NonNull DataRequestItem item, Bundle bundle, DataLoaderContract.Callbacks.ActionCallback<T> callback) throws Exception {
    return false;
  }

  /**
   * 生成请求Get参数
   */
  protected Map<String, String> buildActionParams(@NonNull DataRequestItem item, Bundle bundle) {
    return null;
  }

  /**
   * 生成body
   */
  protected byte[] buildQueryBody(@NonNull DataRequestType query) {
    return null;
  }

  /**
   * 生成body
   */
  protected byte[] buildActionBody(@NonNull DataRequestItem item, Bundle bundle) {
    return null;
  }

  /**
   * Returning a non-null entity turns the request into a non-GET task, which enqueueTask runs on
   * the calling thread instead of on an executor.
   */
  protected HttpEntity buildQueryEntity(@NonNull DataRequestType query) {
    return null;
  }

  protected HttpEntity buildActionEntity(@NonNull DataRequestItem item, Bundle bundle) {
    return null;
  }

  // endregion

  /**
   * 创建查询配置
   */
  protected HttpConfig createQueryConfig(@NonNull DataRequestType query) {
    return new DefaultHttpConfig();
  }

  /**
   * 创建操作配置
   */
  protected HttpConfig createActionConfig(@NonNull DataRequestItem item) {
    return new DefaultHttpConfig();
  }

  /**
   * 设置数据监听事件
   */
  @Override
  public void setListener(DataLoaderContract.DataLoader.Listener listener) {
    this.listener = listener;
  }

  @Override
  public DataLoaderContract.EventType[] getSupportedEvents() {
    return new DataLoaderContract.EventType[0];
  }

  /**
   * 除了获取数据和操作数据两种方式外，可能还有很多其他情况需要处理
   * @param action 需要处理的命令
   * @param bundle 需要的数据
   * @param callback 回调
   */
  @Override
  public void action(@NonNull DataRequestItem action, Bundle bundle, final DataLoaderContract.Callbacks.ActionCallback<T> callback) {
    // Every builder hook below is called before the URL is checked, so subclasses see them invoked
    // even when the URL turns out to be empty.
    if (!SupportChecker.supportsAction(action, actions)) {
      throw new RuntimeException("UserAction [" + action + "] is not supported!");
    }

    String url = buildActionUrl(action, bundle);
    Map<String, String> params = buildActionParams(action, bundle);
    HttpEntity entity = buildActionEntity(action, bundle);
    byte[] body = buildActionBody(action, bundle);

    if (!TextUtils.isEmpty(url)) {
      HttpConfig config = createActionConfig(action);
      if (config == null) {
        config = new DefaultHttpConfig();
      }
      // The Bundle travels with the task as extras and is passed back to handleAction and to the
      // callback's onComplete.
      RequestState state = new RequestState();
      state.action = action;
      state.actionListener = callback;
      enqueueTask(url, params, entity, body, config, bundle, state);
    } else {
      onActionEmpty(action, bundle, callback);
    }
  }


  /**
   * 这是标准查询数据的方法
   * @param query 查询内容
   * @param queryCallback 查询完成的回调
   */
  @Override
  public void query(@NonNull DataRequestType query, final DataLoaderContract.Callbacks.QueryCallback<T> queryCallback) {
    // Unsupported queries fail fast with an unchecked exception instead of reporting through the
    // callback.
    if (!SupportChecker.supportsQuery(query, queries)) {
      throw new RuntimeException("Query [" + query + "] is not supported!");
    }
    String url = buildQueryUrl(query);
    Map<String, String> params = buildQueryParams(query);
    AppLogger.logToDebugFile("Mv_HttpModel", "沉浸式："+url);
    HttpEntity entity = buildQueryEntity(query);
    byte[] body = buildQueryBody(query);
    if (!TextUtils.isEmpty(url)) {
      HttpConfig config = createQueryConfig(query);
      if (config == null) {
        config = new DefaultHttpConfig();
      }
      RequestState state = new RequestState();
      state.query = query;
      state.queryListener = queryCallback;
      // Queries carry no Bundle, so handleQuery and error callbacks for queries always receive
      // null extras.
      enqueueTask(url, params, entity, body, config, null, state);
    } else {
      onQueryEmpty(query, queryCallback);
    }
  }

  /**
   * 创建新任务并加入队列执行
   */
  private void enqueueTask(@NonNull String url, @Nullable Map<String, String> params, @Nullable HttpEntity entity
      , @Nullable byte[] body, @NonNull HttpConfig config, Bundle extras, @NonNull RequestState state) {
    // The constructor back-links the task into state, which RequestState needs for cancellation
    // checks and for removing the task from the list.
    HttpTask task = new HttpTask(url, params, entity, body, config, extras, state);

    // Requires onCreate to have run; tasks is created only there, so a request made earlier fails
    // here with a NullPointerException.
    tasks.add(task);

    // A task is a GET whenever it has no HttpEntity, even if it carries a byte body; such tasks
    // run on a background thread. Tasks with an entity run execute() on the caller's thread and
    // rely on the client's listener callbacks.
    if (task.isGetRequest()) {
      if (executor != null) {
        executor.submit(task);
      } else {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, task);
      }
    } else {
      task.run();
    }
  }

  /**
   * 判断某个查询是否已经有了
   */
  protected boolean hasPendingQuery(DataRequestType query) {
    // Only the first task with a matching id decides the answer, so a cancelled earlier task
    // yields false even if a later live one exists.
    if (tasks != null && query != null) {
      for (HttpTask t : tasks) {
        if (t.state != null && t.state.query != null && query.getId() == t.state.query.getId()) {
          return !t.cancelled;
        }
      }
    }
    return false;
  }

  protected boolean hasPendingAction(DataRequestItem action) {
    if (tasks != null && action!=null) {
      for (HttpTask t : tasks) {
        if (t.state != null && t.state.action != null && action.getId() == t.state.action.getId()) {
          return !t.cancelled;
        }
      }
    }
    return false;
  }

  /**
   * 取消某个请求, 注意仅取消处理，不删除任务
   */
  protected void cancelQuery(DataRequestType query) {
    // Every task with the same id is marked cancelled and its client is cancelled, but the tasks
    // stay in the list until their result or error handler removes them, or until onDestroy.
    if (tasks != null && query != null) {
      for (HttpTask t : tasks) {
        if (t.state != null && t.state.query != null && query.getId() == t.state.query.getId()) {
          t.cancel();
        }
      }
    }
  }

  protected void cancelAction(DataRequestItem action) {
    if (tasks != null && action!=null) {
      for (HttpTask t : tasks) {
        if (t.state != null && t.state.action != null && action.getId() == t.state.action.getId()) {
          t.cancel();
        }
      }
    }
  }

  @Override
  public void onCreate() {
    alive = new AtomicBoolean(true);
    tasks = new LinkedList<HttpTask>();
  }

  @Override
  public void onDestroy() {
    // Clearing alive first makes parseResult, notifyError and the progress methods return
    // immediately for any response still in flight.
    if (alive != null) {
      alive.set(false);
    }
    if(tasks != null) {
      for(HttpTask t:tasks) {
        // Each release cancels the task and then clears its callbacks through an ObserverCenter
        // post, so a callback can still be reached until that post runs.
        t.release();
      }
      tasks.clear();
    }
  }

  /**
   * 资源请求配置
   */
  public interface HttpConfig {
    boolean isCacheEnabled();   // 是否需要缓存
    String getCacheName();      // 缓存名称
    long getCacheExpiry();      // 缓存周期（分钟）
    String encodeCacheKey(String url);      // 根据 Url 生成缓存 key
    boolean isRefreshCache();

    long getTimeout();
    String getCharset();
  }

  public DataRequestType[] getQueries() {
    return queries;
  }

  public DataRequestItem[] getActions() {
    return actions;
  }

  protected boolean isActive() {
    return alive != null && alive.get();
  }

  /**
   * 分页计数器，支持 PageMode 和 OffsetMode 两种模式
   */
  public static final class PageCounter {
    private static final int UNSET = -1;
    private static final int MODE_PAGE = 1;   // 页码
    private static final int MODE_OFFSET = 2; // 游标
    private int mode;                        // 模式：1-页码，2-游标
    private int currentPage = UNSET;         // 当前页
    private int currentOffset = UNSET;       // 当前游标
    private int startPage;
    private int startOffset;
    private int step;

    public PageCounter(int pageStart) {
      startPage = pageStart;
      mode = MODE_PAGE;
    }

    public PageCounter(int offsetStart, int offsetStep) {
      startOffset = offsetStart;
      step = offsetStep;
      mode = MODE_OFFSET;
    }

    /**
     * Before the first increment, the start value is reported. For example, with offset start 0
     * and step 20, getCurrent returns 0, then 0 after one increment, and 20 after the second.
     */
    public int getCurrent() {
      if (mode == MODE_PAGE) {
        return (UNSET == currentPage) ? startPage : currentPage;
      } else {
        return (UNSET == currentOffset) ? startOffset : currentOffset;
      }
    }

    /**
     * 重置
     */
    public synchronized void reset() {
      // Unlike clear, reset stores the start value itself, so the next increment moves past it:
      // page start 1 gives 2, not 1.
      if (mode == MODE_PAGE) {
        currentPage = startPage;
      } else {
        currentOffset = startOffset;
      }
    }

    /**
     * 计数器加1
     */
    public synchronized void increment() {
      // The first increment after construction or clear only lands on the start value, so the
      // first page requested equals startPage rather than startPage + 1.
      if (mode == MODE_PAGE) {
        if (UNSET == currentPage) {
          currentPage = startPage;              // 首次进入时，直接赋予开始页码
        } else {
          currentPage++;
        }
      } else {
        if (UNSET == currentOffset) {
          currentOffset = startOffset;          // 首次进入时，直接赋予开始游标
        } else {
          currentOffset += step;
        }
      }
    }

    /**
     * 清空
     */
    public synchronized void clear() {
      // Both counters return to UNSET regardless of mode, so the next increment lands on the start
      // value again.
      currentPage = UNSET;
      currentOffset = UNSET;
    }
  }

  /**
   * 默认的资源配置信息
   */
  protected static class DefaultHttpConfig implements HttpConfig {

    @Override
    public boolean isCacheEnabled() {
      return true;
    }

    @Override
    public long getCacheExpiry() {
      // Going by the interface comment that the period is in minutes, 60 * 12 is 720 minutes.
      return 60 * 12;
    }

    @Override
    public String encodeCacheKey(String url) {
      return KsingUrls.normalizeUrl(url);
    }

    @Override
    public boolean isRefreshCache() {
      // With refresh on by default, execute deletes any cached copy and fetches again whenever the
      // network is available; the cache then only serves offline and failure paths.
      return true;
    }

    @Override public String getCacheName() {
      return "KSING_CACHE";
    }

    @Override public long getTimeout() {
      // A value of 0 means "not set"; both request paths call setTimeout only for values above 0.
      return 0;
    }

    @Override public String getCharset() {
      return "UTF-8";
    }
  }

  // Support Http Task
  private class HttpTask implements Runnable {
    /**
     * Set when a request starts, so cancel() before that point only flips the flag and leaves
     * nothing to abort.
     */
    HttpRequest httpClient; // 网络请求处理者，用于取消请求
    boolean cancelled = false;  // 是否取消了任务的执行
    boolean isGet;              // 标记是否为 Get 请求（会被以不同方式处理）
    String url;
    Map<String, String> params;
    HttpEntity entity;
    byte[] body;
    HttpConfig config;
    Bundle bundle;
    RequestState state;

    public HttpTask(@NonNull String url, @Nullable Map<String, String> params, @Nullable HttpEntity entity
        , @Nullable byte[] body, @NonNull HttpConfig config, Bundle bundle, @NonNull RequestState state) {
      this.url = url;
      this.params = params;
      this.body = body;
      this.entity = entity;
      this.config = config;
      this.bundle = bundle;
      this.state = state;
      this.isGet = (this.entity == null);
      state.task = this;
    }

    public void cancel() {
      this.cancelled = true;
      if (httpClient != null) {
        httpClient.cancel();
      }
    }

    /**
     * 释放所有占用的资源
     */
    public void release() {
      // Cancelling first means any late notifyError reports ERROR_USER_CANCEL until the posted
      // task nulls the callbacks.
      this.cancel();
      ObserverCenter.getInstance().post(new ObserverCenter.Task() {
        @Override public void call() {
          if(state != null) {
            state.queryListener = null;
            state.actionListener = null;
          }
        }
      });
    }

    @Override
    public void run() {
      execute();
    }

    private void execute() {
      String cacheKey = config.encodeCacheKey(url);
      boolean saveCache = config.isCacheEnabled();
      String cacheName = config.getCacheName();

      boolean refreshCache = config.isRefreshCache();

      // Requests with a body, or with caching off, bypass the cache entirely and only check
      // connectivity and the Wi-Fi-only rule.
      if (hasBody() || !saveCache) {
        if (NetworkStateUtil.isAvailable()) {
          if (NetworkStateUtil.isOnlyWifiConnect()) {
            state.notifyError(ERROR_WIFI_ONLY, bundle);
          } else if (isGetRequest()) {
            startSyncRequest();
          } else {
            startAsyncRequest();
          }
        } else {
          state.notifyError(ERROR_NETWORK_UNAVAILABLE, bundle);
        }
      } else {
        if (NetworkStateUtil.isAvailable()) {
          // Reaching the network here needs either a forced refresh (the stale entry is dropped
          // first) or no cached entry at all; otherwise the cached string is parsed without any
          // request.
          if (refreshCache || !CacheManager.getInstance().hasCache(cacheName, cacheKey)) {
            if (refreshCache) {
              CacheManager.getInstance().removeCache(cacheName, cacheKey);
            }
            if (NetworkStateUtil.isAvailable()) {
              if (NetworkStateUtil.isOnlyWifiConnect()) {
                state.notifyError(ERROR_WIFI_ONLY, bundle);
              } else if (isGetRequest()) {
                startSyncRequest();
              } else {
                startAsyncRequest();
              }
            }
          } else {
            String resultStr = CacheManager.getInstance().readCache(cacheName, cacheKey);
            state.parseResult(resultStr, bundle);
          }
        } else {
          // Offline, a cached copy is delivered first and then followed by ERROR_NETWORK_OFFLINE,
          // so callers can receive both data and an error for one request.
          String resultStr = CacheManager.getInstance().readCache(cacheName, cacheKey);
          if(!TextUtils.isEmpty(resultStr)) {
            state.deliverLocal(resultStr, bundle);
          } else {
            state.notifyError(ERROR_NETWORK_UNAVAILABLE, bundle);
          }
        }
      }
    }

    /**
     * 该方法会继续判断是用 Entity 还是 Bytes 作为数据提交方式!
     */
    private void startAsyncRequest() {
      // Bytes take precedence over the entity in getBody, and the entity is posted only when it is
      // a PostEntity instance.
      BitmapChecker.check(hasBody(), "startAsyncHttp() must call by post Request!");

      final String charset = config.getCharset();
      final long timeout = config.getTimeout();

      httpClient = new HttpRequest();

      if (params != null && params.size() > 0) {
        httpClient.addParams(params);
      }
      if (timeout > 0) {
        httpClient.setTimeout(timeout);
      }

      HttpNotifyListener listener = new HttpNotifyListener() {
        @Override public void IHttpNotifyStart(HttpRequest rh, int totalSize, HttpResult hr) {
          state.notifyStart(totalSize);
        }

        @Override public void IHttpNotifyProgress(HttpRequest rh, int cursize, int totalsize
            , byte[] increaseData, int increaseSize) {
          state.notifyProgress(cursize, totalsize, increaseData, increaseSize);
        }

        @Override public void IHttpNotifyFailed(HttpRequest rh, HttpResult hr) {
          state.notifyError(ERROR_CONNECT, bundle);
        }

        @Override public void IHttpNotifyFinish(HttpRequest rh, HttpResult hr) {
          // The whole response is decoded with the config's charset only on finish; progress
          // chunks are passed through as raw bytes.
          state.parseResult(hr.decode(charset), bundle);
        }
      };


      Object body = getBody();
      if(body instanceof byte[]) {
        httpClient.postBytes(url, listener, (byte[]) body);
      } else if(body instanceof PostEntity){
        httpClient.postEntity(url, listener, (PostEntity) body);
      }
    }

    private Object getBody() {
      if(body != null) {
        return body;
      } else if(entity != null) {
        return entity;
      }
      return null;
    }

    private boolean hasBody() {
      return getBody() != null;
    }

    // 同步执行请求，成功且无 body 时写入缓存，失败时尝试读取本地缓存
    private void startSyncRequest() {
      final int expiry = (int)config.getCacheExpiry();
      final String charset = config.getCharset();
      final String cacheKey = config.encodeCacheKey(url);
      final String cacheName = config.getCacheName();
      // Requests with a body are never written to the cache, and an expiry of 0 or less also
      // disables writing.
      final boolean writeCache = expiry > 0 && !hasBody();
      final long timeout = config.getTimeout();

      String resultStr = "";

      httpClient = new HttpRequest();
      if (params != null && params.size() > 0) {
        httpClient.addParams(params);
      }

      if (timeout > 0) {
        httpClient.setTimeout(timeout);
      }

      final HttpResult hr;

      if(!hasBody()) {
        // A task reaching this point with a byte body but no entity takes the postSync branch,
        // since it counts as a GET yet hasBody is true.
        hr = httpClient.getSync(url);
      } else {
        hr = httpClient.postSync(url, body);
      }

      // On failure, a non-empty cached copy is parsed and delivered, and then ERROR_CONNECT is
      // still reported, so the caller gets stale data followed by an error.
      if (hr == null || !hr.isSuccess()) {
        // read from local
        resultStr = CacheManager.getInstance().readCache(cacheName,cacheKey);
        if(!TextUtils.isEmpty(resultStr)) {
          state.parseResult(resultStr, bundle);
        }
        state.notifyError(ERROR_CONNECT, bundle);
      } else {
        // parse result
        resultStr = hr.decode(charset);
        // The cache write depends on both the handler accepting the response and writeCache; the
        // expiry passes through as a minute count cast down from long to int.
        if(state.parseResult(resultStr, bundle) && writeCache) {
          CacheManager.getInstance().writeCache(cacheName, 60, expiry, cacheKey, resultStr);
        }
      }
    }

    private boolean isGetRequest() {
      return isGet;
    }
  }

  /**
   * Per-request link between a task and the caller's callback; query() sets only query and
   * queryListener, and action() sets only action and actionListener.
   */
  private final class RequestState {
    private DataRequestType query;
    private DataRequestItem action;
    private DataLoaderContract.Callbacks.QueryCallback<T> queryListener;
    private DataLoaderContract.Callbacks.ActionCallback<T> actionListener;
    private HttpTask task;

    private boolean isCancelled() {
      return task != null && task.cancelled;
    }

    /**
     * The finally block posts removal of the task from the list even when parsing throws, while a
     * parse exception is reported as ERROR_PARSE and counts as "do not cache".
     */
    private boolean parseResult(String resultStr, Bundle bundle) {
      if (!isActive()) {
        return false;
      }

      final boolean saveCache;
      try {
        if (query != null) {
          saveCache = handleQuery(resultStr, query, bundle, queryListener);
        } else if (action != null) {
          saveCache = handleAction(resultStr, action, bundle, actionListener);
        } else {
          saveCache = isValidResponse(resultStr);
        }
      } catch (Exception e) {
        e.printStackTrace();
        notifyError(ERROR_PARSE, bundle);
        return false;
      } finally {
        ObserverCenter.getInstance().post(new ObserverCenter.Task() {
          @Override public void call() {
            if (task != null) {
              tasks.remove(task);
            }
          }
        });
      }
      return saveCache;
    }

    private void notifyError(int errcode, Bundle bundle) {
      if (!isActive()) {
        return;
      }
      ObserverCenter.getInstance().post(new ObserverCenter.Task() {
        @Override public void call() {
          // A cancelled task always reports ERROR_USER_CANCEL in place of the given code; queries
          // receive it through onError, and actions through onComplete with the Bundle.
          if (isCancelled()) {
            if (queryListener != null) {
              queryListener.onError(ERROR_USER_CANCEL);
            }
            if (actionListener != null) {
              actionListener.onComplete(ERROR_USER_CANCEL, bundle);
            }
          } else {
            if (queryListener != null) {
              queryListener.onError(errcode);
            }
            if (actionListener != null) {
              actionListener.onComplete(errcode, bundle);
            }
          }

          if (task != null) {
            tasks.remove(task);
          }
        }
      });
    }

    /**
     * Unlike notifyProgress, this does not check cancellation, so a start event can still reach a
     * callback after cancel().
     */
    private void notifyStart(long totalSize) {
      if (!isActive()) {
        return;
      }
      if (queryListener instanceof Callbacks.QueryProgress) {
        ((Callbacks.QueryProgress) queryListener).onStart(totalSize);
      }
      if (actionListener instanceof Callbacks.ActionProgress) {
        ((Callbacks.ActionProgress) actionListener).onStart(totalSize);
      }
    }

    /**
     * Progress is forwarded only to callbacks that also implement the matching Progress interface;
     * plain callbacks get no progress events.
     */
    private void notifyProgress(final int cursize, final int totalsize, final byte[] increaseData, final int increaseSize) {
      if (!isActive() || isCancelled()) {
        return;
      }

      if (queryListener instanceof Callbacks.QueryProgress) {
        ((Callbacks.QueryProgress) queryListener).onProgress(cursize, totalsize, increaseData, increaseSize);
      }
      if (actionListener instanceof Callbacks.ActionProgress) {
        ((Callbacks.ActionProgress) actionListener).onProgress(cursize, totalsize, increaseData, increaseSize);
      }
    }

    // deliver data from local cache
    private void deliverLocal(String cache, final Bundle bundle) {
      // Parsing runs before the offline error, so the callback sees cached data first and
      // ERROR_NETWORK_OFFLINE afterwards.
      if(!isActive()) {
        return;
      }
      parseResult(cache, bundle);
      notifyError(ERROR_NETWORK_OFFLINE, bundle);
    }
  }
}
