package cn.zenrevik.mod.mvcache.proxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The request and response shapes the MV cache proxy passes between the player and the server.
 */
public final class Config {

    private Config() {
    }

    /** A request of the player, rewritten for the server. */
    public static class ProxyRequest {
        private static final Pattern RANGE = Pattern.compile("(?im)^Range:\\s*bytes=(\\d*)-(\\d*)[^\\r\\n]*");

        /** The whole request text as it is sent to the server. */
        public String _body;
        /** First byte asked for. */
        public long _rangePosition;
        /** Byte after the last one asked for (range end + 1); 0 when the range is open. */
        public long _rangeDuration;
        /** A HEAD request, which only asks for the length. */
        public boolean isHeadRequest;

        /** Asks for the bytes from _rangePosition up to duration (the whole length). */
        public void updateRequestLength(long duration) {
            _rangeDuration = duration;
            String range = "Range: bytes=" + _rangePosition + "-" + (duration - 1);
            Matcher m = RANGE.matcher(_body);
            if (m.find()) {
                _body = _body.substring(0, m.start()) + range + _body.substring(m.end());
            } else {
                int end = _body.indexOf("\r\n\r\n");
                if (end >= 0) {
                    _body = _body.substring(0, end) + "\r\n" + range + _body.substring(end);
                }
            }
        }
    }

    /** A response of the server, split into header and the first content bytes. */
    public static class ProxyResponse {
        /** The header, up to and with the blank line. */
        public byte[] _body;
        /** Content bytes that came with the header; null when none did. */
        public byte[] _other;
        /** Bytes of the whole content; 0 when unknown. */
        public long _duration;
        /** Content position of the next byte from the server; -1 once the end is near. */
        public long _currentPosition;
    }
}
