package cn.zenrevik.sing.ui.fragment.gallery.upload;

/**
 * A form field of an upload: its name and text value.
 */
public class NameValue {

    private final String name;
    private final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
