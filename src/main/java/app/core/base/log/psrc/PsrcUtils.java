/*
 * Builds and extends statistics paths held in PsrcInfo. A path has two texts: page names joined by
 * PsrcInfo.PATH_SEPARATOR, and a parallel lcn of positions joined by PsrcInfo.LCN_SEPARATOR. It
 * also keeps the position of its last node. Each public method ends in create, append,
 * withPosition or nonNull, directly or through another helper. No state is kept, and each call
 * builds a new PsrcInfo, except that nonNull and its aliases return the given instance when it is
 * not null.
 */
package app.core.base.log.psrc;

import android.text.TextUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;

/**
 * Builds PsrcInfo paths. A path starts with create(name, position) and grows with append(parent,
 * name[, position]); a null parent counts as an empty path. The many other names below are the
 * names callers use for these same operations.
 */
public final class PsrcUtils {

    private PsrcUtils() {
    }

    /** A new path of one page name at position (-1 for none). */
    public static PsrcInfo create(String name, int position) {
        // The lcn starts as the position alone, so even a path made at -1 already holds one lcn
        // node; create("A", -1) followed by append(that, "B", 2) gives lcn "-1", LCN_SEPARATOR,
        // "2".
        return new PsrcInfo(name, String.valueOf(position), position);
    }

    /** A path given as its text and positions, with the position of its last node. */
    public static PsrcInfo create(String psrc, String lcn, int position) {
        // Takes psrc and lcn exactly as given; nothing checks that lcn has one node per page name
        // or that position equals its last node.
        return new PsrcInfo(psrc, lcn, position);
    }

    /** parent with name added, at no position. */
    public static PsrcInfo append(PsrcInfo parent, String name) {
        // Position -1 is still written into lcn, so every name added this way adds a "-1" node.
        return append(parent, name, -1);
    }

    /**
     * parent with name added at position. An empty name adds no page name but still adds the
     * position; for example ("我的", "下载管理", 2) gives "我的->下载管理" with lcn "-1|2".
     */
    public static PsrcInfo append(PsrcInfo parent, String name, int position) {
        // A null parent reads as empty text for both the path and lcn, so the result then starts a
        // fresh path.
        String parentPath = parent == null ? "" : parent.getPsrc();
        String parentLcn = parent == null ? "" : parent.getLcn();
        String path;
        // With an empty name the path text stays as it was while lcn below still grows;
        // withPosition relies on this to add a position without a page name.
        if (TextUtils.isEmpty(name)) {
            path = parentPath;
        } else if (TextUtils.isEmpty(parentPath)) {
            path = name;
        } else {
            path = parentPath + PsrcInfo.PATH_SEPARATOR + name;
        }
        // lcn gains one node on every call whatever the name; parent lcn "0" with position 3 gives
        // "0", LCN_SEPARATOR, "3", and an empty parent lcn gives just "3".
        String lcn = TextUtils.isEmpty(parentLcn) ? String.valueOf(position)
                : parentLcn + PsrcInfo.LCN_SEPARATOR + position;
        // The position stored on the result is the one just appended, that is, its last lcn node.
        return new PsrcInfo(path, lcn, position);
    }

    /** info at another position, keeping its path. */
    public static PsrcInfo withPosition(PsrcInfo info, int position) {
        // Adds a node rather than replacing one: path "A" with lcn "0" at position 5 keeps path
        // "A" and gets lcn "0", separator, "5"; a null info gives an empty path with lcn "5".
        return append(info, "", position);
    }

    /** info itself, or an empty path for null. */
    public static PsrcInfo nonNull(PsrcInfo info) {
        // No copy is made of a non-null info; null gives an empty path text whose lcn is "-1".
        return info != null ? info : create("", -1);
    }

    /** The path text of name at position. */
    public static String makePsrc(String name, int position) {
        // Only the path text is returned; the lcn built with it is dropped.
        return create(name, position).getPsrc();
    }

    /** The path text psrc with extra added as a page name. */
    public static String appendPsrc(String psrc, String extra) {
        // psrc is wrapped at -1 and extra added at -1, and only the text comes back, so an empty
        // extra returns psrc unchanged and an empty psrc returns extra alone.
        return append(create(psrc, -1), extra).getPsrc();
    }

    /** The path text of parent with name added. */
    public static String buildPsrcString(PsrcInfo parent, String name) {
        // A null parent gives name alone.
        return append(parent, name).getPsrc();
    }

    // ---- the same operations under the other names callers use ----

    public static PsrcInfo createPsrcInfo(String name, int position) {
        // This and the aliases that follow with (String, int) arguments start a path exactly as
        // create does.
        return create(name, position);
    }

    public static PsrcInfo createPsrc(String name, int position) {
        return create(name, position);
    }

    public static PsrcInfo build(String name, int position) {
        return create(name, position);
    }

    public static PsrcInfo makePsrcInfo(String name, int position) {
        return create(name, position);
    }

    public static PsrcInfo parsePsrc(String name, int position) {
        return create(name, position);
    }

    public static PsrcInfo getPsrc(String name, int position) {
        return create(name, position);
    }

    public static String buildPsrc(String name, int position) {
        return makePsrc(name, position);
    }

    public static String makePsrcWithExtra(String psrc, String extra) {
        return appendPsrc(psrc, extra);
    }

    /**
     * Each (PsrcInfo, String) form from here calls append with no position, so each adds a "-1"
     * lcn node.
     */
    public static PsrcInfo create(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo createPsrc(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo createInfo(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo makePsrcInfo(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo appendPath(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo appendName(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo appendTitle(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo withSrc(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo withSource(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo withTitle(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo buildPsrc(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo buildPsrcInfo(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo attachPage(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo attachDtype(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo ensure(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo ensurePsrc(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo fillDefaults(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo join(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    /**
     * Returns the PsrcInfo from append, not its text.
     */
    public static PsrcInfo toPsrcString(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo formatPsrc(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    public static PsrcInfo format(PsrcInfo parent, String name) {
        return append(parent, name);
    }

    /**
     * Each (PsrcInfo, String, int) form from here is append with that position.
     */
    public static PsrcInfo child(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo appendNode(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo appendPsrc(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo appendPathWithPosition(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo appendWithPos(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo appendWithPosition(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo appendPosition(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo appendIndexed(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo buildPsrcInfo(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo buildPsrc(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo build(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    public static PsrcInfo createPsrc(PsrcInfo parent, String name, int position) {
        return append(parent, name, position);
    }

    /**
     * Unlike the three-argument appendPosition, this keeps the path text and adds only a position
     * node.
     */
    public static PsrcInfo appendPosition(PsrcInfo info, int position) {
        return withPosition(info, position);
    }

    public static PsrcInfo attachIndex(PsrcInfo info, int position) {
        return withPosition(info, position);
    }

    /**
     * Each single-argument form from here is nonNull: the same instance back, or an empty path for
     * null.
     */
    public static PsrcInfo create(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo build(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo builderOf(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo from(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo fromPsrcInfo(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo parse(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo resolve(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo convert(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo wrap(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo wrapPsrc(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo getLocation(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo getStatInfo(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo toStatInfo(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo toStatParam(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo toLogInfo(PsrcInfo info) {
        return nonNull(info);
    }

    public static PsrcInfo toPsrc(PsrcInfo info) {
        return nonNull(info);
    }
}
