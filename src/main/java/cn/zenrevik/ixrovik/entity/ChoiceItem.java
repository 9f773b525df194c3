/*
 * A numbered text choice, where index -1 marks it as invalid.
 */
package cn.zenrevik.ixrovik.entity;

public class ChoiceItem{
    public int index = -1;
    public String text;

    public ChoiceItem(int index, String text) {
        this.index = index;
        this.text = text;
    }

    /**
     * Only the -1 value counts as invalid, so any other index, negatives included, passes.
     */
    public boolean isValid() {
        return index != -1;
    }
}
