/*
 * Length-prefixed int and double array helpers for the payload codecs: the writers treat null as
 * empty and send at most 4096 elements, and the readers clamp the received count between 0 and the
 * caller's max.
 */
package brarorex.network.payload;

import net.minecraft.class_9129;

final class PayloadArrays {
    private PayloadArrays() {}

    static void writeInts(class_9129 buf, int[] a) {
        int n = a == null ? 0 : Math.min(a.length, 4096);
        buf.method_10804(n); for (int i = 0; i < n; i++) buf.method_10804(a[i]);
    }
    static int[] readInts(class_9129 buf, int max) {
        // For example, a count of 100 with max 64 reads 64 values, and a negative count reads
        // none.
        int n = Math.min(max, Math.max(0, buf.method_10816()));
        int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = buf.method_10816();
        return a;
    }
    static void writeDoubles(class_9129 buf, double[] a) {
        int n = a == null ? 0 : Math.min(a.length, 4096);
        buf.method_10804(n); for (int i = 0; i < n; i++) buf.method_52940(a[i]);
    }
    static double[] readDoubles(class_9129 buf, int max) {
        int n = Math.min(max, Math.max(0, buf.method_10816()));
        double[] a = new double[n]; for (int i = 0; i < n; i++) a[i] = buf.readDouble();
        return a;
    }
}
