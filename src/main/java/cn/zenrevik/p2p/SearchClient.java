/*
 * Runs one resource search against a list of search servers, racing a growing set of worker
 * threads and keeping the first answer. Each SearchTask connects on port 80, posts an encrypted
 * and encoded query, strips the HTTP header from the reply, decrypts and decompresses the body,
 * then hands the text to onSearchResult. That synchronized method lets only the first reply fill
 * resultCount, result and resources and remember its host as currentHost, then releases the latch
 * that search waits on. search starts one task, adds another every fourth second while servers
 * remain, and gives up after fifteen one-second waits or once every thread has ended.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.EncodeUtils;
import cn.zenrevik.base.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;

/**
 * 搜索操作
 * 
 */
public class SearchClient {
    public static final String TAG = "P2PSearchResource";

    /**
     * Does one request and response round with a single search server; of its constants only
     * CODE_8, CODE_18 and CODE_20 are used, as bit positions in the query flag.
     */
    class SearchTask implements Runnable {
        String url;
        static final int CODE_8 = 8;
        static final int CODE_9 = 9;
        static final int CODE_10 = 10;
        static final int CODE_11 = 11;
        static final int CODE_12 = 12;
        static final int CODE_13 = 13;
        static final int CODE_16 = 16;
        static final int CODE_17 = 17;
        static final int CODE_18 = 18;
        static final int CODE_20 = 20;

        public SearchTask(String u) {
            this.url = u;
        }

        /**
         * 构造请求串
         * 
         * @return
         */
        String buildQuery() {

            // Fields are wrapped in angle brackets, grouped by '|' and end in CRLF; the flag is
            // (1<<8)|(1<<18)|(1<<20) = 256 + 262144 + 1048576 = 1310976. The text becomes bytes in
            // the platform charset, is encrypted in place by PacketCipher, rebuilt as a String and
            // passed through EncodeUtils before becoming the POST body.
            String query = "<001><U_QRY>|<" + sign.sign1 + "," + sign.sign2
                    + ">|<" + DisplayUtils.appVersion + "><" + AppInfo2.playerApkPrefix
                    + "><android>|<203.0.113.2>|<rid>|<uip:"
                    + AppInfo2.clientIp + ">|<new>|<nat:3>|<flag:"
                    + ((1 << CODE_8) | (1 << CODE_18) | (1 << CODE_20))
                    + "><speer>\r\n";
            byte[] queryData = query.getBytes();
            // 对数据加密
            PacketCipher.encrypt(queryData);
            // 转换成字符串
            String queryEncode = new String(queryData);
            // 编码
            String encodeQuery = EncodeUtils.Encoder.encode(queryEncode);
            return encodeQuery;
        }

        /**
         * Connection: Close asks the server to end the stream after replying, and readAll only
         * returns once the stream ends.
         */
        String buildHttpRequest() {
            String content = buildQuery();
            String req = "POST /yl_res_manage.search HTTP/1.1\r\n"
                    + "Host: search.service.example\r\n"
                    + "User-Agent: Mozilla/4.0 (compatible; MSIE 7.0; MSIE 6.0; Windows NT 5.0; .NET CLR 1.1.4322)\r\n"
                    + "Cache-Control: no-cache\r\n"
                    + "Accept-Encoding: zlib\r\n" + "Content-Length: "
                    + content.length() + "\r\n" + "Connection: Close\r\n"
                    + "\r\n" + content;
            return req;
        }

        /**
         * 从Socket返回的流里解析出搜索结果
         * 
         * @param socket
         * @return
         */
        String readResponse(P2PSocket socket) {
            // Reads the whole reply until the peer closes; null means an I/O error or no memory
            // for the read buffer.
            byte[] data = socket.readAll();
            if (data == null) {
                return null;
            }
            int pos = -1;
            // pos is overwritten on every match, so it ends at the last blank-line separator in
            // the data, not the first.
            for (int i = 0; i <= (data.length - 4); ++i) {
                if (data[i] == '\r' && data[i + 1] == '\n'
                        && data[i + 2] == '\r' && data[i + 3] == '\n') {
                    pos = i;
                }
            }

            if (-1 == pos) {
                return null;
            }
            // The header bytes before the separator are read line by line until an empty line or
            // their end, but the lines are not used; only an IOException there aborts.
            byte[] headData = ByteAllocator.allocateBytes(pos);
            if (headData == null) {
                return null;
            }
            System.arraycopy(data, 0, headData, 0, pos);
            // 逐行读取头部数据
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new ByteArrayInputStream(headData)));
                String line = null;
                while (true) {
                    line = reader.readLine();
                    if (TextUtils.isEmpty(line)) {
                        break;
                    }

                }
            } catch (IOException e) {
                return null;
            }

            // 正文取自数据末尾，跳过头部之后的8个字节
            int contentLength = data.length - pos - 4 - 8;
            if (contentLength <= 0) {
                return null;
            }
            byte[] content = ByteAllocator.allocateBytes(contentLength);
            if (content == null) {
                return null;
            }
            System.arraycopy(data, data.length - contentLength, content, 0,
                    contentLength);
            // 解密数据
            PacketCipher.decrypt(content);
            // 解压数据
            try {
                // The body was decrypted in place just before this; a null from decompress or a
                // DataFormatException both give null, and the text uses the platform default
                // charset.
                byte[] unzip = ZipUtils.decompress(content, 0, content.length);
                if (unzip != null) {
                    return new String(unzip);
                }
            } catch (DataFormatException e) {
                return null;
            }

            return null;
        }

        @Override
        public void run() {
            // Every failure below is only logged and ends the task without calling onSearchResult,
            // so this thread never releases the latch and search keeps waiting or moves on to
            // another server.
            P2PSocket socket = P2PSocket.connect(this.url, 80);
            if (socket == null) {
                P2pLog.log(TAG, "search connect faild " + this.url);
                return;
            }
            try {
                String req = buildHttpRequest();
                if (!socket.sendData(req.getBytes())) {
                    P2pLog.log(TAG, "search post request error");
                    return;
                }
                String result = readResponse(socket);
                if (result == null) {
                    P2pLog.log(TAG, "readData error");
                    return;
                }
                // url, the host this task contacted, is passed so an accepted reply can make it
                // the first host of the next search.
                onSearchResult(result, url);

            } finally {
                // Once a connection exists, the socket is closed on every exit path of the task.
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }

        }

    }

    /**
     * Set by search before any task starts; buildQuery reads its two parts.
     */
    Sign sign;

    /**
     * Threads started by search; its size is also the index of the next serverList entry to try.
     */
    Collection<Thread> threads = new ArrayList<Thread>();
    /**
     * finished and found are volatile because task threads read them in onSearchResult while
     * search writes finished; finished stops later replies from being accepted and found records
     * whether one was.
     */
    volatile boolean finished;
    volatile boolean found;
    String errorMessage;
    /**
     * Count of one: the first accepted, denied or deleted reply releases search, and since it is
     * never replaced each instance serves one search.
     */
    CountDownLatch latch = new CountDownLatch(1);
    /**
     * Reads the number in the bracket after the <FILE_LEN> tag, so '<FILE_LEN><1024>' gives 1024;
     * a missing tag, missing '<' or non-number yields 0 after BitmapChecker.check(false).
     */
    int parseFileLength(String content) {
        final String FILE_LEN = "<FILE_LEN>";
        int index = content.indexOf(FILE_LEN);
        if (-1 == index) {
            BitmapChecker.check(false);
            return 0;
        }
        int pos1 = content.indexOf('<', index + 1);
        if (-1 == pos1) {
            BitmapChecker.check(false);
            return 0;
        }
        int pos2 = content.indexOf('>', pos1);
        try {
            return Integer.parseInt(content.substring(pos1 + 1, pos2));
        } catch (NumberFormatException e) {
            BitmapChecker.check(false);
            return 0;
        }
    }

    /**
     * 解析URL
     * 
     * @param content
     */
    int parseUrls(String content) {
        // Expects '<URL><n>' followed by n bracketed URLs, tried in order; malformed ones are
        // skipped, and the first that java.net.URL accepts is stored in result as an HTTP source
        // and ends the loop. Returns 1 when a URL was stored, otherwise 0.
        final String URL = "<URL>";
        int index = content.indexOf(URL);
        int parsed = 0;
        if (-1 == index) {
            BitmapChecker.checkWithMessage(false, "no URL");
            return 0;
        }
        int pos1 = content.indexOf('<', index + URL.length());
        if (-1 == pos1) {
            BitmapChecker.checkWithMessage(false, "no < 1");
            return 0;
        }
        int pos2 = content.indexOf('>', pos1);
        if (-1 == pos2) {
            BitmapChecker.checkWithMessage(false, "no > 1");
            return 0;
        }
        int count = 0;
        try {
            count = Integer.parseInt(content.substring(pos1 + 1, pos2));
        } catch (NumberFormatException e) {
            BitmapChecker.checkWithMessage(false, "NumberFormatException 1");
            return 0;
        }
        while (count-- > 0) {
            // Each search starts at the previous '>' so the brackets are consumed left to right.
            int pos3 = content.indexOf('<', pos2);
            pos2 = content.indexOf('>', pos3);

            if (-1 == pos3 && -1 == pos2) {
                BitmapChecker.checkWithMessage(false, "no <> 2");
                break;
            }
            String url = content.substring(pos3 + 1, pos2);
            SourceInfo sourceInfo = new SourceInfo();
            sourceInfo.protocol = SourceInfo.Protocol.HTTP;
            try {
                sourceInfo.url = new URL(url);
            } catch (MalformedURLException e) {
                continue;
            }
            this.result = sourceInfo;
            parsed = 1;
            break;
        }
        return parsed;
    }

    int resultCount;
    /**
     * null until parseUrls stores a URL.
     */
    SourceInfo result;

    public SourceInfo getResult() {
        return result;
    }

    /**
     * Formats the low 32 bits of ak as four dotted decimal fields, most significant byte first;
     * higher bits are masked away.
     */
    String longToIp(long ak) {
        long c1 = ak >> 24 & 0xff;
        long c2 = ak >> 16 & 0xff;
        long c3 = ak >> 8 & 0xff;
        long c4 = ak & 0xff;
        return c1 + "." + c2 + "." + c3 + "." + c4;
    }

    /**
     * 解析TCP资源
     * 
     * @param resource
     * @return
     */
    SourceInfo parseTcpResource(String resource) {
        // 38 is the char code of '&'; the single character after the last '&' is the address scope
        // code, and any code not mapping to PUBLIC rejects the entry.
        int pos1 = resource.lastIndexOf(38);
        int pos2 = pos1 + 2;
        try {
            int ano = Integer.parseInt(resource.substring(pos1 + 1, pos2));

            if (AddressScope.fromCode(ano) != AddressScope.PUBLIC) {
                return null;
            }

            pos1 = resource.indexOf("p2sp://");
            pos2 = resource.indexOf('&');
            if (-1 == pos1 || -1 == pos2) {
                return null;
            }
            SourceInfo sourceInfo = new SourceInfo();
            sourceInfo.protocol = SourceInfo.Protocol.TCP;
            sourceInfo.lastUsed = Long.parseLong(resource.substring(pos1 + 7, pos2));
            pos1 = pos2 + 1;
            pos2 = resource.indexOf('&', pos1);
            if (-1 == pos2) {
                return null;
            }

            long ip = Long.parseLong(resource.substring(pos1, pos2));
            sourceInfo.label = longToIp(ip);
            pos1 = pos2 + 1;
            pos2 = resource.indexOf('&', pos1);
            if (-1 == pos2) {
                return null;
            }
            sourceInfo.index = Integer.parseInt(resource.substring(pos1, pos2));
            return sourceInfo;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    List<SourceInfo> resources = new ArrayList<SourceInfo>();

    public List<SourceInfo> getResources() {
        return resources;
    }
    
    public int getResultCount() {
        return resultCount;
    }

    /**
     * 解析资源
     * 
     * @param content
     */
    int parseResources(String content) {
        // Expects '<USR_ID><n>' and then n bracketed entries, each parsed by parseTcpResource.
        // Rejected entries still use up one of the n slots, and a missing bracket ends early.
        // Returns how many sources were appended to resources.
        final String USR_ID = "<USR_ID>";
        int index = content.indexOf(USR_ID);
        int added = 0;
        if (-1 == index) {
            return 0;
        }
        int pos1 = content.indexOf('<', index + 1);
        int pos2 = content.indexOf('>', pos1);
        if (-1 == pos1 || -1 == pos2) {
            return 0;
        }
        int count = 0;
        try {
            count = Integer.parseInt(content.substring(pos1 + 1, pos2));
        } catch (NumberFormatException e) {
            return 0;
        }
        while (count-- > 0) {
            int pos3 = content.indexOf('<', pos2);
            pos2 = content.indexOf('>', pos3);
            if (-1 == pos3 || -1 == pos2) {
                return added;
            }
            String resource = content.substring(pos3 + 1, pos2);
            SourceInfo sourceInfo = parseTcpResource(resource);
            if (sourceInfo == null) {
                continue;
            }
            resources.add(sourceInfo);
            added++;
        }
        return added;
    }

    /**
     * Shared by all instances; filled by the static initializer and read by search as the ordered
     * list of servers to try.
     */
    static List<String> serverList = new ArrayList<String>();

    /**
     * 每次解析了之后，必须调用这里
     * 
     * @param content
     * @param host
     * @return
     */
    synchronized boolean onSearchResult(String content, String host) {
        // Only the first reply counts: once found or finished is set, later ones are ignored.
        // Every path returns false, so the outcome is read from found, errorMessage and the parsed
        // fields after the latch opens.
        if (found || finished) {
            return false;
        }
        // 地址受限
        if (content.contains("<DENY_IP>")) {
            // A deny or deleted marker releases the latch with an error message but leaves found
            // false, so search returns false.
            latch.countDown();
            this.errorMessage = "地址受限";
            return false;
        }
        // 资源已经被删除了
        if (content.contains("<RES_DEL>")) {
            latch.countDown();
            this.errorMessage = "资源被删除";
            return false;
        }
        // All three parsers read the same text; a missing section only leaves its own part at 0,
        // null or unchanged.
        resultCount = parseFileLength(content);
        parseUrls(content);
        parseResources(content);
        // The answering host becomes currentHost, so the next search on any instance tries it
        // first.
        synchronized (currentHost) {
            currentHost = host;
        }
        found = true;
        finished = true;
        latch.countDown();
        return false;
    }

    /**
     * 当前的主机
     */
    static String currentHost;
    static {
        // The default host always comes first, followed by the non-empty 'serach1' to 'serachN'
        // config entries when the 'serachlist' count is positive, otherwise by three built-in
        // fallback hosts.
        int index = ConfigStore.getInt("p2p", "serachlist", 0);
        serverList.add("search.service.example");
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                String key = ConfigStore.getString("p2p", "serach" + (i + 1), "");
                if (!TextUtils.isEmpty(key)) {
                    serverList.add(key);
                }
            }
        } else {
            serverList.add("203.0.113.1");
            serverList.add("203.0.113.2");
            serverList.add("203.0.113.3");
        }
        currentHost = "search.service.example";
    }

    /**
     * Blocks the caller for at most about fifteen seconds and returns true only if a reply was
     * accepted.
     */
    public boolean search(Sign s) {
        if (serverList.isEmpty()) {
            BitmapChecker.check(false);
            return false;
        }
        this.sign = s;
        // currentHost starts as the default host and is only reassigned to a replying host, so the
        // first task targets the last server that answered.
        String url = serverList.get(0);

        synchronized (currentHost) {
            if (currentHost != null) {
                url = currentHost;
            }
        }

        SearchTask task = new SearchTask(url);
        Thread thread = new Thread(task);
        threads.add(thread);
        thread.start();
        int index = 1;
        final int maxcount = 15;
        try {
            // Waits in one-second slices, at most 15; a released latch returns found at once.
            while (index <= maxcount) {
                if (latch.await(1000, TimeUnit.MILLISECONDS)) {
                    synchronized (this) {
                        finished = true;
                    }
                    P2pLog.log(TAG, "search ok");
                    return found;
                }
                // 每4秒起一个新线程
                if ((index % 4) == 0) {
                    // On slices 4, 8 and 12 a task starts on serverList[threads.size()]; the first
                    // thread counts as entry 0, so with the four built-in hosts the extra tasks go
                    // to entries 1, 2 and 3.
                    int threadcount = threads.size();
                    if (threadcount < serverList.size()) {
                        task = new SearchTask(serverList.get(threadcount));
                        thread = new Thread(task);
                        threads.add(thread);
                        thread.start();
                        P2pLog.log(TAG, "search new thread " + serverList.get(threadcount));
                    }
                }
                // 一定增长那么长后，立刻检查所有的
                if (threads.size() == serverList.size()) {
                    // Once every server has a thread, waiting ends early if all of them have
                    // ended, which happens when each one finished without its reply releasing the
                    // latch.
                    boolean flag = false;
                    for (Thread t : threads) {
                        if (t.isAlive()) {
                            flag = true;
                            break;
                        }
                    }
                    // 所有线程都完了
                    if (!flag) {
                        P2pLog.log(TAG, "search all thread exist");
                        break;
                    }

                }
                index++;
            }
        } catch (InterruptedException e) {
            return false;
        } finally {
            // finished keeps any late reply from changing the results, and every worker thread is
            // interrupted.
            synchronized (this) {
                finished = true;
            }
            for (Thread t : threads) {
                t.interrupt();
            }
        }
        // Reached when every thread ended or all fifteen slices passed with no reply accepted.
        return false;
    }
}
