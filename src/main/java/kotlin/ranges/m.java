/*
 * Non-instantiable facade whose static int and range methods each forward their arguments
 * unchanged to the same-named static in superclass p, returning its result as is.
 */
package kotlin.ranges;

public final class m extends p {
    private m() {
    }

    public static int a(int i, int j) {
        return p.a(i, j);
    }

    public static int a(int i, int j, int k) {
        return p.a(i, j, k);
    }

    @d.b.a.d_2
    public static g a(@d.b.a.d_2 g range, int i) {
        return p.a(range, i);
    }

    public static int b(int i, int j) {
        return p.b(i, j);
    }

    @d.b.a.d_2
    public static g c(int i, int j) {
        return p.c(i, j);
    }

    @d.b.a.d_2
    public static i d(int i, int j) {
        return p.d(i, j);
    }
}
