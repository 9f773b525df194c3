package cn.zenrevik.mod.child.bean;

/**
 * One ability score of the child's profile: the ability (tag) and its score.
 */
public class BabyScore {
    private String tag;
    private int score;

    public BabyScore() {
    }

    public BabyScore(String tag, int score) {
        this.tag = tag;
        this.score = score;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
