package cn.zenrevik.show.mod.message;

/** Texts the live room posts in its chat on the user's behalf. */
public final class MessageFormatter {

    /** The longest text a chat line may carry. */
    private static final int MAX_LENGTH = 100;

    private MessageFormatter() {
    }

    /** The text trimmed, on one line and at most 100 characters. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        String line = text.replace('\r', ' ').replace('\n', ' ').trim();
        return line.length() > MAX_LENGTH ? line.substring(0, MAX_LENGTH) : line;
    }
}
