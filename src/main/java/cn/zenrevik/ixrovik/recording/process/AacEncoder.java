/*
 * Encodes mono 16-bit PCM pushed in through writeData into AAC with an Android MediaCodec encoder,
 * and appends each encoded frame to a file under the given directory behind a 7-byte ADTS header.
 * start opens the file, installs the output callback that writes frames, configures the codec and
 * calls startEncoding. Encoding then runs either on the caller's thread (sync mode) or on a
 * dedicated thread fed from a blocking queue, and both paths go through encodeData. Stopping sets
 * stopRequested and pushes an empty chunk so the codec gets an end-of-stream flag. finish, fail
 * and release close the file and report through ResultCallback via ObserverCenter.
 */
package cn.zenrevik.ixrovik.recording.process;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.recording.RecognizerGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 将音频数据编码为aac并写入文件
 * 支持同步和异步两种编码方式
 */
public class AacEncoder implements RecognizerGroup.RecognizerSource {

    private static final String TAG = "AACEncoderProcess";
    /**
     * Public static switch that gates only part of the debug logging; several log calls in
     * encodeData run regardless of it.
     */
    public static boolean debugEnabled = true;

    private static final String MIME_TYPE = "audio/mp4a-latm";

    /**
     * Fixed capture format used by start, which passes these values with a bit depth of 16 to
     * configureCodec.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int DEFAULT_CHANNELS = 1;
    private static final int DEFAULT_CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO;

    private MediaCodec codec;
    private MediaFormat format;
    private MediaCodecInfo codecInfo;
    private MediaCodec.BufferInfo bufferInfo;

    private long startTimeUs;
    /**
     * These flags are shared between the caller and the encode thread, hence volatile. running
     * gates the encode loop and is cleared when the codec reports end of stream. stopRequested
     * makes the next queued input carry end-of-stream and suppresses callbacks. encoding is true
     * while encodeData is mid-call, so a sync stop does not re-enter it.
     */
    private volatile boolean running = false;
    private volatile boolean stopRequested = false;
    private volatile boolean encoding = false;
    /**
     * Wait of 10,000 µs (10 ms) for each dequeueInputBuffer and for the first dequeueOutputBuffer
     * of a pass; later drains in the inner loop wait only 5 µs.
     */
    private final int TIMEOUT_US = 10000;
    private Thread encodeThread;
    /**
     * Chooses whether writeData encodes on the caller thread or queues for encodeThread;
     * startEncoding and stopEncoding also branch on it.
     */
    private boolean syncMode = false;

    /**
     * Created by configureCodec and needed by enqueueData; it carries PCM chunks from writeData to
     * the encode thread, and an empty array placed in it by stopEncoding acts as the end marker.
     */
    private LinkedBlockingQueue<byte[]> inputQueue;

    private String outputDir;
    private String fileName;

    private OutputCallback outputCallback;
    private ResultCallback resultCallback;
    private File outputFile;
    /**
     * Opened by start and written only from the onBuffer callback; once closeChannel nulls it,
     * onBuffer drops further frames.
     */
    private FileChannel outputChannel;
    private static final String DEFAULT_FILE_NAME = "record.aac";

    @Nullable
    private RecognizerGroup downstream;

    private void setOutputCallback(OutputCallback callback) {
        outputCallback = callback;
    }

    /**
     * A non-empty name gets an .aac suffix, e.g. "take1" becomes "take1.aac"; an empty or null
     * name falls back to record.aac.
     */
    public AacEncoder(String dir, String name) {
        outputDir = dir;
        if (TextUtils.isEmpty(name)) {
            fileName = DEFAULT_FILE_NAME;
        } else {
            fileName = name + ".aac";
        }
    }

    /**
     * On IOException the exception is swallowed and the field is left non-null.
     */
    private void closeChannel() {
        if (outputChannel != null) {
            try {
                outputChannel.close();
                outputChannel = null;
            } catch (IOException e) {

            }
        }
    }

    /**
     * 编码aac并回调方法
     * 注意这里是同步方法
     */
    private void encodeData(byte[] buff) {
        // Feeds one PCM chunk to the codec, splitting it across as many input buffers as needed,
        // and after each attempt drains every ready output buffer into outputCallback. The loop
        // ends once the last piece, or the bare end-of-stream marker, has been queued. If
        // dequeueInputBuffer times out, the pass only drains output and retries the same data.
        encoding = true;

        boolean inputDone = false;
        do {
            ByteBuffer[] encoderInputBuffers = codec.getInputBuffers();
            //将待编码的内容压入到inputbuffer
            int inputBufferIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inputBufferIndex >= 0) {
                if (debugEnabled) {
                    AppLogger.logToDebugFile(TAG, "== =lgd= Audio===inputBufferIndex: " + inputBufferIndex);
                }
                if (buff != null) {
                    ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    int limit = inputBuffer.limit();

                    //超出inputBuffer容量的数据留到下一轮写入
                    byte[] target;
                    byte[] remaining;
                    // Example: a 5000-byte chunk against a 4096-byte buffer queues 4096 bytes now
                    // and keeps the other 904 in remaining; the next pass fits and sets inputDone.
                    // An empty array also takes the else branch and queues zero bytes.
                    if (buff.length > limit) {
                        target = new byte[limit];
                        System.arraycopy(buff, 0, target, 0, limit);
                        remaining = new byte[buff.length - limit];
                        System.arraycopy(buff, limit, remaining, 0, remaining.length);
                    } else {
                        inputDone = true;
                        target = buff;
                        remaining = null;
                    }
                    inputBuffer.put(target);
                    // Microseconds since startEncoding, e.g. a chunk queued 1.5 s after start gets
                    // 1,500,000.
                    long presentationTimeUs = (new Date().getTime() * 1000) - startTimeUs;
                    // With a stop requested, the chunk being queued carries the end-of-stream
                    // flag; for the empty chunk from stopEncoding this is a zero-length final
                    // buffer.
                    if (stopRequested) {
                        //如果stop请求了，那么发送终止指令
                        AppLogger.logToDebugFile(TAG, "========send Audio Encoder BUFFER_FLAG_END_OF_STREAM====");
                        codec.queueInputBuffer(inputBufferIndex, 0, target.length,
                                presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        codec.queueInputBuffer(inputBufferIndex, 0, target.length,
                                presentationTimeUs, 0);
                    }
                    // Carries the unsent tail into the next pass; it is null only once inputDone
                    // is set, so the loop then ends.
                    buff = remaining;

                } else if (stopRequested) {
                    //发送结尾，不会写入数据
                    AppLogger.logToDebugFile(TAG, "========send Audio Encoder BUFFER_FLAG_END_OF_STREAM====仅仅是结尾，不会写入数据");
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                }
            }

            //读取编码数据，编码成功促使调用回调
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            AppLogger.logToDebugFile(TAG, "= =lgd= Audio======outputBufferIndex: " + encoderStatus);

            // Nothing is needed here because the output buffer array is fetched fresh before each
            // drain.
            if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // 输出缓冲区变化，忽略
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                AppLogger.logToDebugFile(TAG, "= =lgd= ==Audio===INFO_OUTPUT_FORMAT_CHANGED===");
                MediaFormat newFormat = codec.getOutputFormat();

                // The new format goes on as track 1 unless a stop is pending; the callback
                // installed by start ignores it.
                if (outputCallback != null && !stopRequested) {
                    AppLogger.logToDebugFile(TAG, "== =lgd= ==添加音轨 INFO_OUTPUT_FORMAT_CHANGED " + newFormat.toString());
                    outputCallback.onFormatChanged(1, newFormat);
                }
            } else if (encoderStatus < 0) {
                // let's ignore it
            } else {
				// Drains in a loop until dequeueOutputBuffer returns a negative status, so one
				// input pass can flush several encoded frames.
				ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
				while(encoderStatus >= 0){
                    AppLogger.logToDebugFile(TAG, "== =lgd= Audio====outputBufferIndex读取输出流 outputBufferIndex >=0 : " + encoderStatus);
					ByteBuffer outputBuffer = encoderOutputBuffers[encoderStatus];
					if (outputBuffer == null) {
					    AppLogger.logToDebugFile(TAG, "== =lgd= Audio====outputBufferIndex读取输出流 encoderOutputBuffer was null");
					    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
					}
					//跳过编码器配置数据
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					    AppLogger.logToDebugFile(TAG, "== =lgd= Audio====drain:BUFFER_FLAG_CODEC_CONFIG===");
					    // Zeroing the size keeps config data out of the file, since only nonzero
					    // sizes reach onBuffer.
					    bufferInfo.size = 0;
					}
                    //如果并没有得到配置参数，直接写入数据
					if (bufferInfo.size != 0 && outputCallback != null && !stopRequested) {
                        outputCallback.onBuffer(1, outputBuffer, bufferInfo);
					}
                    // Released after the callback, so onBuffer must be done with outputBuffer by
                    // this point.
                    codec.releaseOutputBuffer(encoderStatus, false);
                    //流已经结束，停止编码
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        AppLogger.logToDebugFile(TAG, "== =lgd= Audio====outputBufferIndex读取输出流 MediaCodec.BUFFER_FLAG_END_OF_STREAM  ===4");
                        AppLogger.logMessage(TAG, "= =lgd= =Recv Audio Encoder===BUFFER_FLAG_END_OF_STREAM=====");
                        // Clearing running and interrupting encodeThread ends the encode loop,
                        // whose exit path stops and releases the codec; the return skips the rest
                        // of this call.
                        running = false;
                        if (encodeThread != null) {
                            //直接停掉线程
                            encodeThread.interrupt();
                        }
                        return;
                    }
                    // Further drains wait only 5 µs, so the loop leaves quickly once no output is
                    // ready.
                    encoderStatus = codec.dequeueOutputBuffer(bufferInfo
                            , 5);
                    AppLogger.logToDebugFile(TAG, "== =lgd= Audio====outputBufferIndex读取输出流 aBufferInfo.flags  ===" + bufferInfo.flags);
				}
            }
        } while (!inputDone);
        encoding = false;
    }

    /**
     * Fills the 7-byte header placed before each frame; profile, freqIdx and chanCfg are fixed
     * constants, not read from format. length is the total frame length including the header,
     * split over bytes 3 to 5. Example with length 207: byte 4 = 207 >> 3 = 25, byte 5 = ((207 &
     * 7) << 5) + 0x1F = 255, and byte 3 = ((1 & 3) << 6) + ((207 + 7) >> 11) = 64. Byte 2 works
     * out to (1 << 6) + (4 << 2) + 0 = 80.
     */
    private void writeAdtsHeader(byte[] buff, int length) {
        byte profile = 2;
        byte freqIdx = 4;
        byte chanCfg = 1;
        buff[0] = (byte) 0xFF;
        buff[1] = (byte) 0xF9;
        buff[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        buff[3] = (byte) (((chanCfg & 3) << 6) + ((length + 7) >> 11));
        buff[4] = (byte) ((length & 0x7FF) >> 3);
        buff[5] = (byte) (((length & 7) << 5) + 0x1F);
        buff[6] = (byte) 0xFC;
    }

    /**
     * 配置编码器
     * 配置codec
     * 配置bufferInfo
     */
    private void configureCodec(int sampleRate, int bitDepth, int channels) {
        //先检查再初始化
        if (codec != null) return;
        // The early return above makes repeat calls no-ops while a codec exists, and the queue is
        // created only once and reused.
        bufferInfo = new MediaCodec.BufferInfo();
        if (inputQueue == null) {
            inputQueue = new LinkedBlockingQueue<>();
        }

        //查找编码器
        codecInfo = findEncoder(MIME_TYPE);
        // When no encoder advertises the MIME type, the method returns with codec still null, so
        // the following startEncoding throws.
        if (codecInfo == null) {
            if (debugEnabled) AppLogger.logMessage(TAG, "= =lgd= Unable to find an appropriate codec for " + MIME_TYPE);
            return;
        }

        AppLogger.logToDebugFile(TAG, "======selected codec: " + codecInfo.getName());

        format = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channels);
        //使用 AAC-LC
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        //可配置为 AudioFormat.CHANNEL_IN_MONO | AudioFormat.CHANNEL_IN_STEREO
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, DEFAULT_CHANNEL_MASK);

        // Bit rate equals the raw PCM rate: 44100 × 16 × 1 = 705,600 bit/s for the values start
        // passes.
        format.setInteger(MediaFormat.KEY_BIT_RATE, sampleRate * bitDepth * channels);

        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);

        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        AppLogger.logToDebugFile(TAG, " =lgd= =====format: " + format.toString());
        try {
            // The codec is created by type, so codecInfo serves only as the presence check and for
            // logging; configure and start happen later in startEncoding.
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("======初始化音频编码器失败", e);
        }
        AppLogger.logToDebugFile(TAG, String.format("= =lgd= =编码器:%s创建完成", codec));
    }

    /**
     * 查找编码器
     */
    private MediaCodecInfo findEncoder(String mimeType) {
        // Returns the first encoder, in MediaCodecList order, whose supported types match mimeType
        // ignoring case, or null when none does.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 构建同步的编码对象
     * 该方法需在start之前执行
     */
    public void enableSyncMode() {
        // Must be called before start, since startEncoding reads the flag to choose its path.
        syncMode = true;
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * 启动开始编码线程
     */
    public void startEncoding() {
        // Preconditions: configureCodec must have produced a codec and no encoding may be running;
        // either violation throws.
        if (codec == null) {
            throw new RuntimeException(" =lgd= =请初始化音频编码器=====");
        }

        if (running) {
            throw new RuntimeException(" =lgd= 音频编码线程必须先停止===");
        }

        if (syncMode) {
            //同步模式
            running = true;
            // Sync mode configures and starts the codec on the caller's thread, and writeData then
            // encodes inline.
            startTimeUs = System.currentTimeMillis() * 1000;
            stopRequested = false;
            codec.configure(format,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } else {
            //异步模式
            encodeThread = new Thread() {
                @Override
                public void run() {
                    AppLogger.logToDebugFile(TAG, "========Audio 编码线程 启动...");
                    // In async mode the timestamp base, the stop flag and codec setup are handled
                    // on the new thread, so queued chunks are only encoded after this setup.
                    startTimeUs = System.currentTimeMillis() * 1000;
                    stopRequested = false;
                    codec.configure(format,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();
                    // The loop ends on interrupt (set by encodeData at end of stream), when
                    // running is cleared, or on any exception from encodeData; each exit falls
                    // through to stopping and releasing the codec and dropping queued chunks.
                    while (running && !Thread.interrupted()) {
                        try {
                            byte[] buff = inputQueue.take();
                            if (debugEnabled) {
                                AppLogger.logToDebugFile(TAG, "== =lgd= 要编码的Audio数据大小:" + buff.length);
                            }
                            encodeData(buff);
                        } catch (InterruptedException e) {
                            AppLogger.logMessage(TAG, "== =lgd= encodeAudioData()方法异常-线程interrupted:" + e.getLocalizedMessage());
                            break;
                        } catch (Exception e) {
                            AppLogger.logMessage(TAG, "== =lgd= encodeAudioData()方法异常:" + e.getLocalizedMessage());
                            break;
                        }
                    }
                    if (codec != null) {
                        codec.stop();
                        codec.release();
                        codec = null;
                    }
                    inputQueue.clear();
                    AppLogger.logToDebugFile(TAG, "= =lgd= ==Audio 编码线程 退出...");
                }
            };
            // Set before the thread starts, so the loop condition holds on its first check.
            running = true;
            encodeThread.start();
        }
    }

    /**
     * 停止编码线程
     */
    public void stopEncoding() {
        AppLogger.logToDebugFile(TAG, "== =lgd= ==stopAudioEncode()方法调用");
        // Set first so the next input queued by encodeData carries end-of-stream.
        stopRequested = true;
        if (!syncMode && running) {
            // In async mode the empty chunk queues behind any pending data, so the encode thread
            // sends end-of-stream only after earlier chunks are encoded.
            enqueueData(new byte[0]);
        } else if (running && !encoding) {
            try {
                AppLogger.logToDebugFile(TAG, "== =lgd= ==stopAudioEncode()方法调用===编码线程仍然在跑，给个空数据");
                //如果在运行，着给个空数据，这次数据将会被弃用
                encodeData(new byte[0]);
            } catch (Exception e) {
                running = false;
                AppLogger.logToDebugFile(TAG, "== =lgd= ==stopAudioEncode()方法调用===编码线程仍然在跑，给个空数据 = 异常了");
            }
        }

        // Sync mode stops and releases the codec right away on the caller's thread; async mode
        // leaves that to the encode thread's exit path.
        if (syncMode) {
            //同步模式，直接停止并释放编码器
            running = false;
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        }
    }

    @Override
    public void setDownstream(RecognizerGroup downstream) {
        this.downstream = downstream;
    }

    @Override
    public void writeData(byte[] buff, int length) {
        // length is ignored; the whole array is encoded or queued.
        if (syncMode) {
            encodeData(buff);
        } else {
            enqueueData(buff);
        }
    }

    @Override
    public void stop() {
        stopEncoding();
    }

    @Override
    public void finish() {
        // closeChannel runs right after stopEncoding; in async mode, frames the encode thread
        // produces after this are dropped by onBuffer's null-channel check.
        stopEncoding();
        closeChannel();
        // A null outputFile (open failure in start) reports an error instead of a path.
        ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
            @Override
            public void call() {
                if (resultCallback != null) {
                    if (outputFile == null) {
                        resultCallback.onError("没有获取到最终录音文件");
                    } else {
						resultCallback.onSuccess(outputFile.getAbsolutePath());
                    }
                }
            }
        });
    }

    @Override
    public void fail(int code, String message) {
        // Stopping, aborting the downstream group and reporting message all run later inside the
        // posted runner, not on the calling thread.
        ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
            @Override
            public void call() {
                stopEncoding();
                if (downstream != null) {
                    downstream.abort();
                }
                if (resultCallback != null) {
                    resultCallback.onError(message);
                }
            }
        });
    }

    @Override
    public boolean start() {
        try {
            File f = new File(outputDir);
            if (!f.exists()) {
                f.mkdirs();
            }

            outputFile = new File(f, fileName);
            if (outputFile.exists()) {
                //删除旧文件
                outputFile.delete();
            }

            outputFile.createNewFile();
            FileOutputStream fos;
            try {
                // This failure returns false without calling fail, so nothing reaches
                // resultCallback.
                fos = new FileOutputStream(outputFile);
                outputChannel = fos.getChannel();
            } catch (FileNotFoundException e) {
                outputFile = null;
                AppLogger.logMessage(TAG, e.getLocalizedMessage());
                return false;
            }
            setOutputCallback(new OutputCallback() {
                @Override
                public void onFormatChanged(int trackIndex, MediaFormat newFormat) {
                }

                @Override
                public void onBuffer(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
                    // Frames arriving after closeChannel are dropped silently.
                    if (outputChannel == null) return;
                    // Reads the size from the field, the same BufferInfo object encodeData passed
                    // in. A 2-byte buffer is only read and logged, never written. Every other
                    // frame gets a header sized size + 7, e.g. a 200-byte frame gets length 207.
                    if (AacEncoder.this.bufferInfo.size == 2) {
                        byte[] bytes = new byte[2];
                        buffer.get(bytes);
                        AppLogger.logToDebugFile(TAG, "== =lgd= bytes[0]: " + bytes[0] + "    bytes[1]: " + bytes[1]);
                    } else {
                        try {
                            byte[] buff = new byte[7];
                            writeAdtsHeader(buff, AacEncoder.this.bufferInfo.size + 7);
                            outputChannel.write(ByteBuffer.wrap(buff));
                            outputChannel.write(buffer);
                            AppLogger.logMessage(TAG, "向文件写入aac数据：" + AacEncoder.this.bufferInfo.size);
                        } catch (IOException e) {
                            AppLogger.logMessage(TAG, "向文件写入aac数据时io异常");
                            AppLogger.logMessage(TAG, e.getLocalizedMessage());
                            // A write failure goes through fail, which stops encoding and aborts
                            // the downstream group asynchronously.
                            fail(11, "向文件写入aac数据时io异常");
                        }
                    }
                }
            });

            // Configures 44100 Hz, 16-bit, one channel; any exception from here or from
            // startEncoding, including a missing codec, ends in fail and false.
            configureCodec(SAMPLE_RATE, 16, DEFAULT_CHANNELS);
            startEncoding();
        } catch (Exception e) {
            AppLogger.logMessage(TAG, "开始录音前置失败：" + e.getLocalizedMessage());
            fail(11, "aacencoder，开始录音前置失败");
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        // Callbacks are dropped before stopping, so final frames and the result are neither
        // written through outputCallback nor reported.
        resultCallback = null;
        outputCallback = null;
        stopEncoding();

        closeChannel();
    }

    /**
     * 将数据压入到编码队列
     */
    public void enqueueData(byte[] buff) {
        // Requires inputQueue, created by configureCodec. The queue is unbounded, so put does not
        // block; on interrupt the chunk is lost after the stack trace is printed.
        try {
            inputQueue.put(buff);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess comes only from finish; onError comes from finish or fail. Both are delivered
     * through ObserverCenter.post.
     */
    public interface ResultCallback {
        void onSuccess(String path);
        void onError(String message);
    }

    /**
     * This class always passes trackIndex 1.
     */
    public interface OutputCallback {
        void onFormatChanged(int trackIndex, MediaFormat newFormat);

        void onBuffer(int trackIndex, ByteBuffer buffer,
                      MediaCodec.BufferInfo bufferInfo);
    }
}
