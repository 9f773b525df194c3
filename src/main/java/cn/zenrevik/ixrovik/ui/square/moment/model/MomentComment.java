package cn.zenrevik.ixrovik.ui.square.moment.model;

import java.io.Serializable;
import java.util.List;

/**
 * The vote attached to a moment or a topic: its options, the total number of votes, the end
 * date, and the option the user voted for (0 when the user has not voted).
 */
public class MomentComment implements Serializable {
    private int id;
    private String title;
    private long endDate;
    private int total;
    private int selected;
    private int end;
    private List<VoteOption> options;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** End date of the vote (time in ms). */
    public long getTime() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getTotalCount() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getVoteCount() {
        return getTotalCount();
    }

    public void setVoteCount(int count) {
        setTotal(count);
    }

    public int getPlayCount() {
        return getTotalCount();
    }

    /** Id of the option the user voted for, 0 when none. */
    public int getVotedOptionId() {
        return selected;
    }

    public void setSelected(int optionId) {
        this.selected = optionId;
    }

    /** Records the user's vote by option id. */
    public void setVotedIndex(int optionId) {
        setSelected(optionId);
    }

    public boolean isVoted() {
        return selected > 0;
    }

    /** The option the user voted for, or null. */
    public VoteOption getVotedOption() {
        if (options == null || selected <= 0) {
            return null;
        }
        for (VoteOption option : options) {
            if (option.getId() == selected) {
                return option;
            }
        }
        return null;
    }

    /** 1 marks an ended vote. */
    public void setEnd(int end) {
        this.end = end;
    }

    public boolean isEnded() {
        return end == 1;
    }

    /** A vote without options is not shown. */
    public boolean isHidden() {
        return options == null || options.isEmpty();
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    public void setOptions(List<VoteOption> options) {
        this.options = options;
    }

    /**
     * One choice of a vote and the votes it got.
     */
    public static class VoteOption implements Serializable {
        private int id;
        private String optName;
        private int voteNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return optName;
        }

        public void setOptName(String optName) {
            this.optName = optName;
        }

        public int getCount() {
            return voteNum;
        }

        public void setCount(int count) {
            this.voteNum = count;
        }

        public void setVoteNum(int voteNum) {
            setCount(voteNum);
        }
    }
}
