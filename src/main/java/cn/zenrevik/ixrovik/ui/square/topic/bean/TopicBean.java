package cn.zenrevik.ixrovik.ui.square.topic.bean;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;

import java.io.Serializable;
import java.util.List;

/**
 * The topic vote of a chapter: shown on the play page when playback reaches {@link #position}
 * (seconds), or after the share of kind {@link #type}.
 */
public class TopicBean implements Serializable {
    public String id;
    public String name;
    public int type;
    /** Second of the chapter at which the vote pops up. */
    public int position;
    public int participantCount;
    /** End date as shown to the user. */
    public String endDate;
    public MomentComment vote;
    /** Avatars of some of the voters. */
    public List<String> userHeads;
    /** Where the vote was opened from, for statistics. */
    public PsrcInfo psrc;
}
