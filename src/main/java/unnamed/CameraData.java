package unnamed;

import java.util.Vector;

/**
 * CameraData — the perspective camera: world (x across, y forward, z up) to screen pixels.
 */
public final class CameraData {
    // /cameras.bin, in tenths: Pitch (down), Height (z of the point looked at, above the boat at x = y = 0), Yaw (0 = along +y), Distance (eye back from that point), Fov (vertical, before the game's 1.32); angles in 1/256 turn (16.16 of the 0x1000000 circle)
    public static int[][] cameraTable;
    public static int[] cameraFov;

    // projection * view, as used by transform
    private static int[][] matrix = new int[4][4];
    private static int viewX;
    private static int viewY;
    private static int viewWidth;
    private static int viewHeight;

    // reads the columns from index first on: table[i][0..3] = pitch, height, yaw, distance; fov; each times scale
    public static final int load(String path, int first, int scale) {
        Vector rows = new Vector();
        DataLoader.readTable(path, rows);
        int count = rows.size();
        cameraTable = new int[count][4];
        cameraFov = new int[count];
        for (int column = 0; column < 5; column++) {
            short[] values = DataLoader.readColumn(rows, first + column);
            for (int i = 0; i < count; i++) {
                if (column < 4) {
                    cameraTable[i][column] = values[i] * scale;
                } else {
                    cameraFov[i] = values[i] * scale;
                }
            }
        }
        rows.removeAllElements();
        return count;
    }

    // view matrix: the eye looks at (0, 0, height), from distance back along the view pitched down and turned by yaw
    public static final void buildMatrix(int[][] m, int distance, int pitch, int height, int yaw) {
        int sinPitch = FixedMath.sin(pitch);
        int cosPitch = FixedMath.sin(pitch + 0x400000);
        int sinYaw = FixedMath.sin(yaw);
        int cosYaw = FixedMath.sin(yaw + 0x400000);
        // right, up and forward axes
        int rx = cosYaw;
        int ry = -sinYaw;
        int ux = FixedMath.mul(sinYaw, sinPitch);
        int uy = FixedMath.mul(cosYaw, sinPitch);
        int uz = cosPitch;
        int fx = FixedMath.mul(sinYaw, cosPitch);
        int fy = FixedMath.mul(cosYaw, cosPitch);
        int fz = -sinPitch;
        int ex = -FixedMath.mul(distance, fx);
        int ey = -FixedMath.mul(distance, fy);
        int ez = height - FixedMath.mul(distance, fz);
        m[0][0] = rx;
        m[0][1] = ry;
        m[0][2] = 0;
        m[0][3] = -(FixedMath.mul(rx, ex) + FixedMath.mul(ry, ey));
        m[1][0] = ux;
        m[1][1] = uy;
        m[1][2] = uz;
        m[1][3] = -(FixedMath.mul(ux, ex) + FixedMath.mul(uy, ey) + FixedMath.mul(uz, ez));
        m[2][0] = fx;
        m[2][1] = fy;
        m[2][2] = fz;
        m[2][3] = -(FixedMath.mul(fx, ex) + FixedMath.mul(fy, ey) + FixedMath.mul(fz, ez));
        m[3][0] = 0;
        m[3][1] = 0;
        m[3][2] = 0;
        m[3][3] = 65536;
    }

    // perspective: fov is the vertical view angle, aspect the view's width / height; depth -1 at near, 1 at far
    public static final void buildProjection(int[][] m, int near, int far, int fov, int aspect) {
        int half = fov >> 1;
        int focal = FixedMath.div(FixedMath.sin(half + 0x400000), FixedMath.sin(half));
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                m[row][column] = 0;
            }
        }
        m[0][0] = FixedMath.div(focal, aspect);
        m[1][1] = focal;
        m[2][2] = FixedMath.div(far + near, far - near);
        m[2][3] = -FixedMath.div(FixedMath.mul(far, near) << 1, far - near);
        m[3][2] = 65536;
    }

    // matrix = proj * view; depth is then measured from the point looked at, pivot eye units away (0 there)
    public static final void multiplyMatrix(int[][] view, int[][] proj, int pivot) {
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                int sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += FixedMath.mul(proj[row][k], view[k][column]);
                }
                matrix[row][column] = sum;
            }
        }
        if (pivot > 0) {
            int pivotDepth = FixedMath.div(FixedMath.mul(proj[2][2], pivot) + proj[2][3], pivot);
            for (int column = 0; column < 4; column++) {
                matrix[2][column] -= FixedMath.mul(pivotDepth, matrix[3][column]);
            }
        }
    }

    public static final void setViewport(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
    }

    // out[0], out[1]: screen pixels (16.16) in the viewport; out[2]: depth, 0 at the point looked at
    public static final void transform(int[] out, int[] world) {
        int[] m0 = matrix[0];
        int[] m1 = matrix[1];
        int[] m2 = matrix[2];
        int[] m3 = matrix[3];
        int x = world[0];
        int y = world[1];
        int z = world[2];
        int cx = FixedMath.mul(m0[0], x) + FixedMath.mul(m0[1], y) + FixedMath.mul(m0[2], z) + m0[3];
        int cy = FixedMath.mul(m1[0], x) + FixedMath.mul(m1[1], y) + FixedMath.mul(m1[2], z) + m1[3];
        int cz = FixedMath.mul(m2[0], x) + FixedMath.mul(m2[1], y) + FixedMath.mul(m2[2], z) + m2[3];
        int cw = FixedMath.mul(m3[0], x) + FixedMath.mul(m3[1], y) + FixedMath.mul(m3[2], z) + m3[3];
        // points behind the eye are pushed far off screen
        int w = FixedMath.max(cw, 4096);
        int limit = 64 << 16;
        int nx = FixedMath.clamp(FixedMath.div(cx, w), -limit, limit);
        int ny = FixedMath.clamp(FixedMath.div(cy, w), -limit, limit);
        out[0] = (viewX << 16) + (viewWidth << 15) + FixedMath.mul(nx, viewWidth << 15);
        out[1] = (viewY << 16) + (viewHeight << 15) - FixedMath.mul(ny, viewHeight << 15);
        out[2] = FixedMath.div(cz, w);
    }
}
