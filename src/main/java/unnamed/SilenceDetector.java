/*
 * Decides when speech has ended in 16-bit little-endian PCM buffers. `detect()` turns the bytes
 * into samples and runs them through a 34-tap FIR filter whose history carries across calls. While
 * the shared background level in `RecorderConfig` is -1, the first 4096 filtered samples only feed
 * its estimate. After that, each 1024-sample frame's mean energy goes to `updateLevel`, which
 * counts loud and quiet frames, fires `onSpeechStart`, and adapts the shared background. `detect`
 * returns true once enough quiet frames follow enough loud ones.
 */
package unnamed;

import speech.recorder.common.RecorderConfig;
import speech.recorder.common.RecorderLog;
import speech.recorder.common.SpeechListener;

/** 
 * Detects silence in the mic input by comparing the energy of each frame
 * of filtered samples against an adaptive background energy level.
 */

public final class SilenceDetector {

  /**
   * Becomes true at the first loud frame and is never reset, so `onSpeechStart` fires at most once
   * per instance.
   */
  private boolean silenced = false;

  /**
   * `silentFrames` resets on every loud frame, so `detect` returns true only after 5 quiet frames
   * in a row.
   */
  private int minSpeechFrames = 4;
  private int maxSilentFrames = 5;
  private int ringSize = 4096;
  private int frameSize = 1024;
  /**
   * A frame counts as speech at 4 times the background or more, e.g. background 1000 needs 4000,
   * and it must also exceed `peakEnergy / 49`.
   */
  private float energyFactor = 4f;
  private float smoothing = 0.2f;
  private int peakDivisor = 49;
  private int filterOrder = 34;

  private int[] ring;
  private int loudFrames;
  private int silentFrames;
  private int ringFill;
  private long peakEnergy;
  private float[] filterCoefficients;
  private int[] filterHistory;

  public SilenceDetector() {
    silenced = false;
    ring = new int[ringSize];
    loudFrames = 0;
    silentFrames = 0;
    ringFill = 0;
    peakEnergy = 0L;

    // FIR filter coefficients
    float[] coeff = {
            0.000934f,  0.0f,       -0.001535f, -0.003664f, 0.0f,
            -0.00541f,  -0.004832f, -0.0f,      0.009348f,
            0.020408f,  0.027199f,  0.022299f,  0.0f,
            -0.04042f,  -0.092967f, -0.145876f, -0.185204f,
            0.798963f,  -0.185204f, -0.145876f, -0.092967f,
            -0.04042f,  0.0f,       -0.022299f, 0.027199f,
            0.020408f,  0.009348f,  0.0f,       -0.004832f,
            -0.00541f,  -0.003664f, -0.001535f, 0.0f,       0.000934f };

    filterCoefficients = coeff;

    // initialize history
    filterHistory = new int[filterOrder - 1];
    for(int i = 0; i < filterOrder - 1; i++) {
      filterHistory[i] = 0;
    }
  }

  private void updateLevel(SpeechListener listener, long avgEnergy) {

    if (avgEnergy >= (energyFactor * RecorderConfig.backgroundEnergy)
            &&
            avgEnergy > (peakEnergy / peakDivisor)) {

      // Energy well above the background level counts as speech
      loudFrames++;
      silentFrames = 0;

      if (!silenced) {

        silenced = true;
        listener.onSpeechStart();

      }

      // Hold the peak
      if (avgEnergy > peakEnergy) {
        peakEnergy = avgEnergy;
      }

    } else {

      // Quiet frames count only once 4 loud frames have occurred in total, since `loudFrames` is
      // never reset. Each quiet frame pulls the background toward itself: with background 1000 and
      // frame energy 500, the new background is 0.2*500 + 0.8*1000 = 900.
      if (loudFrames >= minSpeechFrames)
        silentFrames++;

      // Refines the average 'Background Energy'
      RecorderConfig.backgroundEnergy = (long) (smoothing * (float) avgEnergy + (1.0 - smoothing) * RecorderConfig.backgroundEnergy);

    }

    RecorderLog.log("SilenceDetector", "silenceDetected1", "in=" + loudFrames + "out=" + silentFrames);

  }

  /**
   * Low byte is masked and the high byte is sign-extended, so bytes 0x34, 0x12 give 4660 and 0xFF,
   * 0xFF give -1.
   */
  private static int[] toShorts(byte[] bytes) {
    if(bytes == null || bytes.length == 0) return null;
    int[] shorts = new int[bytes.length / 2];
    for (int i = 0; i < bytes.length; i += 2)
      shorts[i / 2] = (short) ((bytes[i] & 255) | (bytes[i + 1] << 8));
    return shorts;
  }

  /**
   * Each output is the dot product of the 34 coefficients with a 34-sample window. The first
   * window is 33 saved samples plus the first new one. Compound assignment truncates the float sum
   * back to int after every term.
   */
  private int[] filter(int[] inSignal) {

    if(inSignal == null || inSignal.length == 0) return null;

    // build a buffer of history with input signal appended
    int[] inSignalHistory = new int[inSignal.length  + filterOrder - 1];
    // History goes first. After filtering, the last 33 entries of this combined buffer become the
    // new history.
    System.arraycopy(filterHistory, 0, inSignalHistory, 0, filterOrder - 1);
    System.arraycopy(inSignal, 0, inSignalHistory, filterOrder - 1, inSignal.length);

    int[] ret = new int[inSignal.length];

    for (int i = 0; i < inSignal.length; i++) {
      ret[i] = 0;
      for (int j = 0; j < filterOrder; j++) {
        ret[i] += filterCoefficients[j] * inSignalHistory[i + j];
      }
    }

    // store history
    System.arraycopy(inSignalHistory, inSignal.length, filterHistory,0, filterOrder - 1);

    return ret;
  }

  public final boolean detect(byte[] bufs, SpeechListener listener) {

    // At least one whole 16-bit sample is needed.
    if(bufs == null || bufs.length < 2) return false;

    if (RecorderConfig.debug)
      RecorderLog.log("SilenceDetection", "SilenceDetected", "dataSize=" + bufs.length + "bg=" + RecorderConfig.backgroundEnergy);

    int[] samples = toShorts(bufs);

    // Apply the FIR filter
    int[] filteredSamples = filter(samples);

    if(filteredSamples == null || filteredSamples.length == 0) return false;

    // With no background estimate yet, the buffer only fills the ring, and the method returns
    // false without any speech decision.
    if(RecorderConfig.backgroundEnergy == -1L) {
      // First time: fill the ring buffer, then estimate the background energy
      if(ringFill + filteredSamples.length < ringSize) {
        System.arraycopy(filteredSamples, 0, ring, ringFill, filteredSamples.length);
        ringFill += filteredSamples.length;
      } else {
        System.arraycopy(filteredSamples, 0, ring, ringFill, ringSize - ringFill);
        ringFill = ringSize;
      }

      // Background energy from the full ring buffer, skipping the first frame
      if (ringFill == ringSize) {
        long r = 0;
        // Averages the squares of the last 3072 ring samples, skipping the first 1024.
        for(int i = frameSize; i < ring.length; i++)
          r += (long) ring[i] * ring[i];
        RecorderConfig.backgroundEnergy = (r / (ring.length - frameSize));
      }

    } else {

      // Leftover samples after the last whole frame are ignored, e.g. 2500 samples give 2 frames
      // and 452 unused. A buffer shorter than one frame is measured as a single frame.
      int frames = filteredSamples.length / frameSize;

      if (frames == 0) {

        long accu = 0;
        for (int i = 0; i < filteredSamples.length; i++) accu += (long) filteredSamples[i] * filteredSamples[i];
        long avgEnergy = accu / filteredSamples.length;

        RecorderLog.log("SilenceDetector", "silenceDetected", "avgEnergy=" + avgEnergy);

        updateLevel(listener,  avgEnergy);

        if(silentFrames >= maxSilentFrames) return true;

      } else {
        for (int f = 0; f < frames; f++) {

          long accu = 0;

          for (int i = 0; i < frameSize; i++) {
            int a = filteredSamples[f * frameSize + i];
            int b = filteredSamples[f * frameSize + i];
            accu +=  (long) a * b;
          }

          long avgEnergy = accu / frameSize;

          RecorderLog.log("SilenceDetector", "silenceDetected1", "avgEnergy=" + avgEnergy);

          updateLevel(listener, avgEnergy);

          // Returns as soon as 5 quiet frames are reached, leaving the rest of this buffer
          // unmeasured.
          if(silentFrames >= maxSilentFrames) return true;

        }
      }

    }

    return false;

  }
}
