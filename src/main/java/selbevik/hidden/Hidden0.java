package selbevik.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

/**
 * Declares one native hook, bound by exact name and Class parameter.
 */
public class Hidden0 {
    @LambdaForm$Hidden
    @Hidden
	public static native void special_clinit_0_00(Class clazz);

}
