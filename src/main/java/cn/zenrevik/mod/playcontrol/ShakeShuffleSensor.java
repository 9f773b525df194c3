/*
 * Turns accelerometer readings into "next song" commands. One process-wide instance registers
 * itself with the SensorManager in start and unregisters in stop. onSensorChanged measures the
 * acceleration magnitude minus gravity and, at most once per interval, asks the current
 * IPlayControl to play the next song. start, stop and isStarted are synchronized on the instance,
 * while lastShakeTime is only touched from sensor callbacks.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.core.mod.manager.UserManager;
import cn.zenrevik.player.App;

/**
 * "Shake to change song": while started, a shake of the phone plays the next song.
 */
public final class ShakeShuffleSensor implements SensorEventListener {
    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    /** One shake changes one song. */
    private static final long MIN_INTERVAL_MS = 1500;

    private static final ShakeShuffleSensor INSTANCE = new ShakeShuffleSensor();

    private SensorManager sensorManager;
    private boolean started;
    private long lastShakeTime;

    private ShakeShuffleSensor() {
    }

    public static ShakeShuffleSensor getInstance() {
        return INSTANCE;
    }

    /**
     * A second start returns at once. started stays false when there is no sensor manager, no
     * accelerometer, or registration fails, so a later start tries again.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        sensorManager = (SensorManager) App.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public synchronized void stop() {
        if (started && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Reset even when nothing was registered, so the state always reads stopped afterwards.
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude of the acceleration vector less standard gravity. E.g. at rest (0, 0, 9.81)
        // gives about 0, while (15, 10, 9.81) gives about 20.52 − 9.81 ≈ 10.7, still under the
        // threshold of 12.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so changes to the wall clock don't shorten or lengthen the
        // interval between shakes.
        if (force > SHAKE_THRESHOLD && now - lastShakeTime > MIN_INTERVAL_MS) {
            lastShakeTime = now;
            // With no control registered, the shake still updates the timestamp but nothing plays.
            IPlayControl control = UserManager.getPlayControl();
            if (control != null) {
                control.playNext();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
