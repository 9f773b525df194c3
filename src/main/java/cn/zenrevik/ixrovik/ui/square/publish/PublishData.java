package cn.zenrevik.ixrovik.ui.square.publish;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;

import java.util.List;

/**
 * What a new moment is made of: text, topics, photos and the album it is about. {@link #bean} is
 * the book or chapter being shared when the publish page is opened from a share menu.
 */
public class PublishData {
    public String comment;
    public List<TopicModel> topics;
    public List<PhotoItem> photos;
    public BookBean album;
    public Object bean;
}
