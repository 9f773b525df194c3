package cn.zenrevik.show.ui.chat.bullet;

import android.view.View;

/**
 * A lane of paid bullet messages; the room hides it while the keyboard is up.
 */
public class BulletView {

    private final View root;

    public BulletView(View root) {
        this.root = root;
    }

    public View getView() {
        return root;
    }

    public void setVisiblity(int visibility) {
        root.setVisibility(visibility);
    }
}
