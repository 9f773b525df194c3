package cn.zenrevik.ui.widget.indicator.ui.extsimple;

import android.content.Context;

import cn.zenrevik.ui.widget.indicator.ui.simple.SimpleContainer;

/**
 * Tab strip of the personal centre pages (moments, works, follows and fans): fixed-width bold
 * tabs.
 */
public class PersonalCenterContainer extends SimpleContainer {

    public PersonalCenterContainer(Context context) {
        super(context);
        setTabMode(MODE_FIXED);
        setTextSize(15);
        setSelectedTextSize(16);
    }
}
