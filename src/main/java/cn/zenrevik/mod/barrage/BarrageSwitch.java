package cn.zenrevik.mod.barrage;

/**
 * The barrage on/off switch last fetched from the server, and the target it belongs to.
 */
public class BarrageSwitch {
    private String targetId;
    private boolean enabled;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A null value (no switch in the answer) counts as off. */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled != null && enabled;
    }

    /** This switch was fetched for the given target. */
    public boolean isSample(String targetId) {
        return this.targetId != null && this.targetId.equals(targetId);
    }
}
