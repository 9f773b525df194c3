/*
 * A mutable holder of server switches: eleven boolean flags, plus seven texts for the cailing and
 * live show entries. Every flag starts false and every text null until a setter runs, so a fresh
 * instance reports nothing shielded and no game or live entry. No getter combines fields; each
 * reads only its own, apart from isCailingShielded, which mirrors isCailingShield.
 */
package cn.zenrevik.base.bean;

/**
 * What the server switches off or changes for this install: ring tone and ring back tone
 * entries, live show and game entries, and library squares.
 */
public class ShieldInfo {
    private boolean ringtoneShielded;
    private boolean cailingNew;
    private boolean cailingNewTagEnabled;
    /**
     * cailingShield and hideCaiLing are independent fields. Setting one leaves the other as it
     * was, so the two can disagree.
     */
    private boolean cailingShield;
    private boolean gameOpen;
    private boolean hideCaiLing;
    private boolean quKuSquareShield;
    private boolean rankSquareShield;
    /**
     * shielded is not consulted by any other getter. With it true, isRingtoneShielded or
     * isGameOpen still return only their own values.
     */
    private boolean shielded;
    private boolean showLiveEnabled;
    private boolean squareSvipShield;
    /**
     * Texts for the live show entry, null until set. They are kept even when showLiveEnabled is
     * false.
     */
    private String showLiveTitle;
    private String showChannel;
    /**
     * The five cailing texts are stored as given, with no check that they form a complete entry.
     */
    private String cailingIcon;
    private String cailingName;
    private String cailingPic;
    private String cailingTitle;
    private String cailingUrl;

    /** The ring tone entries are hidden. */
    public boolean isRingtoneShielded() {
        return ringtoneShielded;
    }

    public void setRingtoneShielded(boolean ringtoneShielded) {
        this.ringtoneShielded = ringtoneShielded;
    }

    /**
     * cailingNew and cailingNewTagEnabled are two separate flags; neither setter touches the
     * other.
     */
    public boolean isCailingNew() {
        return cailingNew;
    }

    public void setCailingNew(boolean cailingNew) {
        this.cailingNew = cailingNew;
    }

    public boolean isCailingNewTagEnabled() {
        return cailingNewTagEnabled;
    }

    public void setCailingNewTagEnabled(boolean cailingNewTagEnabled) {
        this.cailingNewTagEnabled = cailingNewTagEnabled;
    }

    /** The ring back tone (cailing) zone is hidden. */
    public boolean isCailingShield() {
        return cailingShield;
    }

    public void setCailingShield(boolean cailingShield) {
        this.cailingShield = cailingShield;
    }

    /**
     * Alias of isCailingShield with no setter of its own, so setCailingShield changes both.
     */
    public boolean isCailingShielded() {
        return isCailingShield();
    }

    /** The game entry shows. */
    public boolean isGameOpen() {
        return gameOpen;
    }

    public void setGameOpen(boolean gameOpen) {
        this.gameOpen = gameOpen;
    }

    public boolean isHideCaiLing() {
        return hideCaiLing;
    }

    public void setHideCaiLing(boolean hideCaiLing) {
        this.hideCaiLing = hideCaiLing;
    }

    /**
     * The three square flags (quKu, rank, svip) are separate, and none implies another.
     */
    public boolean isQuKuSquareShield() {
        return quKuSquareShield;
    }

    public void setQuKuSquareShield(boolean quKuSquareShield) {
        this.quKuSquareShield = quKuSquareShield;
    }

    public boolean isRankSquareShield() {
        return rankSquareShield;
    }

    public void setRankSquareShield(boolean rankSquareShield) {
        this.rankSquareShield = rankSquareShield;
    }

    /** Everything that can be shielded is hidden (review builds). */
    public boolean isShielded() {
        return shielded;
    }

    public void setShielded(boolean shielded) {
        this.shielded = shielded;
    }

    /** The live show entry shows. */
    public boolean isShowLiveEnabled() {
        return showLiveEnabled;
    }

    public void setShowLiveEnabled(boolean showLiveEnabled) {
        this.showLiveEnabled = showLiveEnabled;
    }

    public boolean isSquareSvipShield() {
        return squareSvipShield;
    }

    public void setSquareSvipShield(boolean squareSvipShield) {
        this.squareSvipShield = squareSvipShield;
    }

    public String getShowLiveTitle() {
        return showLiveTitle;
    }

    public void setShowLiveTitle(String showLiveTitle) {
        this.showLiveTitle = showLiveTitle;
    }

    public String getShowChannel() {
        return showChannel;
    }

    public void setShowChannel(String showChannel) {
        this.showChannel = showChannel;
    }

    public String getCailingIcon() {
        return cailingIcon;
    }

    public void setCailingIcon(String cailingIcon) {
        this.cailingIcon = cailingIcon;
    }

    public String getCailingName() {
        return cailingName;
    }

    public void setCailingName(String cailingName) {
        this.cailingName = cailingName;
    }

    public String getCailingPic() {
        return cailingPic;
    }

    public void setCailingPic(String cailingPic) {
        this.cailingPic = cailingPic;
    }

    public String getCailingTitle() {
        return cailingTitle;
    }

    public void setCailingTitle(String cailingTitle) {
        this.cailingTitle = cailingTitle;
    }

    public String getCailingUrl() {
        return cailingUrl;
    }

    public void setCailingUrl(String cailingUrl) {
        this.cailingUrl = cailingUrl;
    }
}
