package media.proxy.cache.server;

import java.io.File;

/**
 * Names the cache file of a proxied url.
 */
public interface FileNameGenerator {

    String generate(String url, File file);
}
