package cn.zenrevik.base.uilib.emoji;

import androidx.fragment.app.Fragment;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ui.common.IDragCallBack;

/**
 * What an input panel (comment, reply, danmaku) starts with and posts to: the target it comments
 * on, the reply target, the initial or draft text, the attached image, limits and the statistics
 * source.
 */
public class InputParams {

    private String type;
    private Object target;
    private long targetId;
    private String targetKey;
    private String digest;
    private long sid;
    private float time;
    private int position;
    private int duration;
    private CommentInfo replyTarget;
    private String inputText;
    private String hint;
    private String imagePath;
    private String sourcePath;
    private PsrcInfo psrcInfo;
    private int maxLength;
    private int layoutId;
    private int inputIndex;
    private boolean uploadEnabled;
    private boolean useV2Api;
    private boolean dismissOnSuccess = true;
    private Fragment host;
    private IDragCallBack dragCallBack;

    /** Kind of input, for example "118" for a play page danmaku. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The object commented on. */
    public Object getTarget() {
        return target;
    }

    public void setTargetObject(Object target) {
        this.target = target;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public String getDigest() {
        return digest;
    }

    public void setInputDigest(String digest) {
        this.digest = digest;
    }

    /** Id of the song a danmaku is sent for. */
    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    /** Play time, in seconds, a danmaku is sent at. */
    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** The comment replied to, or null for a new comment. */
    public CommentInfo getReplyTarget() {
        return replyTarget;
    }

    public void setReplyComment(CommentInfo replyTarget) {
        this.replyTarget = replyTarget;
    }

    /** Text the input starts with. */
    public String getInputText() {
        return inputText;
    }

    public void setInitialText(String text) {
        inputText = text;
    }

    public void setDraft(String draft) {
        inputText = draft;
    }

    public String getEditInput() {
        return inputText;
    }

    public String getHint() {
        return hint;
    }

    public void setHintText(String hint) {
        this.hint = hint;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public PsrcInfo getPsrcInfo() {
        return psrcInfo;
    }

    public void setPsrc(PsrcInfo psrcInfo) {
        this.psrcInfo = psrcInfo;
    }

    public void setExtraInfo(PsrcInfo psrcInfo) {
        this.psrcInfo = psrcInfo;
    }

    /** Longest text allowed; 0 for no limit. */
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Layout of the input panel; 0 for the default one. */
    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutRes(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Position of the cursor in the initial text. */
    public int getInputIndex() {
        return inputIndex;
    }

    public void setInputIndex(int inputIndex) {
        this.inputIndex = inputIndex;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public boolean isUseV2Api() {
        return useV2Api;
    }

    public void setUseV2Api(boolean useV2Api) {
        this.useV2Api = useV2Api;
    }

    /** Whether the input closes once the post succeeded. */
    public boolean isDismissOnSuccess() {
        return dismissOnSuccess;
    }

    public void setDismissOnSuccess(boolean dismissOnSuccess) {
        this.dismissOnSuccess = dismissOnSuccess;
    }

    /** The dialog showing the input; image uploads are started from it. */
    public void setInputDialog(Fragment dialog) {
        host = dialog;
    }

    public void setFragment(Fragment fragment) {
        host = fragment;
    }

    public Fragment getUploadParam() {
        return host;
    }

    public IDragCallBack getDragCallBack() {
        return dragCallBack;
    }

    public void setDragCallBack(IDragCallBack dragCallBack) {
        this.dragCallBack = dragCallBack;
    }
}
