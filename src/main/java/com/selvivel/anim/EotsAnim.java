/*
 * Defines integer animation-state ids from IDLE at 0 to PROWL at 22, plus a helper that reads a
 * raw value back as one of them by keeping only its low eight bits.
 */
package com.selvivel.anim;

/** Shared animation-state ids. */
public final class EotsAnim {
    private EotsAnim() {}

    public static final int IDLE = 0;
    public static final int REAR = 1;
    public static final int DASH = 2;
    public static final int BITE_WINDUP = 3;
    public static final int BITE_SNAP = 4;
    public static final int CHARGE = 5;
    public static final int FIRE = 6;
    public static final int SCALE_RAISE = 7;
    public static final int INHALE = 8;
    public static final int EXHALE = 9;
    public static final int SHED = 10;
    public static final int ULT_SPIRAL = 11;
    public static final int ULT_DIVE = 12;
    public static final int ROAR = 13;
    public static final int COIL = 14;
    public static final int CONSTRICT = 15;
    public static final int BLADE_WINDUP = 16;
    public static final int BLADE_THROW = 17;
    public static final int SERPENT = 18;
    public static final int STUCK = 19;
    public static final int SWEEP = 20;
    public static final int DOWNED = 21;
    public static final int PROWL = 22;

    /** Reads the raw value as an unsigned byte. */
    public static int id(int raw) {
        // Masking with 0xFF turns a sign-extended byte such as -1 into 255 and leaves 0 to 255
        // unchanged, so every id here, all below 23, survives the round trip.
        return raw & 0xFF;
    }
}
