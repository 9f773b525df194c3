package cn.zenrevik.ixrovik.ui.album.comment.model;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.mod.comment.bean.CommentInfo;

import java.io.Serializable;

/**
 * What a comment page is about: the commented object (its id, digest and item), the page title,
 * where the page was opened from, and the comment to scroll to. The id of the commented object
 * is set and read under several names (id, targetId, sourceId, resourceId, contentId).
 */
public class CommentModel implements Serializable {
    private long targetId;
    private String digest;
    private int commentType;
    private String title;
    private String pageName;
    private String sourceName;
    private String resourceName;
    private String content;
    private String pageInfo;
    private long uid;
    private long contentTime;
    private PsrcInfo psrcInfo;
    private BaseQukuItem item;
    private CommentInfo originComment;

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getId() {
        return getTargetId();
    }

    public void setId(long id) {
        setTargetId(id);
    }

    public void setSourceId(long id) {
        setTargetId(id);
    }

    public void setResourceId(long id) {
        setTargetId(id);
    }

    public long getContentId() {
        return getTargetId();
    }

    /** Comment digest of the commented object's kind (for example "121" for a moment). */
    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setSourceType(String sourceType) {
        setDigest(sourceType);
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /** Key of the commented content. */
    public String getContentKey() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Path of the page the comments were opened from. */
    public String getSourcePath() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** Play position the comment refers to, in ms. */
    public long getContentTime() {
        return contentTime;
    }

    public void setContentTime(long contentTime) {
        this.contentTime = contentTime;
    }

    public PsrcInfo getPsrcInfo() {
        return psrcInfo;
    }

    public void setPsrcInfo(PsrcInfo psrcInfo) {
        this.psrcInfo = psrcInfo;
    }

    public void setPsrc(PsrcInfo psrcInfo) {
        setPsrcInfo(psrcInfo);
    }

    public PsrcInfo getExtraInfo() {
        return getPsrcInfo();
    }

    /** The commented item. */
    public BaseQukuItem getTargetObject() {
        return item;
    }

    public void setItem(BaseQukuItem item) {
        this.item = item;
    }

    public void setQukuItem(BaseQukuItem item) {
        setItem(item);
    }

    /** The comment the page opens at, if any. */
    public CommentInfo getSegmentComment() {
        return originComment;
    }

    public void setOriginComment(CommentInfo originComment) {
        this.originComment = originComment;
    }
}
