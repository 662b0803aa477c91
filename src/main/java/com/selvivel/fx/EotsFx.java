package com.selvivel.fx;

import com.selvivel.network.EotsNetwork;
import com.selvivel.network.FxPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side helpers for spawning client rendered warning/telegraph FX.
 * Each call sends one small numeric packet to nearby players; rendering happens on the client.
 * Fields: (pos, dir, a, b, duration, color) are reused per FxType — see {@link FxType}.
 */
public final class EotsFx {

    /**
     * Packets go to players within 128 blocks of the first position argument.
     */
    private static final double RANGE = 128.0;

    private EotsFx() {
    }

    /** Ring/disc at a point. a = radius. */
    public static void circle(ServerLevel level, Vec3 center, float radius, int duration, int color) {
        EotsNetwork.sendNear(level, center.x, center.y, center.z, RANGE,
                new FxPacket(FxType.CIRCLE, center.x, center.y, center.z, 0, 0, 0, radius, 0, duration, color));
    }

    /** Line telegraph from -> to. width = thickness. */
    public static void line(ServerLevel level, Vec3 from, Vec3 to, float width, int duration, int color) {
        EotsNetwork.sendNear(level, from.x, from.y, from.z, RANGE,
                new FxPacket(FxType.LINE, from.x, from.y, from.z, (float) to.x, (float) to.y, (float) to.z, width, 0, duration, color));
    }

    /** Cone telegraph. dir = facing direction, a = length, b = half angle degrees. */
    public static void fan(ServerLevel level, Vec3 origin, Vec3 dir, float length, float halfAngleDeg, int duration, int color) {
        // dir is sent unnormalised, so the client gets whatever length the caller passed.
        EotsNetwork.sendNear(level, origin.x, origin.y, origin.z, RANGE,
                new FxPacket(FxType.FAN, origin.x, origin.y, origin.z, (float) dir.x, (float) dir.y, (float) dir.z, length, halfAngleDeg, duration, color));
    }

    /** Expanding shockwave ring. a = max radius. */
    public static void shockwave(ServerLevel level, Vec3 center, float radius, int duration, int color) {
        EotsNetwork.sendNear(level, center.x, center.y, center.z, RANGE,
                new FxPacket(FxType.SHOCKWAVE, center.x, center.y, center.z, 0, 0, 0, radius, 0, duration, color));
    }

    /** Warning pillar/column. a = radius, b = height. */
    public static void column(ServerLevel level, Vec3 base, float radius, float height, int duration, int color) {
        EotsNetwork.sendNear(level, base.x, base.y, base.z, RANGE,
                new FxPacket(FxType.COLUMN, base.x, base.y, base.z, 0, 0, 0, radius, height, duration, color));
    }

    /** Charged energy beam. a = width, b = jitter. */
    public static void beam(ServerLevel level, Vec3 from, Vec3 to, float width, float jitter, int duration, int color) {
        // Like line(), the target position rides in the dir slots, with jitter in b.
        EotsNetwork.sendNear(level, from.x, from.y, from.z, RANGE,
                new FxPacket(FxType.BEAM, from.x, from.y, from.z, (float) to.x, (float) to.y, (float) to.z, width, jitter, duration, color));
    }

    /** Camera shake. dir.x = intensity, a = radius. */
    public static void shake(ServerLevel level, Vec3 center, float intensity, float radius, int duration) {
        // Intensity travels in dir.x and color is unused (0).
        EotsNetwork.sendNear(level, center.x, center.y, center.z, RANGE,
                new FxPacket(FxType.SHAKE, center.x, center.y, center.z, intensity, 0, 0, radius, 0, duration, 0));
    }
}
