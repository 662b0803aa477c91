// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;
    public static final float RAD_TO_DEG = 180.0F / PI;

    /**
     * Calls Math.sin directly, where Minecraft reads a lookup table, so results can differ
     * slightly.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float f, float a, float b) { return a + f * (b - a); }
    public static double lerp(double f, double a, double b) { return a + f * (b - a); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float wrapDegrees(float d) {
        float r = d % 360.0F;
        if (r >= 180.0F) r -= 360.0F;
        if (r < -180.0F) r += 360.0F;
        return r;
    }

    /** Moves from toward to by at most step, along the shorter way round. */
    public static float approachDegrees(float from, float to, float step) {
        float diff = wrapDegrees(to - from);
        return from + clamp(diff, -step, step);
    }

    private Mth() {}
}
