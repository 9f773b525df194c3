/*
 * Reads media tags through native code. The static block loads six native libraries, `open()`
 * stores the handle that native code returns in `mNativeContext`, each accessor passes that handle
 * to a static native getter, and `close()` releases the handle and resets it to zero. Zero stands
 * for nothing open, so `open()` reports success only for a nonzero handle.
 */
package org.fenlato;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

public class ijkMediaTag {

	static {
		// The libraries load once, in this order, when the class is initialized, which happens
		// before any native method below runs.
		NativeLibLoadHelper.simpleLoad("music3d");
		NativeLibLoadHelper.simpleLoad("kwffmpeg");
		NativeLibLoadHelper.simpleLoad("kwsdl");
		NativeLibLoadHelper.simpleLoad("openal");
		NativeLibLoadHelper.simpleLoad("openalwrapper");
		NativeLibLoadHelper.simpleLoad("kwplayer");
	}

    /**
     * Opaque native handle. Because `close()` checks for zero and then sets it back to zero,
     * `nativeClose` runs at most once per handle.
     */
    private long mNativeContext;

    public ijkMediaTag() {
    }

    public void close() {
        if( mNativeContext != 0 ) {
            nativeClose(mNativeContext);
            mNativeContext = 0;
        }
    }

    public boolean open(String path) {
        mNativeContext = nativeOpen(path);
        return mNativeContext != 0;
    }

    public boolean open(int fd) {
        mNativeContext = nativeOpenFd(fd);
        return mNativeContext != 0;
    }

    public int bitrate() {
        // Integer division by 1024 truncates, so a raw 128000 gives 125.
        return getBitrate(mNativeContext) / 1024;
    }

    public String title() {
        return getTitle(mNativeContext);
    }

    public String album() {
        return getAlbum(mNativeContext);
    }

    public String artist() {
        return getArtist(mNativeContext);
    }

    public int samplerate() {
        return getSamplerate(mNativeContext);
    }

    public int bytesPerSample() {
        return getBytesPerSample(mNativeContext);
    }

    public int length() {
        // Divides the native value by 1000 with truncation, so 215500 gives 215.
        return getLength(mNativeContext) / 1000;
    }

    // jni call
    private static native long nativeOpen(String path);
    private static native long nativeOpenFd(int fd);
    private static native void nativeClose(long context);

    private static native int getBitrate(long context);
    private static native String getTitle(long context);
    private static native String getAlbum(long context);
    private static native String getArtist(long context);
    private static native int getSamplerate(long context);
    private static native int getBytesPerSample(long context);

    private static native int getLength(long context);

}
