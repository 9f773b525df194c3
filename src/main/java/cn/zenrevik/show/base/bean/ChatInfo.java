/*
 * Carries a room's chat connection data as strings, through plain get/set pairs. The accessor
 * names keep the underscores of the fields, such as getLogin_id and setJoin_sig. Nothing here
 * checks that any field is set or that the values belong together.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The chat channel of a room: server address, channel and the login/join signatures.
 */
public class ChatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String chatid;
    private String chatname;
    private String ip;
    /**
     * Kept as text, so a caller that opens a socket must parse it and deal with a value that is
     * not a number.
     */
    private String port;
    private String tm;
    /**
     * This field and login_sig are set separately, and nothing keeps them in step.
     */
    private String login_id;
    private String login_sig;
    /**
     * This field and join_sig are set separately, like the login pair.
     */
    private String join_id;
    private String join_sig;

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getChatname() {
        return chatname;
    }

    public void setChatname(String chatname) {
        this.chatname = chatname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getLogin_sig() {
        return login_sig;
    }

    public void setLogin_sig(String login_sig) {
        this.login_sig = login_sig;
    }

    public String getJoin_id() {
        return join_id;
    }

    public void setJoin_id(String join_id) {
        this.join_id = join_id;
    }

    public String getJoin_sig() {
        return join_sig;
    }

    public void setJoin_sig(String join_sig) {
        this.join_sig = join_sig;
    }
}
