/*
 * Subclass of FragmentOptions whose builder fills a FragmentNavigatorOptions and narrows the
 * return types of setTag, setEnterAnim and build.
 */
package cn.zenrevik.base.fragment;

/**
 * FragmentOptions built by the older navigator builder; FragmentNavigator takes both alike.
 */
public class FragmentNavigatorOptions extends FragmentOptions {

    protected FragmentNavigatorOptions() {
    }

    public static class FragmentOptionsBuilder extends FragmentOptions.FragmentOptionsBuilder {
        public FragmentOptionsBuilder() {
            super(new FragmentNavigatorOptions());
        }

        /**
         * The narrowed overrides keep a chain typed as this builder, while inherited setters such
         * as setLaunchMode return the parent builder type.
         */
        @Override
        public FragmentOptionsBuilder setEnterAnim(int anim) {
            super.setEnterAnim(anim);
            return this;
        }

        @Override
        public FragmentOptionsBuilder setTag(String tag) {
            super.setTag(tag);
            return this;
        }

        @Override
        public FragmentNavigatorOptions build() {
            // The cast holds because this builder's constructor supplied a
            // FragmentNavigatorOptions instance.
            return (FragmentNavigatorOptions) options;
        }
    }
}
