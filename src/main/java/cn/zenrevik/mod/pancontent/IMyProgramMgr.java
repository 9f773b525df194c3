package cn.zenrevik.mod.pancontent;

import java.util.List;

import app.core.mod.manager.UserInfoSource;

/**
 * The radio programs the user keeps ("my programs"), which one plays and how many new episodes
 * each has.
 */
public interface IMyProgramMgr extends UserInfoSource {

    List<ProgramInfo> getMyProgramList();

    boolean addToMyProgram(ProgramInfo info);

    boolean deleteMyProgram(int id);

    boolean isMyProgram(int id);

    /** The kept program of that id, or null. */
    ProgramInfo getProgramInfo(long id);

    /** Whether the "added to my programs" tip should show over the program page. */
    boolean needShowFloatLayer(long id);

    /** Position of the playing program in the list, or -1. */
    int getCurPlayPos();

    void playOrPauseMyProgram(int position);

    void playContinueMyProgram(int id);

    /** The playing content changed: the playing position is told again. */
    void setProgramStateChange();

    void setTimeChangedListener(MyProgramMgrImpl.OnProgramPlayTimeChangedListener listener);

    /** New episodes of a program since the user last looked. */
    int getUpdateMusicNum(int id);

    void updateLatestCheck(int position);

    void updateLatestNum();

    void setNeedShowUpdate(boolean show);
}
