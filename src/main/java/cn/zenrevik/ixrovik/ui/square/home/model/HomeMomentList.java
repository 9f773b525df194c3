/*
 * Serializable square item that wraps a list of topic models as one list entry with type code
 * 1002; the setter stores the given list reference and the getter returns that same reference.
 */
package cn.zenrevik.ixrovik.ui.square.home.model;

import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;

import java.io.Serializable;
import java.util.List;

public class HomeMomentList implements Serializable, SquareItem {

    private static final long serialVersionUID = 2227140694792055998L;
    private List<TopicModel> moments;

    public void setMoments(List<TopicModel> moments) {
        this.moments = moments;
    }

    public List<TopicModel> getMoments() {

        return moments;
    }

    @Override
    public int getType() {
        // Type code 1002, distinct from the 1001 returned by HomeSectionList.
        return 1002;
    }
}
