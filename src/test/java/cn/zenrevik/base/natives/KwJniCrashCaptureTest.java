package cn.zenrevik.base.natives;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KwJniCrashCaptureTest {

    /** Without the native library init does nothing instead of calling a missing native method. */
    @Test
    public void initWithoutNativeLibraryDoesNotFail() {
        KwJniCrashCapture.init(RuntimeEnvironment.getApplication(), "cn.zenrevik.ixrovik:service");
        KwJniCrashCapture.init(RuntimeEnvironment.getApplication(), "cn.zenrevik.ixrovik");
    }
}
