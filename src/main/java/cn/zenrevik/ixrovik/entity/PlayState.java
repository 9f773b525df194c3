/*
 * Holds two integer play-state constants, state2 and state3.
 */
package cn.zenrevik.ixrovik.entity;

public class PlayState {
    public final static int state2            = 2;
    public final static int state3            = 3;
}
