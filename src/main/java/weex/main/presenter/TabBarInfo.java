package weex.main.presenter;

import java.io.Serializable;

/**
 * What one tab of the main tab bar shows: its title, its icons and whether it has a red dot.
 */
public class TabBarInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String iconUrl;
    private String selectedIconUrl;
    private boolean showRedDot;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }
}
