/*
 * Runs the chat connection of the current room. connect drops any previous connection, then starts
 * a daemon reader thread that opens the socket, writes a login line and then a join line, and
 * reads newline-framed JSON. The socket field marks the live connection: disconnect and every new
 * connect replace it. An older reader sees that its socket is no longer current and stops without
 * telling anyone or tearing down the new one. Each message read goes to the observer channel
 * twice, once routed by "cmd" and once raw, and also to the connect-time listener when one was
 * given.
 */
package cn.zenrevik.show.core.manager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observers.ChatMgrObserver;
import cn.zenrevik.show.core.observers.live.ChatObserver;

/**
 * The chat connection of the live room: a socket to the room's chat server (its ChatInfo). It
 * logs in and joins with the room's signatures, then reads one JSON message a line; each message
 * goes to the chat observers on ObserverType.OBSERVER_CHAT_MGR by its "cmd" (chat, notices,
 * private and system messages).
 */
public final class LiveChatMgr {

    /**
     * Used by the blocking connect on the reader thread; on timeout an IOException ends the
     * reader, which then disconnects.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private Socket socket;
    private Thread reader;
    private ChatMgrObserver listener;

    LiveChatMgr() {
    }

    /**
     * Connects to the chat of the current room (roomId names it). listener, when given, hears the
     * messages besides the observers of the channel.
     */
    public void connect(ChatMgrObserver listener, RoomConfig config, String roomId) {
        // Closing the old socket makes its readLine throw and its isCurrent checks fail, so its
        // reader stops quietly; the old listener is dropped.
        disconnect();
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        final ChatInfo chat = room != null ? room.getChatInfo() : null;
        // Without a chat address no socket is stored, so sendMessage keeps returning false.
        if (chat == null || chat.getIp() == null || chat.getIp().length() == 0) {
            return;
        }
        final int port;
        try {
            // The port arrives as text; if it does not parse, connect ends silently.
            port = Integer.parseInt(chat.getPort());
        } catch (NumberFormatException e) {
            return;
        }
        // The socket is created unconnected; the connect itself happens on the reader thread, not
        // on the calling thread.
        final Socket s = new Socket();
        synchronized (this) {
            this.listener = listener;
            socket = s;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s, chat, port);
            }
        }, "LiveChat");
        thread.setDaemon(true);
        synchronized (this) {
            reader = thread;
        }
        thread.start();
    }

    /** Sends a public message to the room's chat; false when not connected. */
    public boolean sendMessage(String text) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        // isConnected stays false until the reader's connect succeeds, so a send right after
        // connect can return false.
        if (s == null || !s.isConnected() || text == null) {
            return false;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("cmd", "pubmsg");
            message.put("value", text);
            write(s, message);
            return true;
        } catch (JSONException | IOException e) {
            return false;
        }
    }

    /** Closes the connection; nothing more is told. */
    public void disconnect() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            reader = null;
            listener = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void read(Socket s, ChatInfo chat, int port) {
        try {
            // Login must precede join; messages are read only after both are sent.
            s.connect(new InetSocketAddress(chat.getIp(), port), CONNECT_TIMEOUT_MS);
            JSONObject login = new JSONObject();
            login.put("cmd", "login");
            login.put("id", chat.getLogin_id());
            login.put("sig", chat.getLogin_sig());
            login.put("chatname", chat.getChatname());
            write(s, login);
            JSONObject join = new JSONObject();
            join.put("cmd", "join");
            join.put("id", chat.getJoin_id());
            join.put("sig", chat.getJoin_sig());
            join.put("chatid", chat.getChatid());
            write(s, join);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            // Checked after each line, so a socket replaced or cleared stops dispatching even if a
            // line was already buffered.
            while ((line = in.readLine()) != null && isCurrent(s)) {
                try {
                    dispatch(new JSONObject(line));
                } catch (JSONException ignored) {
                    // a line that is not a message is skipped
                }
            }
        } catch (IOException | JSONException e) {
            // the connection ended
        } finally {
            // Only a still-current reader disconnects. Example: connect A, then connect B; A's
            // reader fails, isCurrent(A) is false, and B stays open.
            if (isCurrent(s)) {
                disconnect();
            }
        }
    }

    private synchronized boolean isCurrent(Socket s) {
        return socket == s;
    }

    private static void write(Socket s, JSONObject message) throws IOException {
        OutputStream out = s.getOutputStream();
        // The trailing newline is the framing that readLine expects on the other side; both
        // directions use UTF-8.
        out.write((message.toString() + "\n").getBytes("UTF-8"));
        out.flush();
    }

    private void dispatch(final JSONObject message) {
        // A message without "cmd" gets "", which tell routes to onReceiveNotify.
        final String cmd = message.optString("cmd", "");
        final ChatMgrObserver own;
        synchronized (this) {
            // The listener is captured under the lock so a disconnect meanwhile cannot leave a
            // null reference in the posted runnable.
            own = listener;
        }
        ObserverCenter.EventTask<ChatMgrObserver> task = new ObserverCenter.EventTask<ChatMgrObserver>() {
            @Override
            public void call() {
                tell(observer, cmd, message);
            }
        };
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_CHAT_MGR, task);
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_CHAT_MGR, new ObserverCenter.EventTask<ChatObserver>() {
            @Override
            public void call() {
                observer.onChatMessage(message);
            }
        });
        // The connect-time listener is posted separately from the channel observers, with the same
        // routing.
        if (own != null) {
            ObserverCenter.post(new Runnable() {
                @Override
                public void run() {
                    tell(own, cmd, message);
                }
            });
        }
    }

    private static void tell(ChatMgrObserver observer, String cmd, JSONObject message) {
        // Matching ignores case; "pubmsg" and "chat" both count as chat, and any other cmd goes to
        // onReceiveNotify.
        if ("pubmsg".equalsIgnoreCase(cmd) || "chat".equalsIgnoreCase(cmd)) {
            observer.onReceiveChat(message);
        } else if ("primsg".equalsIgnoreCase(cmd)) {
            observer.onReceivePrivateMsg(message);
        } else if ("sysmsg".equalsIgnoreCase(cmd)) {
            observer.onReceiveSystemMsg(message);
        } else if ("roominfo".equalsIgnoreCase(cmd)) {
            observer.onRoomInfoChanged();
        } else {
            observer.onReceiveNotify(message);
        }
    }
}
