/*
 * Carries a tab's numeric id and name in public fields, plus intro, list text, tab type and three
 * name/artist pairs in private ones. The id and name accessors override the base item's, so they
 * read and write these fields. The intro and list text setters also push their text into the base
 * description, so whichever of the two is called last decides it.
 */
package cn.zenrevik.base.bean.quku;

/**
 * A tab: one child billboard of a chart page, or one page of a tabbed screen. The id and name
 * are public fields so tab screens can fill them directly.
 */
public class TabInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;

    private String intro;
    private String listDescript;
    private String tabType;
    private String name1;
    private String name2;
    private String name3;
    private String artist1;
    private String artist2;
    private String artist3;

    public TabInfo() {
        super(TYPE_TAB);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /** Non-numeric text leaves the id unchanged. */
    @Override
    public void setId(String id) {
        // A null string leaves the id as it was.
        if (id == null) {
            return;
        }
        // The text is trimmed before parsing, so " 42 " sets 42. Text that is not a long,
        // including digits beyond the long range, throws NumberFormatException and leaves the
        // previous id in place.
        try {
            this.id = Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            // keep the old id
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    /** The intro is also the tab's description. */
    public void setIntro(String intro) {
        this.intro = intro;
        setDescription(intro);
    }

    public String getListDescript() {
        return listDescript;
    }

    public void setListDescript(String listDescript) {
        this.listDescript = listDescript;
        setDescription(listDescript);
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * A "type" value is stored in tabType, so setType and setTabType write the same field.
     */
    public void setType(String type) {
        setTabType(type);
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getArtist1() {
        return artist1;
    }

    public void setArtist1(String artist1) {
        this.artist1 = artist1;
    }

    public String getArtist2() {
        return artist2;
    }

    public void setArtist2(String artist2) {
        this.artist2 = artist2;
    }

    public String getArtist3() {
        return artist3;
    }

    public void setArtist3(String artist3) {
        this.artist3 = artist3;
    }
}
