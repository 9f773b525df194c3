package app.base.core.stat.exposure.tracker.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import kwlib.app.base.log.expose.list.ListExposureTracker;

/**
 * Exposure counting of the community (square) lists; same rules as {@link ListExposureTracker}:
 * {@link #update(List)} when rows change, {@link #pause()} when the page is hidden.
 */
public class RecyclerExposureTracker extends ListExposureTracker {

    public RecyclerExposureTracker(RecyclerView recyclerView, List<?> data, PsrcInfo source) {
        super(recyclerView, data, source);
    }
}
