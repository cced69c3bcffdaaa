package unnamed;

/**
 * RandomGenerator — 64 bit linear congruential generator returning the high 32 bits.
 */
public final class RandomGenerator {
    private long state;

    public final void seed(int value) {
        state = (value ^ 0x5DEECE66DL) * 0x9E3779B97F4A7C15L;
    }

    public final int nextInt() {
        state = state * 6364136223846793005L + 1442695040888963407L;
        int value = (int) (state >>> 32);
        // Math.abs(Integer.MIN_VALUE) stays negative; callers take Math.abs(nextInt()) % n
        return value == Integer.MIN_VALUE ? 0 : value;
    }
}
