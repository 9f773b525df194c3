// Stand-in for DanmakuFlameMaster's ViewCacheStuffer (master.flame.danmaku.danmaku.model.android.ViewCacheStuffer); no registry serves the library.
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import danmaku.engine.core.base.model.Danmaku;

/**
 * Draws each danmaku through an Android view made by a view holder.
 */
public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {

    /** Holds the view of one danmaku. */
    public abstract static class ViewHolder {

        protected final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public int getMeasureWidth() {
            return itemView.getMeasuredWidth();
        }

        public int getMeasureHeight() {
            return itemView.getMeasuredHeight();
        }

        public void layout(int l, int t, int r, int b) {
            itemView.layout(l, t, r, b);
        }
    }

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, Danmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    /** Measures the view of the danmaku, bound with the paint, to its natural size. */
    @Override
    public void measure(Danmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        VH holder = onCreateViewHolder(0);
        onBindViewHolder(0, holder, danmaku, null, paint);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.measure(spec, spec);
        holder.layout(0, 0, holder.getMeasureWidth(), holder.getMeasureHeight());
    }
}
