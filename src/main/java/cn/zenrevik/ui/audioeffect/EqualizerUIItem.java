/*
 * Equalizer item with a UI background colour and image, which it writes into the JSON text and
 * copies along with the item's type and names.
 */
package cn.zenrevik.ui.audioeffect;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

public class EqualizerUIItem extends EqualizerItem {
    public int bgColor = 0;
    public String image = null;

    @Override
    protected void createJSONString(StringBuilder sb) {
        if (sb == null) {
            return;
        }
        // A null image is written as the text null inside the quotes.
        sb.append("'bgColor':").append(bgColor).append(", 'image':'").append(image).append("'").append(", ");

        super.createJSONString(sb);
    }

    public void miniCopy(EqualizerUIItem newObject) {
        if (newObject == null) {
            return;
        }
        bgColor = newObject.bgColor;
        image = newObject.image;
        type = newObject.type;
        showName = newObject.showName;
        name = newObject.name;
    }
}
