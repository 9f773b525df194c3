package app.core.mod.observer;

/**
 * Cloud sync of the user's lists; empty callbacks.
 */
public class CloudObserver implements ICloudObserver {

    @Override
    public void ICloudObserver_start() {
    }

    @Override
    public void ICloudObserver_end(boolean success) {
    }
}
