/*
 * Non-instantiable class whose sole static method forwards an int to d_2.a.
 */
package kotlin.text;

import kotlin.l0;

public final class c_2 extends e {
    private c_2() {
    }

    @l0
    public static int a(int i) {
        return d_2.a(i);
    }
}
