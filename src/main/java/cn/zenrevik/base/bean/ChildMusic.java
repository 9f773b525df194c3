package cn.zenrevik.base.bean;

/**
 * A song of the children's area: besides the song it carries the background picture of the play
 * page, the singer's avatar and the ability tag (and age) the song trains.
 */
public class ChildMusic extends Music {
    private static final long serialVersionUID = 1L;

    private String backPicUrl;
    private String avatarUrl;
    private String tagName;
    private String tagText;
    private String tagAge;
    private String tagIconUrl;
    private String levelText;

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getTagAge() {
        return tagAge;
    }

    public void setTagAge(String tagAge) {
        this.tagAge = tagAge;
    }

    public String getTagIconUrl() {
        return tagIconUrl;
    }

    public void setTagIconUrl(String tagIconUrl) {
        this.tagIconUrl = tagIconUrl;
    }

    /** The level the song raises; the tag name without one. */
    public String getLevelText() {
        return levelText != null ? levelText : tagName;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }
}
