/*
 * Non-instantiable facade of static Sequence helpers, each forwarding its arguments unchanged to a
 * static method of s, q or o and returning that result as is, so callers reach them all through
 * one class. Overloads take a Sequence and return a HashSet, List, Iterable or String, apply a
 * Function1 from T to R, or build a Sequence or Iterator from functions.
 */
package kotlin.sequences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.q0;
import kotlin.v1;

public final class n extends s {
    private n() {
    }

    @d.b.a.d_2
    public static <T> HashSet<T> K(@d.b.a.d_2 Sequence<? extends T> sequence) {
        return s.K(sequence);
    }

    @d.b.a.d_2
    public static <T> List<T> L(@d.b.a.d_2 Sequence<? extends T> sequence) {
        return s.L(sequence);
    }

    /**
     * Passes all nine arguments, including the trailing int and Object, through to s.a in the same
     * order.
     */
    public static String a(Sequence sequence, CharSequence first, CharSequence second, CharSequence third, int i, CharSequence fourth, Function1 function1, int j, Object obj) {
        return s.a(sequence, first, second, third, i, fourth, function1, j, obj);
    }

    @d.b.a.d_2
    public static <T> Sequence<T> a(@d.b.a.d_2 Function0<? extends T> function0, @d.b.a.d_2 Function1<? super T, ? extends T> function1) {
        return q.a(function0, function1);
    }

    @d.b.a.d_2
    public static <T> Sequence<T> a(@d.b.a.d_2 Sequence<? extends T> sequence) {
        return q.a(sequence);
    }

    @d.b.a.d_2
    public static <T> Sequence<T> b() {
        return q.b();
    }

    /**
     * The function whose second parameter is a Continuation goes to o.c, which supplies the
     * Iterator.
     */
    @d.b.a.d_2
    @q0(version = "1.3")
    public static <T> Iterator<T> c(@d.b.a.d_2 @kotlin.c_2 Function2<? super m<? super T>, ? super Continuation<? super v1>, ? extends Object> function2) {
        return o.c(function2);
    }

    @d.b.a.d_2
    public static <T> Iterable<T> g(@d.b.a.d_2 Sequence<? extends T> sequence) {
        return s.g(sequence);
    }

    @d.b.a.d_2
    public static <T, R> Sequence<R> w(@d.b.a.d_2 Sequence<? extends T> sequence, @d.b.a.d_2 Function1<? super T, ? extends R> function1) {
        return s.w(sequence, function1);
    }
}
