/*
 * Maps the bind the app makes to a HapService binder defined in the test, starts the program, then
 * delivers the bind broadcast naming that service. This makes the car control bind and register
 * with it. The binder keeps the callback the app passes when it registers. The test uses that
 * callback to play the car's part: it asks for a radio list and a song picture, then polls the
 * control's last stations and last picture until both are set. The local server answers the app's
 * requests.
 */
package cn.zenrevik.mod.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.player.ProgramStartTest;
import hap.sdk.aidl.HapAppCallback;
import hap.sdk.aidl.HapService;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class CarPlayControlImplTest {

    /**
     * The service class name carried in the bind broadcast. It also forms the component that the
     * shadow application maps to the test binder.
     */
    private static final String CAR_SERVICE = "com.airbiquity.hap.HapBrandFcac";

    private HapAppCallback car;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        CarPlayControlImpl.getInstance().unBindService(RuntimeEnvironment.getApplication());
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** A car bound through the bind broadcast asks for a radio list and a song's picture and gets both. */
    @Test
    public void boundCarGetsRadioStationsAndSongPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName carService = new ComponentName("com.airbiquity.hap", CAR_SERVICE);
        // This mapping is set up before the broadcast, so the bind the receiver triggers finds
        // this binder for an intent carrying this component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(carService),
                carService, new HapService.Stub() {
                    @Override
                    public int registerSource(String name, String version, String extra, HapAppCallback callback) {
                        car = callback;
                        return 1;
                    }
                });
        ProgramStartTest.startProgram();
        new HapBindReceiver().onReceive(app, new Intent(HapBindReceiver.ACTION).putExtra("service_name", CAR_SERVICE));
        // Runs the posted bind and service connection work, after which the registration has
        // stored the app's callback.
        ShadowLooper.idleMainLooper();
        assertNotNull("the app registered with the car", car);
        assertTrue(CarPlayControlImpl.getInstance().isServiceRun());

        car.requestRadioList(301, "5", 0, 30, 1);   // the "Moods" radios
        car.requestSongPic(5001, "Morning on the Canal", "Lin Qingyu", "River Towns", 2);
        boolean both = Wait.until(() -> CarPlayControlImpl.getInstance().getLastStations() != null
                && CarPlayControlImpl.getInstance().getLastSongPic() != null);
        assertTrue("stations " + CarPlayControlImpl.getInstance().getLastStations() + ", pic "
                + CarPlayControlImpl.getInstance().getLastSongPic(), both);
        RootInfo stations = CarPlayControlImpl.getInstance().getLastStations();
        assertTrue(stations.getContent(), stations.getContent().contains("Rainy Day Radio"));
        assertTrue(CarPlayControlImpl.getInstance().getLastSongPic().length() > 0);
    }
}
