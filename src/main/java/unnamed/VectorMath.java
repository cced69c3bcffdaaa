package unnamed;

/**
 * VectorMath — 3 component vectors of 16.16 values (int[3]); out may be an input.
 */
public final class VectorMath {
    public static final void add(int[] out, int[] a, int[] b) {
        out[0] = a[0] + b[0];
        out[1] = a[1] + b[1];
        out[2] = a[2] + b[2];
    }

    // out = a - b
    public static final void subtract(int[] out, int[] a, int[] b) {
        out[0] = a[0] - b[0];
        out[1] = a[1] - b[1];
        out[2] = a[2] - b[2];
    }

    public static final void scale(int[] out, int[] v, int s) {
        out[0] = FixedMath.mul(v[0], s);
        out[1] = FixedMath.mul(v[1], s);
        out[2] = FixedMath.mul(v[2], s);
    }

    // out = p + v * dt
    public static final void step(int[] out, int[] p, int[] v, int dt) {
        out[0] = p[0] + FixedMath.mul(v[0], dt);
        out[1] = p[1] + FixedMath.mul(v[1], dt);
        out[2] = p[2] + FixedMath.mul(v[2], dt);
    }

    public static final int distance(int[] a, int[] b) {
        long dx = a[0] - b[0];
        long dy = a[1] - b[1];
        long dz = a[2] - b[2];
        // squared length in 32.32, brought into 16.16 range for FixedMath.sqrt
        long squared = dx * dx + dy * dy + dz * dz;
        int shift = 0;
        while ((squared >> 16) > Integer.MAX_VALUE) {
            squared >>= 2;
            shift++;
        }
        return FixedMath.sqrt((int) (squared >> 16)) << shift;
    }

    // out = (cos, sin, 0) of an angle (0x1000000 = full circle)
    public static final void fromAngle(int[] out, int angle) {
        out[0] = FixedMath.sin(angle + 0x400000);
        out[1] = FixedMath.sin(angle);
        out[2] = 0;
    }
}
