package cn.zenrevik.show.mod.userinfo;

/** The size of the user photos asked for; none leaves the size to the server. */
public enum PhotoSizeType {
    none,
    small,
    middle,
    big
}
