package cn.zenrevik.base.bean.online;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed online page: its sections in display order, plus the server's status code, message
 * and total count for JSON pages.
 */
public class OnlineRootInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Code of a page that was parsed from markup without a status. */
    public static final int CODE_NONE = 0;
    public static final int CODE_OK = 200;

    private final List<BaseOnlineSection> sections = new ArrayList<BaseOnlineSection>();
    private int code = CODE_NONE;
    private String message;
    private int total;
    private OnlineCreateIcon createIcon;

    public void addSection(BaseOnlineSection section) {
        if (section != null) {
            sections.add(section);
        }
    }

    /** Replaces the section at the position, or appends it when the position is past the end. */
    public void setSection(int index, BaseOnlineSection section) {
        if (section == null) {
            return;
        }
        if (index >= 0 && index < sections.size()) {
            sections.set(index, section);
        } else {
            sections.add(section);
        }
    }

    public void replaceSection(int index, BaseOnlineSection section) {
        setSection(index, section);
    }

    /** Replaces all sections. */
    public void setSections(List<BaseOnlineSection> list) {
        sections.clear();
        if (list != null) {
            for (BaseOnlineSection section : list) {
                addSection(section);
            }
        }
    }

    /** The live section list. */
    public List<BaseOnlineSection> getSections() {
        return sections;
    }

    public List<BaseOnlineSection> getSectionList() {
        return getSections();
    }

    public List<BaseOnlineSection> getOnlineSections() {
        return getSections();
    }

    /** The first section, or null. */
    public BaseOnlineSection getFirstSection() {
        return sections.isEmpty() ? null : sections.get(0);
    }

    public BaseOnlineSection getSection() {
        return getFirstSection();
    }

    /** The section the page's data is in: the first one. */
    public BaseOnlineSection getData() {
        return getFirstSection();
    }

    /** The section that describes the page as a whole: the first one. */
    public BaseOnlineSection getRootInfo() {
        return getFirstSection();
    }

    public BaseOnlineSection getRootSection() {
        return getRootInfo();
    }

    public BaseOnlineSection getLastSection() {
        return sections.isEmpty() ? null : sections.get(sections.size() - 1);
    }

    public boolean isEmpty() {
        return sections.isEmpty();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatus() {
        return getCode();
    }

    /** The server answered 200. */
    public boolean isValid() {
        return code == CODE_OK;
    }

    /** The server answered 200, or the page came without a status (markup pages). */
    public boolean isSuccess() {
        return code == CODE_OK || code == CODE_NONE;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public OnlineCreateIcon getCreateIcon() {
        return createIcon;
    }

    public void addCreateIcon(OnlineCreateIcon icon) {
        this.createIcon = icon;
    }
}
