package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Answer to a sent comment: the result and code of the server, its message on failure, and the
 * comment as stored on success.
 */
public class CommentResponse {
    private String result;
    private String code;
    private String msg;
    private CommentInfo comment;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }
}
