/*
 * Holds a single public flag, self, with no behaviour of its own.
 */
package cn.zenrevik.ui.sharenew.bean;

public class PersonalCenterShareInfo {
    public boolean self;
}
