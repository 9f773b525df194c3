/*
 * Holds one headline's text together with the id and nickname of the user tied to it. The
 * no-argument constructor leaves all three as empty strings, while the other constructor stores
 * its arguments as given, null included.
 */
package cn.zenrevik.show.ui.room.theheadlines;

/**
 * A headline flown over all rooms: its text and who paid for it.
 */
public class TheHeadline {

    private String theHeadlineMsg = "";
    private String userId = "";
    private String nickname = "";

    public TheHeadline() {
    }

    public TheHeadline(String message, String userId, String nickname) {
        this.theHeadlineMsg = message;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getTheHeadlineMsg() {
        return theHeadlineMsg;
    }

    public void setTheHeadlineMsg(String message) {
        this.theHeadlineMsg = message;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
