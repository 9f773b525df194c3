/*
 * Holds the user's kept programs and the index of the one marked as playing, with ids unique in
 * the list. Reads and writes of that state are synchronized on this object. Play-control calls and
 * listener callbacks are made outside the lock. The position is reported to the listener after
 * each play change. Per-program update counts and the one-time tip flag are read from and written
 * to ConfigStore under "my_program".
 */
package cn.zenrevik.mod.pancontent;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;

/**
 * Keeps the user's programs in memory, in the order they were added, and which of them plays.
 */
public class MyProgramMgrImpl implements IMyProgramMgr {

    /** Told when the playing position of the program list changes. */
    public interface OnProgramPlayTimeChangedListener {
        void OnProgramPlayTimeChanged(int position);
    }

    private final List<ProgramInfo> programs = new ArrayList<ProgramInfo>();
    /**
     * -1 means no program is marked as playing.
     */
    private int curPlayPos = -1;
    private boolean needShowUpdate = true;
    private OnProgramPlayTimeChangedListener listener;

    @Override
    public void init() {
    }

    @Override
    public synchronized void release() {
        listener = null;
    }

    @Override
    public synchronized List<ProgramInfo> getMyProgramList() {
        // Callers get a copy, so they can iterate it while other threads add or delete programs.
        return new ArrayList<ProgramInfo>(programs);
    }

    @Override
    public synchronized boolean addToMyProgram(ProgramInfo info) {
        // Ids are kept unique: a second program with a kept id is refused.
        if (info == null || indexOf(info.getId()) >= 0) {
            return false;
        }
        programs.add(info);
        return true;
    }

    @Override
    public synchronized boolean deleteMyProgram(int id) {
        int pos = indexOf(id);
        if (pos < 0) {
            return false;
        }
        programs.remove(pos);
        // The playing index follows the list: if position 3 plays and position 1 is deleted it
        // becomes 2, and deleting position 3 itself clears it to -1.
        if (curPlayPos == pos) {
            curPlayPos = -1;
        } else if (curPlayPos > pos) {
            curPlayPos--;
        }
        return true;
    }

    @Override
    public synchronized boolean isMyProgram(int id) {
        return indexOf(id) >= 0;
    }

    @Override
    public synchronized ProgramInfo getProgramInfo(long id) {
        int pos = indexOf(id);
        return pos < 0 ? null : programs.get(pos);
    }

    @Override
    public boolean needShowFloatLayer(long id) {
        // The flag is per program id and is set on the first call, so only the first call for an
        // id returns true.
        String key = "float_layer_" + id;
        if (ConfigStore.getBoolean("my_program", key, false)) {
            return false;
        }
        ConfigStore.setBoolean("my_program", key, true, false);
        return true;
    }

    @Override
    public synchronized int getCurPlayPos() {
        return curPlayPos;
    }

    @Override
    public void playOrPauseMyProgram(int position) {
        boolean same;
        synchronized (this) {
            if (position < 0 || position >= programs.size()) {
                return;
            }
            // Choosing the position already marked pauses it, and any other position continues
            // play. The play control is called after the lock is released.
            same = position == curPlayPos;
            curPlayPos = position;
        }
        if (same) {
            UserManager.getPlayControl().pause("my_program");
        } else {
            UserManager.getPlayControl().continuePlay();
        }
        tellPosition();
    }

    @Override
    public void playContinueMyProgram(int id) {
        synchronized (this) {
            int pos = indexOf(id);
            if (pos < 0) {
                return;
            }
            curPlayPos = pos;
        }
        UserManager.getPlayControl().continuePlay();
        tellPosition();
    }

    @Override
    public void setProgramStateChange() {
        tellPosition();
    }

    @Override
    public synchronized void setTimeChangedListener(OnProgramPlayTimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized int getUpdateMusicNum(int id) {
        // Gives 0 when update display is off or the id is not kept, and otherwise the stored
        // count, defaulting to 0.
        return needShowUpdate && indexOf(id) >= 0 ? ConfigStore.getInt("my_program", "update_" + id, 0) : 0;
    }

    @Override
    public synchronized void updateLatestCheck(int position) {
        if (position >= 0 && position < programs.size()) {
            // Clears the stored count of the program at that position, and does nothing for a
            // position out of range.
            ConfigStore.setInt("my_program", "update_" + programs.get(position).getId(), 0, false);
        }
    }

    @Override
    public synchronized void updateLatestNum() {
        for (ProgramInfo info : programs) {
            ConfigStore.setInt("my_program", "update_" + info.getId(), 0, false);
        }
    }

    @Override
    public synchronized void setNeedShowUpdate(boolean show) {
        needShowUpdate = show;
    }

    /**
     * Linear search by id, and callers with int ids are widened to long. It must be called while
     * holding the lock.
     */
    private int indexOf(long id) {
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void tellPosition() {
        OnProgramPlayTimeChangedListener l;
        int pos;
        // The listener and position are copied under the lock and the callback runs outside it, so
        // the listener may call back into this manager.
        synchronized (this) {
            l = listener;
            pos = curPlayPos;
        }
        if (l != null) {
            l.OnProgramPlayTimeChanged(pos);
        }
    }
}
