package cn.zenrevik.base.fragment;

import android.os.Bundle;

/**
 * How FragmentNavigator shows one fragment: its tag, enter animation, launch mode and arguments.
 * Built through FragmentOptionsBuilder (or its short name Builder).
 */
public class FragmentOptions {

    /** Every show stacks a new page. */
    public static final int LAUNCH_STANDARD = 1;
    /** Nothing is shown when a page with the same tag is already on top. */
    public static final int LAUNCH_SINGLE_TOP = 2;
    /** Pages with the same tag, and everything above them, are closed before the new one shows. */
    public static final int LAUNCH_SINGLE_TASK = 3;

    String tag;
    int enterAnim;
    int launchMode = LAUNCH_STANDARD;
    boolean checkLogin = true;
    boolean addToBackStack = true;
    Bundle arguments;

    protected FragmentOptions() {
    }

    public String getTag() {
        return tag;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getLaunchMode() {
        return launchMode;
    }

    public boolean isCheckLogin() {
        return checkLogin;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Builder of FragmentOptions. Several setters are the same option under other names
     * (setEnterAnimation/setAnimation for setEnterAnim, tag for setTag, setMode/setAnimType/
     * setTransition for setLaunchMode).
     */
    public static class FragmentOptionsBuilder {
        protected final FragmentOptions options;

        public FragmentOptionsBuilder() {
            this(new FragmentOptions());
        }

        protected FragmentOptionsBuilder(FragmentOptions options) {
            this.options = options;
        }

        public FragmentOptionsBuilder setTag(String tag) {
            options.tag = tag;
            return this;
        }

        public FragmentOptionsBuilder tag(String tag) {
            return setTag(tag);
        }

        public FragmentOptionsBuilder setEnterAnim(int anim) {
            options.enterAnim = anim;
            return this;
        }

        public FragmentOptionsBuilder setEnterAnimation(int anim) {
            return setEnterAnim(anim);
        }

        public FragmentOptionsBuilder setAnimation(int anim) {
            return setEnterAnim(anim);
        }

        public FragmentOptionsBuilder setLaunchMode(int mode) {
            options.launchMode = mode;
            return this;
        }

        public FragmentOptionsBuilder setMode(int mode) {
            return setLaunchMode(mode);
        }

        public FragmentOptionsBuilder setAnimType(int mode) {
            return setLaunchMode(mode);
        }

        public FragmentOptionsBuilder setTransition(int mode) {
            return setLaunchMode(mode);
        }

        public FragmentOptionsBuilder setCheckLogin(boolean checkLogin) {
            options.checkLogin = checkLogin;
            return this;
        }

        public FragmentOptionsBuilder addToBackStack(boolean add) {
            options.addToBackStack = add;
            return this;
        }

        public FragmentOptionsBuilder setArguments(Bundle arguments) {
            options.arguments = arguments;
            return this;
        }

        public FragmentOptions build() {
            return options;
        }
    }

    /**
     * Short name of FragmentOptionsBuilder.
     */
    public static class Builder extends FragmentOptionsBuilder {
        public Builder() {
            super();
        }
    }
}
