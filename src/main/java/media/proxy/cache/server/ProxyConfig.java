package media.proxy.cache.server;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;

import java.io.File;

import media.proxy.cache.config.CacheMode;
import media.proxy.cache.server.disk.FileDiskCache;

/**
 * Settings of the upload cache: chunk size, the size from which uploads go in chunks, the
 * connect and response timeouts and where progress records are kept.
 */
public final class ProxyConfig {

    private final Configuration configuration;

    private ProxyConfig(Configuration configuration) {
        this.configuration = configuration;
    }

    /** The settings in the form the upload library takes. */
    public Configuration toConfiguration() {
        return configuration;
    }

    /** Collects the settings; unset ones keep the upload library's defaults. */
    public static final class Builder {

        private final Configuration.Builder builder = new Configuration.Builder();

        /** Chunk size in bytes. */
        public Builder setBufferSize(int bytes) {
            builder.chunkSize(bytes);
            return this;
        }

        /** Files bigger than this many bytes are uploaded in chunks. */
        public Builder setMaxBufferSize(int bytes) {
            builder.putThreshhold(bytes);
            return this;
        }

        /**
         * The upload library opens connections as it needs them, so this value serves as the
         * connect timeout in seconds.
         */
        public Builder setMaxConnections(int seconds) {
            builder.connectTimeout(seconds);
            return this;
        }

        /** Response timeout in seconds. */
        public Builder setTimeoutSeconds(int seconds) {
            builder.responseTimeout(seconds);
            return this;
        }

        /**
         * Where progress records are kept and how a record is named. A null cache keeps no
         * records, so interrupted uploads start again.
         */
        public Builder setDiskCache(FileDiskCache cache, final FileNameGenerator generator) {
            if (cache != null) {
                if (generator == null) {
                    builder.recorder(cache);
                } else {
                    builder.recorder(cache, new KeyGenerator() {
                        @Override
                        public String gen(String key, File file) {
                            return generator.generate(key, file);
                        }
                    });
                }
            }
            return this;
        }

        /** DEFAULT leaves the choice of upload region to the library. */
        public Builder setCacheMode(CacheMode mode) {
            return this;
        }

        public ProxyConfig build() {
            return new ProxyConfig(builder.build());
        }
    }
}
