package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import speech.recorder.common.RecorderConfig;
import speech.recorder.common.SpeechListener;

/**
 * The reading recorder's end-of-speech detection (the microphone itself is a device): the background level is
 * learnt first, speech starts on loud frames, and only silence after enough speech ends the take.
 */
@RunWith(RobolectricTestRunner.class)
public class SilenceDetectorTest {

    private int speechStarts;
    private final SpeechListener listener = () -> speechStarts++;

    /** frames of 1024 16-bit little-endian samples: a 1 kHz tone of amplitude (16 kHz rate) over a little noise. */
    private static byte[] pcm(int frames, int amplitude) {
        byte[] out = new byte[frames * 1024 * 2];
        java.util.Random noise = new java.util.Random(7);
        for (int i = 0; i < frames * 1024; i++) {
            int v = (int) (amplitude * Math.sin(2 * Math.PI * i / 16)) + noise.nextInt(41) - 20;
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        return out;
    }

    @Test
    public void silenceEndsTheTakeOnlyAfterSpeech() {
        SilenceDetector detector = new SilenceDetector();
        RecorderConfig.backgroundEnergy = -1L;
        assertFalse(detector.detect(pcm(4, 0), listener));
        assertTrue(RecorderConfig.backgroundEnergy >= 0);

        assertFalse("leading silence goes on", detector.detect(pcm(10, 0), listener));
        assertEquals(0, speechStarts);
        assertFalse(detector.detect(pcm(4, 8000), listener));
        assertEquals(1, speechStarts);
        // five quiet frames after speech end it (the first may still ring from the filter)
        assertFalse(detector.detect(pcm(3, 0), listener));
        assertTrue(detector.detect(pcm(3, 0), listener));
        assertEquals(1, speechStarts);
    }

    @Test
    public void shortSpeechDoesNotEndTheTake() {
        SilenceDetector detector = new SilenceDetector();
        RecorderConfig.backgroundEnergy = -1L;
        detector.detect(pcm(4, 0), listener);
        assertFalse(detector.detect(pcm(2, 8000), listener));
        assertFalse(detector.detect(pcm(10, 0), listener));
        assertFalse(detector.detect(new byte[1], listener));
    }

    @Test
    public void aBufferShorterThanTheFilterIsScored() {
        SilenceDetector detector = new SilenceDetector();
        RecorderConfig.backgroundEnergy = -1L;
        detector.detect(pcm(4, 0), listener);
        assertFalse(detector.detect(new byte[40], listener));
    }
}
