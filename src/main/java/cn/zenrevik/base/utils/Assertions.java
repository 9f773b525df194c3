/*
 * Passes each check to AssertUtils, so a failed condition is only logged with its stack and never
 * thrown.
 */
package cn.zenrevik.base.utils;

/**
 * Same checks as {@link AssertUtils}.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void assertTrue(boolean condition, String message) {
        AssertUtils.check(condition, message);
    }

    public static void assertCondition(boolean condition) {
        AssertUtils.check(condition);
    }
}
