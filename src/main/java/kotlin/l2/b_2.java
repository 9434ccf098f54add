/*
 * Non-instantiable holder of two double constants, Euler's number in a and pi in b.
 */
package kotlin.l2;

import kotlin.q0;

public final class b_2 extends d_2 {
    public static final double a = 2.718281828459045d;
    public static final double b = 3.141592653589793d;

    private b_2() {
    }

    @q0(version = "1.2")
    public static void a() {
    }

    @q0(version = "1.2")
    public static void b() {
    }
}
