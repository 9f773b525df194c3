/*
 * Static HTTP helpers that send form and multipart requests and fetch replies, returning results
 * directly or through BytesCallback and JsonCallback. Most multipart POSTs build a fresh
 * DefaultHttpClient, add each non-empty map key as a UTF-8 string part (plus an optional file
 * part) and run synchronously. Except in postBytes, the reply is then parsed as JSON, and a field
 * such as "code", "status" or "ret" chooses between onSuccess and onError. postFormJson and
 * openConnectionAt use HttpURLConnection instead; the latter retries creation and can add a proxy
 * and a Range offset. Every call builds its own client or connection, so calls share no connection
 * state.
 */
package cn.zenrevik.ixrovik.util;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.ixrovik.callback.BytesCallback;
import cn.zenrevik.ixrovik.callback.JsonCallback;
import cn.zenrevik.ixrovik.upload.ProgressMultipartEntity;
import cn.zenrevik.ixrovik.upload.ProgressMultipartEntity.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.IoUtils;

public class HttpUtil {
  
    /**
     * Log tag for the AppLog calls in openConnectionAt.
     */
    private static final String   TAG = "HttpUtil";

	/**
	 * Number of attempts openConnectionAt makes; the loop stops at the first attempt that yields a
	 * connection.
	 */
	public static final int     MAX_RETRY = 3;
	/**
	 * Connect and read timeouts in milliseconds (8 s and 30 s), applied only to connections from
	 * openConnectionAt.
	 */
	public static final int     CONNECT_TIMEOUT = 8000;
	public static final int     READ_TIMEOUT = 30000;
	
	/**
	 * The two-byte line terminator used by HTTP header lines and multipart bodies.
	 */
	public static final byte[] CRLF = { '\r', '\n' };

	public static boolean enabled = false;
	
	/**
	 * Returns a new params object on each call, so a caller can change it without affecting
	 * others: 3 s connect and socket timeouts, and a socket buffer of 40 * 1024 = 40960 bytes.
	 */
	public static final HttpParams createParams()
	{
		HttpParams params = new BasicHttpParams();
		// Turning stale checking off skips the probe of a reused connection before each request,
		// at the cost of possibly writing to a connection the server has closed.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params,  3000);
		HttpConnectionParams.setSocketBufferSize(params, 40 * 1024);
		return params;
	}

	/**
	 * Posts params as UTF-8 multipart fields and blocks until the reply arrives. A 200 reply hands
	 * the raw body bytes to onSuccess; any other status goes to onError as that number. Error 4
	 * means a null response or an encoding failure; 5 means any other exception.
	 */
	public static void postBytes(String url, Map<String, String> params, final BytesCallback callback) {
		HttpClient mhttpClient = new DefaultHttpClient();

		// HTTP/1.1, with UTF-8 for both the body content and the header elements.
		mhttpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, HTTP.UTF_8);
		// Only the connect timeout is set here (5000 ms); the socket read timeout stays at the
		// client default.
		int timeoutConnection = 5000;
		mhttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);

		// A retry handler allowing one retry and no resend of a request that was already sent,
		// stored under the parameter name "retry".
		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, false);
		mhttpClient.getParams().setParameter("retry", retryHandler);

		HttpPost mhttpPost = new HttpPost(url);
		HttpContext localContext = new BasicHttpContext();
		try {
			// The entity constructor takes a progress listener; this one ignores progress.
			ProgressListener listener = new ProgressListener() {
				@Override
				public void onProgress(long bytes) {
				}
			};
			// A random UUID serves as the multipart boundary, so each request gets a distinct
			// boundary that field text is unlikely to contain.
			MultipartEntity multipartEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID().toString(),
					Charset.forName(HTTP.UTF_8), listener);

			if (null != params) {
				for (String key : params.keySet()) {
					// Empty keys are skipped. A null value becomes an empty part, e.g. {"a": null}
					// sends field "a" with an empty body.
					if (StringUtils.isEmpty(key)) {
						continue;
					}
					StringBody sb = new StringBody(params.get(key) == null ? "" : params.get(key).toString(), Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart(key, sb);
				}
			}
			mhttpPost.setEntity(multipartEntity);

			// local client starts
			HttpResponse response = mhttpClient.execute(mhttpPost, localContext);
			if (response == null) {
				callback.onError(4);
				return;
			}

			// Only exactly 200 counts as success; 204 or 206 reach onError with that status.
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] msg = EntityUtils.toByteArray(response.getEntity());
				callback.onSuccess(msg);
			} else {
				callback.onError(response.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(4);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(5);
		}
	}

    /**
     * Plain connection: no Range offset and no proxy.
     */
    public static HttpURLConnection openConnection2(String url)
    {
        return openConnectionAt(url, 0, null);
    }

    /**
     * URL.openConnection only creates the connection object and does not contact the server, so
     * the retries cover creation and setup. The actual connect happens later, when the caller uses
     * the connection. Returns null if every attempt throws.
     */
    public static HttpURLConnection openConnectionAt(String url, long offset, InetSocketAddress address)
    {
        if (url == null)
        {
            // Fails at once on a null url instead of spending every attempt on the same error.
            throw new NullPointerException("parameter url is null!");
        }
        HttpURLConnection conn = null;
        for (int i = 0; i < MAX_RETRY; i++)
        {
            // Once an earlier attempt produced a connection, the loop ends without trying again.
            if (conn != null)
            {
                break;
            }
            try
            {
            	URL mURL = new URL(url);
            	if (address == null)
            	{
            		conn = (HttpURLConnection) mURL.openConnection();
            	}
            	else
            	{
            		AppLog.info(TAG, "proxy: " + address);
            		// Routes the request through an HTTP proxy at the given address.
            		URLConnection rawConnection = mURL.openConnection(new Proxy(Proxy.Type.HTTP, address));
            		if (rawConnection != null)
            		{
            			conn = (HttpURLConnection) rawConnection;
            			conn.setDoInput(true);
            		}
            	}
            	if (conn != null)
            	{
            		// Only a positive offset adds the header, which asks to resume a download.
            		// Offset 1024 sends "bytes=1024-", meaning from byte 1024 to the end; 0 or a
            		// negative offset sends no header.
            		if (offset > 0)
            		{
            			conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
            		}
            		conn.setConnectTimeout(CONNECT_TIMEOUT);
            		conn.setReadTimeout(READ_TIMEOUT);
            	}
            }
            catch (Exception e)
            {
            	AppLog.error(TAG, e);
                // Clearing conn makes the next iteration try again.
                conn = null;
            }
        }
        return conn;
    }
    
	/**
	 * Same as openConnectionAt with offset 0, so no Range header is sent.
	 */
	public static HttpURLConnection openConnectionViaProxy(String url, InetSocketAddress address)
	{
		return openConnectionAt(url, 0, address);
	}

	/**
	 * POSTs params as a urlencoded form and parses the reply as JSON. Code 3 calls onSuccess with
	 * "path", and any other nonzero code calls onError with it. The "status" field is then checked
	 * on its own: 200 sends "msg" to onSuccess and 100 sends it to onError. One reply can
	 * therefore fire two callbacks: {"code":3,"path":"p","status":200,"msg":"m"} calls
	 * onSuccess("p"), then onSuccess("m").
	 */
	public static void postFormJson(String urlPath, Map<String, String> params, final JsonCallback cb) {
		// Building the parameters
		params.put("device", "Android");
		params.put("device_id", DeviceInfo.getDeviceId());
		params.put("version", AppInfo2.versionName);
		params.put("token", "1");

		StringBuffer sb = new StringBuffer();
		if (null != params) {
			for (String key : params.keySet()) {
				if (StringUtils.isEmpty(key)) {
					continue;
				}
				// Every pair gets a leading "&", the first one included, so {a=1} becomes "&a=1".
				// Only values are URL-encoded, keys go out as they are, and pair order follows the
				// map's iteration order.
				sb.append("&");
				sb.append(key);
				sb.append("=");
				sb.append(params.get(key) == null ? "" : StringUtils.urlEncode(params.get(key).toString()));
			}
		}
		String param = sb.toString();

		URL url = null;
		HttpURLConnection conn = null;
		PrintWriter out = null;
		BufferedReader in = null;
		
		try {
			url = new URL(urlPath);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			// HttpURLConnection throws here on an error status such as 404, so those replies end
			// in the catch block rather than in the JSON checks.
			InputStream inputStream = conn.getInputStream();
			in = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			String result = "";
			// readLine drops line terminators, so the lines are joined with no separator before
			// parsing.
			while ((line = in.readLine()) != null) {
				result += line;
			}
			
			JSONObject json = new JSONObject(result.toString());
			int code = JsonFieldUtil.getInt(json, "code", 0);
			if(code ==3){
				String path = json.getString("path");
				cb.onSuccess(path);
			}else if(code != 0){
				cb.onError(code);
			}
			int status = JsonFieldUtil.getInt(json, "status", 0);
			if(status == 200){
				String msg = JsonFieldUtil.getString(json, "msg", "");
				cb.onSuccess(msg);
			}else if(status == 100){
				String msg = JsonFieldUtil.getString(json, "msg", "");
				cb.onError(msg);
			}
			
		}catch(Exception e){
			// Every exception, including a JSON parse failure, reports this one fixed string to
			// onError.
			cb.onError("\u7f51\u7edc\u9519\u8bef\uff01");
			e.printStackTrace();
		}finally{
			// Both streams are closed even after a failure; if closing throws, onError receives
			// the same fixed string a second time.
			try{
				if(out!=null){
					out.close();
				}
				if(in!=null){
					in.close();
				}
			}catch(IOException ex){
				cb.onError("\u7f51\u7edc\u9519\u8bef\uff01");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Blocking GET that returns the body bytes only for a 200 reply with an entity. For any other
	 * status, a missing entity or any exception it returns null, so callers must check for null
	 * and cannot tell these cases apart.
	 */
	public static byte[] fetchBytes(String url) {
		HttpClient client = new DefaultHttpClient();
		byte[] ret = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			StatusLine statusline = response.getStatusLine();
			if (statusline != null && statusline.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					InputStream is = entity.getContent();
					ret = IoUtils.readBytes(is);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
    // A GET request: the url, the charset of the reply and the stream currently being read
	public static class Request {	    
		/**
		 * Set only while readStringFrom reads the body and reset to null afterwards. Being
		 * volatile lets another thread see which stream is being read.
		 */
		public volatile InputStream stream;
		public String url;
		/**
		 * Charset used to decode the reply body when the constructor is given none.
		 */
		public String charset = "utf-8";
		
	    public Request(String url) {
	        this.url = url;
	    }

	    /**
	     * The charset name is passed unchanged to the string reader.
	     */
	    public Request(String url, String charset) {
	        this.url = url;
	        this.charset = charset;
	    }
	}
	
    /**
     * Returns the decoded body of a 200 reply. It returns null for a null request, a null
     * response, a non-200 status, a missing entity or content, or any exception.
     */
    public static String readStringFrom(Request request) {
        
        if (null == request) {
            return null;
        }
        HttpClient client = new DefaultHttpClient();
        String ret = null;
        try {
            HttpGet httpGet = new HttpGet(request.url);
            HttpResponse response;
            
            
        	if (null == (response = client.execute(httpGet))) {
        		return null;
        	}
            StatusLine statusline = response.getStatusLine();
            if (statusline != null && statusline.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (null != entity) {
                    InputStream is = entity.getContent();
        	       	if (is == null) {
        	    		return null;
        	    	}
        	       	// The stream is published before reading and cleared once the read returns
        	       	// normally.
        	       	request.stream = is;
    	           	ret = IoUtils.readString(is, request.charset);
    	           	request.stream = null;
    	           	is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * GET decoded as utf-8, the Request default.
     */
    public static String getString(String url) {
        return readStringFrom(new Request(url));
    }
    
    /**
     * GET decoded with the given charset.
     */
    public static String getStringWithCharset(String url, String charset) {
        return readStringFrom(new Request(url, charset));
    }	
    
    /**
     * Encodes the pairs as a UTF-8 urlencoded form and posts the bytes through HttpRequest with
     * caching turned off. Returns true only for a non-null result whose isSuccess holds; any
     * exception yields false.
     */
    public static boolean postEncodedForm(String url, List<NameValuePair> params) {
    	UrlEncodedFormEntity entity;
    	try {
    		entity = new UrlEncodedFormEntity(params, "utf-8");
    		HttpRequest httpreq = new HttpRequest();
    		httpreq.setUseCache(false);
    		HttpResult result = httpreq.post(url, EntityUtils.toByteArray(entity));
    		if(null!= result && result.isSuccess()){
    			return true;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }

	/**
	 * Posts two multipart fields, "act" and "data", and requires an int "ret" in the JSON reply. A
	 * ret of 200 passes the whole body text to onSuccess; any other value goes to onError. Empty
	 * input gives onError(2), the same code as an IOException.
	 */
	public static void postActAndData(final String url, final String data, final String act, final JsonCallback cb) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(data) || TextUtils.isEmpty(act)) {
			cb.onError(2);
			return;
		}
		StringBuilder result = new StringBuilder();
		DefaultHttpClient httpClient = new DefaultHttpClient();

		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		int timeoutConnection = 5000;
		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);

		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, false);
		httpClient.getParams().setParameter("retry", retryHandler);

		// Despite the variable name, this is a POST request.
		HttpPost httpGet = new HttpPost(url);
		try {
			MultipartEntity mpe = new MultipartEntity();

			mpe.addPart("act", new StringBody(act, Charset.forName(HTTP.UTF_8)));
			mpe.addPart("data", new StringBody(data, Charset.forName(HTTP.UTF_8)));

			httpGet.setEntity(mpe);
			HttpResponse httpResponse;

			// The request runs on the caller's thread; the callback fires before this method
			// returns.
			httpResponse = httpClient.execute(httpGet);
			int code = httpResponse.getStatusLine().getStatusCode();
			// A non-200 status reaches onError as that status number, e.g. 500.
			if (code == HttpStatus.SC_OK && null != httpResponse) {
				Header[] headers = httpResponse.getAllHeaders();
				HttpEntity entity = httpResponse.getEntity();
				Header ct = httpResponse.getFirstHeader("content-type");
				InputStream in = entity.getContent();
				InputStreamReader inReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(inReader);
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					result.append(line);
				}
				bufReader.close();

				JSONObject json = new JSONObject(result.toString());
				// If "ret" is missing or not an int, getInt throws JSONException, which is
				// reported as onError(3).
				int ret = json.getInt("ret");

				if(ret == 200){
					cb.onSuccess(result.toString());
				}else{
					cb.onError(ret);
				}

			}else{
				cb.onError(code);
			}

		} catch (UnsupportedEncodingException e) {
			cb.onError(0);
		} catch (ClientProtocolException e) {
			cb.onError(1);
		} catch (IOException e) {
			e.printStackTrace();
			cb.onError(2);
		} catch (JSONException e) {
			e.printStackTrace();
			cb.onError(3);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases this client's connections on every
			// path, including early failures.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Uploads the file at path as "Filedata" together with the parameters.
	 */
	public static void uploadFile(String url, String path, Map params, JsonCallback cb) {

		// Each outcome calls onError and then onFailure, except the reply statuses 200 and those
		// other than 100. A reply status of 200 sends "data" to onSuccess, 100 sends "msg" to
		// onError and the whole body to onFailure, and any other status fires no callback.
		HttpClient mhttpClient = new DefaultHttpClient();

		mhttpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, HTTP.UTF_8);
		int timeoutConnection = 5000;
		mhttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);
		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, false);
		mhttpClient.getParams().setParameter("retry", retryHandler);
		HttpPost mhttpPost = new HttpPost(url);
		HttpContext localContext = new BasicHttpContext();
		try {
			ProgressListener listener = new ProgressListener()
			{	
				@Override
				public void onProgress(long bytes)
				{
				}
			};
			MultipartEntity multipartEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID().toString(), 
					Charset.forName(HTTP.UTF_8), listener);

			// With an empty path, only the map fields are sent.
			if(!TextUtils.isEmpty(path)){
				multipartEntity.addPart("Filedata", new FileBody(new File(path)));
			}
			if (null != params) {
				// The map is raw. A non-String key throws ClassCastException here, which the final
				// catch reports as onError(1) plus onFailure.
				for (String key : (Set<String>) params.keySet()) {
					if (StringUtils.isEmpty(key)) {
						continue;
					}
					StringBody sb = new StringBody(params.get(key) == null ? "" : params.get(key).toString(), Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart(key, sb);
				}
			}
			mhttpPost.setEntity(multipartEntity);

			// local client starts
			HttpResponse response = mhttpClient.execute(mhttpPost, localContext);
			if (response == null) {
				cb.onError(4);
				// onFailure receives the body text, the HTTP status as a string, or the exception
				// text, depending on where the failure happened.
				cb.onFailure("");
				return;
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				String msg = EntityUtils.toString(response.getEntity(), HTTP.UTF_8).toString();
				// The full reply body is logged at debug level before parsing.
				AppLog.debug("uploadFile", msg);
				try{
					JSONObject json = new JSONObject(msg);
					int status = JsonFieldUtil.getInt(json, "status", 0);
					if (status == 200) {
						cb.onSuccess(JsonFieldUtil.getString(json, "data", ""));
					} else if (status == 100) {
						cb.onError(JsonFieldUtil.getString(json, "msg", ""));
						cb.onFailure(msg);
					}
				}catch(JSONException e){
					// A reply that is not valid JSON goes to onError prefixed with "uploadFile
					// JSONException:", and to onFailure unchanged.
					cb.onError("uploadFile JSONException:" + msg);
					cb.onFailure(msg);
					e.printStackTrace();
				}
			} else {
				cb.onError(response.getStatusLine().getStatusCode());
				cb.onFailure("" + response.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			cb.onError(4);
			cb.onFailure(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			// I/O failures, including those while sending the file part, report 5.
			cb.onError(5);
			cb.onFailure(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			cb.onError(1);
			cb.onFailure(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Posts the parameters as a multipart form; a reply with code 3 passes its "path" on.
	 */
	public static void postMultipartCode(String url, byte[] code, JsonCallback callback, Map params) {

		// The reply must hold an int "code", and when it is 3, a string "path"; otherwise
		// JSONException leads to onError(3). Since code 3 means success, onError(3) comes only
		// from that parse failure. Exceptions other than JSON and I/O are not caught and reach the
		// caller.
		HttpClient mhttpClient = new DefaultHttpClient();

		mhttpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, HTTP.UTF_8);
		int timeoutConnection = 5000;
		mhttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);

		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, false);
		mhttpClient.getParams().setParameter("retry", retryHandler);

		HttpPost mhttpPost = new HttpPost(url);
		HttpContext localContext = new BasicHttpContext();
		try {
			ProgressListener listener = new ProgressListener()
			{
				@Override
				public void onProgress(long bytes)
				{
				}
			};
			MultipartEntity multipartEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID().toString(), 
					Charset.forName(HTTP.UTF_8), listener);

			if (null != params) {
				// A non-String key throws ClassCastException here, and it propagates because no
				// catch clause covers it.
				for (String key : (Set<String>) params.keySet()) {
					if (StringUtils.isEmpty(key)) {
						continue;
					}
					StringBody sb = new StringBody(params.get(key) == null ? "" : params.get(key).toString(), Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart(key, sb);
				}
			}
			mhttpPost.setEntity(multipartEntity);

			// local client starts
			HttpResponse response = mhttpClient.execute(mhttpPost, localContext);
			if (response == null) {
				callback.onError(4);
				return;
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				String msg = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				JSONObject json = new JSONObject(msg.toString());
				// Any code other than 3, including 0, is passed to onError as it is.
				int status = json.getInt("code");
				if (status == 3) {
					String msg2  = json.getString("path");
					callback.onSuccess(msg2);
				} else {
					callback.onError(status);
				}
			} else {
				callback.onError(response.getStatusLine().getStatusCode());
			}
		} catch (JSONException e) {
			// JSONException is caught before IOException; it is not an IOException subclass, so
			// this order only keeps the codes apart.
			callback.onError(3);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(4);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onError(5);
		}

	}

	/**
	 * Posts the parameters as a multipart form; a reply with code 3 passes its "path" on.
	 */
	public static void postMultipartCodeRaw(String url, byte[] code, Map params, JsonCallback callback) {

		// Same request and reply handling as postMultipartCode; only the parameter order differs.
		HttpClient mhttpClient = new DefaultHttpClient();

		mhttpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, HTTP.UTF_8);
		int timeoutConnection = 5000;
		mhttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);

		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, false);
		mhttpClient.getParams().setParameter("retry", retryHandler);

		HttpPost mhttpPost = new HttpPost(url);
		HttpContext localContext = new BasicHttpContext();
		try {
			ProgressListener listener = new ProgressListener()
			{
				
				@Override
				public void onProgress(long bytes)
				{
				}
			};
			MultipartEntity multipartEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID().toString(), 
					Charset.forName(HTTP.UTF_8), listener);
			
			if (null != params) {
				for (String key : (Set<String>) params.keySet()) {
					if (StringUtils.isEmpty(key)) {
						continue;
					}
					StringBody sb = new StringBody(params.get(key) == null ? "" : params.get(key).toString(), Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart(key, sb);
				}
			}
			mhttpPost.setEntity(multipartEntity);

			// local client starts
			HttpResponse response = mhttpClient.execute(mhttpPost, localContext);
			// A null response reports 4, the same code as an encoding failure.
			if (response == null) {
				callback.onError(4);
				return;
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				String msg = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				JSONObject json = new JSONObject(msg.toString());
				// getInt throws if "code" is absent, which leads to onError(3) below.
				int status = json.getInt("code");
				if (status == 3) {
					String msg2  = json.getString("path");
					callback.onSuccess(msg2);
				} else {
					callback.onError(status);
				}
			} else {
				callback.onError(response.getStatusLine().getStatusCode());
			}
		} catch (JSONException e) {
			callback.onError(3);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(4);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onError(5);
		}
	}

	/**
	 * Uploads the image at path as "FileImg" together with the parameters.
	 */
	public static void uploadImage(String url, String path, Map file, JsonCallback cb) {

		// The map named file holds plain form fields, sent next to the optional "FileImg" part. A
		// reply status of 200 sends "msg" to onSuccess. Any other status, including 0, calls
		// onError twice, first with the status number and then with "msg". Unlike uploadFile, this
		// method never calls onFailure.
		HttpClient mhttpClient = new DefaultHttpClient();

		mhttpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		mhttpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, HTTP.UTF_8);
		int timeoutConnection = 5000;
		mhttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);
		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, false);
		mhttpClient.getParams().setParameter("retry", retryHandler);
		HttpPost mhttpPost = new HttpPost(url);
		HttpContext localContext = new BasicHttpContext();
		try {
			ProgressListener listener = new ProgressListener()
			{	
				@Override
				public void onProgress(long bytes)
				{
				}
			};
			MultipartEntity multipartEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID().toString(), 
					Charset.forName(HTTP.UTF_8), listener);

			if(!TextUtils.isEmpty(path)){
				// The file is added before the map fields, so it is the first part of the body.
				multipartEntity.addPart("FileImg", new FileBody(new File(path)));
			}
			if (null != file) {
				for (String key : (Set<String>) file.keySet()) {
					if (StringUtils.isEmpty(key)) {
						continue;
					}
					StringBody sb = new StringBody(file.get(key) == null ? "" : file.get(key).toString(), Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart(key, sb);
				}
			}
			mhttpPost.setEntity(multipartEntity);

			// local client starts
			HttpResponse response = mhttpClient.execute(mhttpPost, localContext);
			if (response == null) {
				cb.onError(4);
				return;
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				String msg = EntityUtils.toString(response.getEntity(), HTTP.UTF_8).toString();
				try{
					JSONObject json = new JSONObject(msg);
					int status = JsonFieldUtil.getInt(json, "status", 0);
					if (status == 200) {
						String path2 = JsonFieldUtil.getString(json, "msg", "");
						cb.onSuccess(path2);
					} else {
						// Both error callbacks fire in this order, so a handler gets the number
						// before the message.
						cb.onError(status);
						cb.onError(JsonFieldUtil.getString(json, "msg", ""));
					}
				}catch(JSONException e){
					// A reply that is not valid JSON goes to onError with the "uploadFile
					// JSONException:" prefix, the same prefix uploadFile uses.
					cb.onError("uploadFile JSONException:" + msg);
					e.printStackTrace();
				}
			} else {
				cb.onError(response.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			cb.onError(4);
			e.printStackTrace();
		} catch (IOException e) {
			cb.onError(5);

			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception, such as a non-String key in the map, reports 1.
			cb.onError(1);
			e.printStackTrace();
		}
	}

}
