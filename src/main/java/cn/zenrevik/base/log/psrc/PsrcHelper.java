/*
 * Static forwards to PsrcUtils: nonNull, wrap and toLogInfo all return PsrcUtils.nonNull(info),
 * and append and createPsrc both return PsrcUtils.append(parent, name). No state is held here.
 */
package cn.zenrevik.base.log.psrc;

import app.core.base.log.psrc.PsrcUtils;

/**
 * Shortcuts over PsrcUtils for pages that never pass a position.
 */
public final class PsrcHelper {

    private PsrcHelper() {
    }

    public static PsrcInfo nonNull(PsrcInfo info) {
        return PsrcUtils.nonNull(info);
    }

    public static PsrcInfo wrap(PsrcInfo info) {
        return PsrcUtils.nonNull(info);
    }

    public static PsrcInfo toLogInfo(PsrcInfo info) {
        return PsrcUtils.nonNull(info);
    }

    public static PsrcInfo append(PsrcInfo parent, String name) {
        return PsrcUtils.append(parent, name);
    }

    public static PsrcInfo createPsrc(PsrcInfo parent, String name) {
        return PsrcUtils.append(parent, name);
    }
}
