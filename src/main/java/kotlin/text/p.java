/*
 * Non-instantiable facade of static text helpers on String, CharSequence and Appendable that
 * forward each call unchanged to static methods of y, x or u and return their results as is.
 * Callers use this one class whichever of those holds the code. The overloads differ only in
 * argument types, so each call goes to a delegate by its parameter list.
 */
package kotlin.text;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class p extends a0 {
    private p() {
    }

    /**
     * As in the other overloads here that end in an int and an Object, both values pass straight
     * through to the delegate in the same position.
     */
    public static int a(CharSequence charSequence, char c, int i, boolean z, int j, Object obj) {
        return y.a(charSequence, c, i, z, j, obj);
    }

    public static String a(String str, char first, char second, boolean z, int i, Object obj) {
        return x.a(str, first, second, z, i, obj);
    }

    public static String a(String str, String first, String second, boolean z, int i, Object obj) {
        return x.a(str, first, second, z, i, obj);
    }

    public static List a(CharSequence charSequence, char[] chars, boolean z, int i, int j, Object obj) {
        return y.a(charSequence, chars, z, i, j, obj);
    }

    /**
     * Returns nothing, and any IOException thrown by u.a propagates to the caller unchanged.
     */
    public static <T> void a(@d.b.a.d_2 Appendable appendable, T t, @d.b.a.e Function1<? super T, ? extends CharSequence> function1) throws IOException {
        u.a(appendable, t, function1);
    }

    @d.b.a.d_2
    public static String b(@d.b.a.d_2 String str, char c, @d.b.a.d_2 String other) {
        return y.b(str, c, other);
    }

    @d.b.a.d_2
    public static String b(@d.b.a.d_2 String str, int i, char c) {
        return y.b(str, i, c);
    }

    public static boolean b(CharSequence charSequence, char c, boolean z, int i, Object obj) {
        return y.b(charSequence, c, z, i, obj);
    }

    public static boolean c(CharSequence charSequence, CharSequence other, boolean z, int i, Object obj) {
        return y.c(charSequence, other, z, i, obj);
    }

    public static boolean c(@d.b.a.e String str, @d.b.a.e String other, boolean z) {
        return x.c(str, other, z);
    }

    public static boolean d(String str, String other, boolean z, int i, Object obj) {
        return x.d(str, other, z, i, obj);
    }

    public static String e(String str, String first, String second, int i, Object obj) {
        return y.e(str, first, second, i, obj);
    }

    @d.b.a.d_2
    public static CharSequence l(@d.b.a.d_2 CharSequence charSequence) {
        return y.l(charSequence);
    }
}
