package DM0.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

/**
 * Declares only native entry points. Each takes the class to act on, and its body comes from
 * native code. That code must be loaded before any call, or the call fails with
 * UnsatisfiedLinkError.
 */
public class Hidden0 {
    /**
     * Both annotations ask the JVM to leave this method's frame out of stack traces. Every
     * declaration carries the same pair.
     */
    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_0_00(Class clazz);

    /**
     * The methods differ only in their name suffix. Native binding matches the exact name and the
     * single Class parameter, so renaming a method or changing its signature breaks the link even
     * though no Java code here calls it. Declaration order in the class does not affect binding.
     */
    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_10_30(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_11_80(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_12_20(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_13_170(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_14_80(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_15_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_16_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_17_710(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_18_80(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_19_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_1_1150(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_20_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_21_70(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_22_1200(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_23_20(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_24_20(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_25_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_26_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_27_150(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_28_130(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_29_170(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_2_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_30_280(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_31_30(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_32_440(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_33_530(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_34_310(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_35_80(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_36_50(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_37_330(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_38_410(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_39_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_3_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_40_100(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_41_120(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_42_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_43_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_44_230(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_45_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_4_20(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_5_410(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_6_180(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_7_00(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_8_210(Class clazz);

    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_9_80(Class clazz);
}
