package cn.zenrevik.ui.nowplay;

/**
 * The qualities an MV is offered in, from the lowest to the best: low (MP4L), normal (MP4), HD
 * (MP4HV), super HD (MP4UL) and Blu-ray (MP4BD). The names are the quality names the servers and
 * the cache file names use; a higher ordinal is a better quality.
 */
public enum MvResource {
    MP4L,
    MP4,
    MP4HV,
    MP4UL,
    MP4BD
}
