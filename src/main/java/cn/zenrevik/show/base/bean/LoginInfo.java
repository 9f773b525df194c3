/*
 * Carries the input of one login attempt. The TYPE value passed to the constructor says which of
 * the six ways is used, and the string fields are filled in through the setters afterwards. Which
 * fields a given TYPE needs is not enforced here, so unused ones stay null.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * What a show login sends: account name, nickname, password and how the user logs in.
 */
public class LoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** How the user logs in. */
    public enum TYPE {
        ANONY,
        ACCOUNT,
        MOBILE,
        THIRD_QQ,
        THIRD_SINA,
        THIRD_WX
    }

    private TYPE type;
    private String name;
    private String nickName;
    /**
     * Kept as given in a serializable field, so anything that serializes this object also writes
     * the password.
     */
    private String pwd;
    private String token;

    /**
     * The only constructor, so every instance starts with a type, although null is accepted and
     * setType can change the type later.
     */
    public LoginInfo(TYPE type) {
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
