package media.proxy.cache.config;

/**
 * How the upload cache picks its servers. DEFAULT lets the upload library find the region of
 * the bucket by itself.
 */
public enum CacheMode {
    DEFAULT
}
