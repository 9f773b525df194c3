package cn.zenrevik.base.bean;

/**
 * Something the player can play and the mini bar, lock screen and notification can show: a
 * title, a performer line and an extra info line.
 */
public interface IContent {
    String getName();

    String getSonger();

    String getInfo();
}
