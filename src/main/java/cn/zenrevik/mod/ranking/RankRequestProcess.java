package cn.zenrevik.mod.ranking;

/** A ranking request under way: whether it ended, and stopping it (a stopped one reports nothing). */
public interface RankRequestProcess {

    boolean isFinished();

    void stop();
}
