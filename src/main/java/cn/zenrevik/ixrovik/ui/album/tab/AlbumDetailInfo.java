/*
 * Holds one parsed pay-button response for an album: the button list, the top tips and the mini
 * bar. The presenter's parser fills all three, and its footer success callback reads them.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import java.util.List;

public class AlbumDetailInfo {

    private List<ButtonInfo> buttons;
    private TopTipsInfo topTips;
    private MiniBarInfo miniBar;

    public MiniBarInfo getMiniBar() {
        return miniBar;
    }

    public TopTipsInfo getTopTips() {
        return topTips;
    }

    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    public void setMiniBar(MiniBarInfo miniBar) {
        this.miniBar = miniBar;
    }

    public void setTopTips(TopTipsInfo topTips) {
        this.topTips = topTips;
    }

    public void setButtons(List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }
}
