/*
 * Declares an empty public class with no fields or methods.
 */
package cn.zenrevik.p2p;

public class P2PUnused {

}
