/*
 * 16.16 fixed point helpers: 65536 is 1.0, and a full circle is 0x1000000. mul and div widen to
 * long, so the intermediate product or shifted dividend cannot overflow. sin interpolates the
 * quarter-wave table, and toAngle inverts it with a binary search over the same table.
 */
package unnamed;

/**
 * FixedMath — 16.16 fixed point arithmetic. Angles: a full circle is 0x1000000.
 */
public final class FixedMath {
    // sin of a quarter turn in 256 steps, 16.16
    private static final int[] sinTable = {
            0, 402, 804, 1206, 1608, 2010, 2412, 2814,
            3216, 3617, 4019, 4420, 4821, 5222, 5623, 6023,
            6424, 6824, 7224, 7623, 8022, 8421, 8820, 9218,
            9616, 10014, 10411, 10808, 11204, 11600, 11996, 12391,
            12785, 13180, 13573, 13966, 14359, 14751, 15143, 15534,
            15924, 16314, 16703, 17091, 17479, 17867, 18253, 18639,
            19024, 19409, 19792, 20175, 20557, 20939, 21320, 21699,
            22078, 22457, 22834, 23210, 23586, 23961, 24335, 24708,
            25080, 25451, 25821, 26190, 26558, 26925, 27291, 27656,
            28020, 28383, 28745, 29106, 29466, 29824, 30182, 30538,
            30893, 31248, 31600, 31952, 32303, 32652, 33000, 33347,
            33692, 34037, 34380, 34721, 35062, 35401, 35738, 36075,
            36410, 36744, 37076, 37407, 37736, 38064, 38391, 38716,
            39040, 39362, 39683, 40002, 40320, 40636, 40951, 41264,
            41576, 41886, 42194, 42501, 42806, 43110, 43412, 43713,
            44011, 44308, 44604, 44898, 45190, 45480, 45769, 46056,
            46341, 46624, 46906, 47186, 47464, 47741, 48015, 48288,
            48559, 48828, 49095, 49361, 49624, 49886, 50146, 50404,
            50660, 50914, 51166, 51417, 51665, 51911, 52156, 52398,
            52639, 52878, 53114, 53349, 53581, 53812, 54040, 54267,
            54491, 54714, 54934, 55152, 55368, 55582, 55794, 56004,
            56212, 56418, 56621, 56823, 57022, 57219, 57414, 57607,
            57798, 57986, 58172, 58356, 58538, 58718, 58896, 59071,
            59244, 59415, 59583, 59750, 59914, 60075, 60235, 60392,
            60547, 60700, 60851, 60999, 61145, 61288, 61429, 61568,
            61705, 61839, 61971, 62101, 62228, 62353, 62476, 62596,
            62714, 62830, 62943, 63054, 63162, 63268, 63372, 63473,
            63572, 63668, 63763, 63854, 63944, 64031, 64115, 64197,
            64277, 64354, 64429, 64501, 64571, 64639, 64704, 64766,
            64827, 64884, 64940, 64993, 65043, 65091, 65137, 65180,
            65220, 65259, 65294, 65328, 65358, 65387, 65413, 65436,
            65457, 65476, 65492, 65505, 65516, 65525, 65531, 65535,
            65536};

    // decimal string ("-8.0", "0.71", "800") to 16.16, rounded to nearest
    public static final int parse(String text) {
        // Reads an optional sign, whole digits, then an optional fraction. Parsing stops at the
        // first other character, so "12px" reads as 12.0.
        int i = 0;
        int length = text.length();
        boolean negative = false;
        if (i < length && (text.charAt(i) == '-' || text.charAt(i) == '+')) {
            negative = text.charAt(i) == '-';
            i++;
        }
        long whole = 0;
        while (i < length && text.charAt(i) >= '0' && text.charAt(i) <= '9') {
            whole = whole * 10 + (text.charAt(i) - '0');
            i++;
        }
        long fraction = 0;
        long scale = 1;
        if (i < length && text.charAt(i) == '.') {
            i++;
            // digits beyond the 12th cannot change a 16 bit fraction
            while (i < length && text.charAt(i) >= '0' && text.charAt(i) <= '9') {
                if (scale < 1000000000000L) {
                    fraction = fraction * 10 + (text.charAt(i) - '0');
                    scale *= 10;
                }
                i++;
            }
        }
        // For "0.71" the fraction is 71 over 100: (71 * 65536 + 50) / 100 = 46531; adding half the
        // scale rounds to nearest.
        long value = (whole << 16) + (((fraction << 16) + (scale >> 1)) / scale);
        return (int) (negative ? -value : value);
    }

    public static final int mul(int a, int b) {
        // The product of two 16.16 values has 32 fraction bits, and the shift brings it back to
        // 16: mul(98304, 131072), that is 1.5 * 2, gives 196608, which is 3.0.
        return (int) ((long) a * b >> 16);
    }

    public static final int div(int a, int b) {
        // A zero divisor throws ArithmeticException.
        return (int) (((long) a << 16) / b);
    }

    public static final int min(int a, int b) {
        return a < b ? a : b;
    }

    public static final int max(int a, int b) {
        return a > b ? a : b;
    }

    public static final int clamp(int value, int low, int high) {
        if (value < low) {
            return low;
        }
        if (value > high) {
            return high;
        }
        return value;
    }

    // a + (b - a) * t
    public static final int lerp(int t, int a, int b) {
        // t is 16.16: 0 gives a, 65536 gives b.
        return a + mul(b - a, t);
    }

    // square root of a 16.16 value, rounded; 0 for value <= 0
    public static final int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        // Taking the integer root of value * 65536 gives a 16.16 result: 4.0 is 262144, the
        // shifted value is 2^34, and its root 131072 is 2.0.
        long rest = (long) value << 16;
        long root = 0;
        // The largest even power of two that can fit under value << 16, which is below 2^47.
        long bit = 1L << 46;
        while (bit > rest) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (rest >= root + bit) {
                rest -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        // Rounds up when the remainder is past the midpoint.
        if (rest > root) {
            root++;
        }
        return (int) root;
    }

    // angle: 0x1000000 is a full circle; result in [-65536, 65536]
    public static final int sin(int angle) {
        // Any angle, negative or over a full turn, wraps into one circle.
        angle &= 0xffffff;
        int quarter = angle >> 22;
        int offset = angle & 0x3fffff;
        // Odd quarters run the table backwards. At a quarter turn the offset becomes 0x400000,
        // which gives index 256, the table's 65536 entry.
        if ((quarter & 1) != 0) {
            offset = 0x400000 - offset;
        }
        int index = offset >> 14;
        int value = sinTable[index];
        if (index < 256) {
            // The low 14 bits interpolate between neighbouring entries; index 256 has no next
            // entry.
            value += (sinTable[index + 1] - value) * (offset & 0x3fff) >> 14;
        }
        // The third and fourth quarters negate the first two.
        return quarter < 2 ? value : -value;
    }

    // arcsine of a 16.16 value in [-1, 1], as an angle in [-0x400000, 0x400000]
    public static final int toAngle(int value) {
        boolean negative = value < 0;
        // Values beyond 1.0 are clamped, so out-of-range input gives a quarter turn, not an error.
        int v = clamp(negative ? -value : value, 0, 65536);
        int low = 0;
        int high = 256;
        // largest index whose sine does not exceed v
        while (high - low > 1) {
            int middle = (low + high) >> 1;
            if (sinTable[middle] <= v) {
                low = middle;
            } else {
                high = middle;
            }
        }
        int angle;
        if (v >= 65536) {
            angle = 0x400000;
        } else {
            // Interpolates within the step found by the search, the reverse of sin's
            // interpolation.
            angle = (low << 14) + ((v - sinTable[low]) << 14) / (sinTable[low + 1] - sinTable[low]);
        }
        return negative ? -angle : angle;
    }
}
