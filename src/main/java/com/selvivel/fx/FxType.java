package com.selvivel.fx;

/** FX type ids shared by server and client. */
public final class FxType {
    /**
     * These ids are sent over the network, so server and client must agree on every value.
     * Changing one breaks existing FX.
     */
    public static final int CIRCLE = 0;     // ring on ground, a = radius
    public static final int LINE = 1;       // beam telegraph, pos -> dir, a = width
    public static final int FAN = 2;        // cone telegraph, dir = facing, a = length, b = half-angle deg
    public static final int SHOCKWAVE = 3;  // expanding ring, a = max radius
    public static final int COLUMN = 4;     // warning pillar, a = radius, b = height
    public static final int SHAKE = 5;      // camera shake, dir.x = intensity, a = radius

    public static final int BEAM = 6; // streaking energy beam, a = width, b = jitter

    // Common colors
    public static final int WIND = 0xA8ECFF;
    /**
     * Colors are 0xRRGGBB with no alpha byte.
     */
    public static final int DANGER = 0xE8F8FF;
    public static final int STORM = 0x5FD3E8;
    public static final int DEEP = 0x3A8FB8;

    private FxType() {
    }
}
