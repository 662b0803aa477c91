package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.init.DASounds;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Wind Lance — a long-range ground beam swept through a fan.
 *
 * <p>The boss first moves toward a spot {@link #DISTANCE} blocks from its target
 * (giving up after 40 ticks), then fixes the lance's pivot {@link #origin} on the
 * floor below its head and telegraphs a fan of {@link EotsConfig#WIND_LANCE_SWEEP}
 * degrees. After {@link EotsConfig#WIND_LANCE_AIM} ticks of wind gathering at its
 * mouth it fires a beam {@link EotsConfig#WIND_LANCE_RANGE} blocks long and sweeps
 * it across the fan, hitting each foe the beam passes once and shoving it aside.
 */
public class WindLanceSkill extends EotsSkill {

    /**
     * Phase values kept in state; tick() branches on them in this order, and RECOVER is the
     * fallthrough.
     */
    private static final int APPROACH = 0, AIM = 1, FIRE = 2, RECOVER = 3;
    private static final int FIRE_TICKS = 16;
    private static final double DISTANCE = 10.0;
    private static final double BEAM_RADIUS = 1.2;

    /**
     * Entity ids already struck during this cast; a repeat id makes hit.add return false, so each
     * foe takes the beam at most once.
     */
    private final Set<Integer> hit = new HashSet<>();
    private Vec3 origin = Vec3.ZERO;

    private double baseAngle;
    private double sweep;
    private double range;
    private int aim;
    private int sign = 1;

    public WindLanceSkill(EotsSkillGoal goal) {
        super(goal);
    }

    @Override
    public void start() {
        if (g.target() == null) {
            finish();
            return;
        }
        range = EotsConfig.WIND_LANCE_RANGE.get();
        sweep = Math.toRadians(EotsConfig.WIND_LANCE_SWEEP.get());
        aim = EotsConfig.WIND_LANCE_AIM.get();
        if (g.stage() >= 3) {
            // From stage 3 the wind-up is cut to three quarters with a floor of 5, e.g. 40 becomes
            // 30 and 6 becomes 5.
            aim = Math.max(5, aim * 3 / 4);
        }
        // Picks the sweep direction at random; sign flips which fan edge the beam starts from.
        if (g.seg.getRandom().nextBoolean()) sign = -1;
        g.sound(DASounds.EOTS_AMBIENT.get(), 2.5F, 0.9F);
        setState(APPROACH);
    }

    @Override
    protected void tick() {
        LivingEntity t = g.target();
        if (state == APPROACH) {
            if (t == null) {
                finish();
                return;
            }
            Vec3 spot = spot(t);
            g.steerToward(spot, 1.0, 12.0F);
            // Locks on arrival within 3 blocks or once st reaches 40, so an unreachable spot
            // cannot stall APPROACH.
            if (g.pos().distanceTo(spot) < 3.0 || st >= 40) {
                lock(t);
                setState(AIM);
            }
            return;
        }
        // Every phase after APPROACH holds the hover height in place instead of steering.
        g.holdHeight(Vec3.ZERO, EotsConfig.HOVER_HEIGHT.get());

        if (state == AIM) {
            // Face the point where the sweep will start.
            g.face(beamEnd(angleAt(0)).subtract(g.pos()));
            Vec3 mouth = g.mouth();
            if (st % 2 == 0) { // motes drawn in toward the mouth
                for (int i = 0; i < 3; i++) {
                    Vec3 off = g.randomUnit().scale(2.0);
                    g.particle(ParticleTypes.END_ROD, mouth.add(off), off.scale(-1.0).normalize(), 0.25);
                }
            }
            // Rising wind-up tone every 6 ticks.
            if (st % 6 == 0) {
                // Pitch climbs from 1.2 toward 2.2 as st nears aim, e.g. st 15 of aim 30 gives
                // 1.7.
                g.sound(DASounds.EOTS_BLOWING.get(), 1.5F, 1.2F + st / (float) aim);
            }
            if (st >= aim) {
                g.anim(EotsAnim.FIRE);
                g.sound(SoundEvents.WARDEN_SONIC_BOOM, 2.5F, 1.6F);
                g.sound(DASounds.EOTS_SHOOT.get(), 3.0F, 0.6F);
                EotsFx.shake(g.level(), g.pos(), 0.5F, 20.0F, 16);
                setState(FIRE);
            }
            return;
        }

        if (state == FIRE) {
            // Uses st + 1 so the first FIRE tick is already 1/16 along and the 16th lands exactly
            // on the far fan edge.
            double f = Math.min(1.0, (st + 1) / (double) FIRE_TICKS);
            double angle = angleAt(f);
            Vec3 end = beamEnd(angle);
            g.face(end.subtract(g.pos()));
            fireBeam(end);
            if (st + 1 >= FIRE_TICKS) {
                g.anim(EotsAnim.IDLE);
                g.seg.setMouthOpen(false);
                setState(RECOVER);
            }
            return;
        }

        if (st >= 12) finish();
    }

    /** The hover point the boss moves toward — DISTANCE out from the target, on the side it is already on. */
    private Vec3 spot(LivingEntity t) {
        Vec3 away = new Vec3(g.pos().x - t.getX(), 0, g.pos().z - t.getZ());
        // With the boss almost straight above the target there is no horizontal direction, so +x
        // is used to keep the spot DISTANCE out.
        if (away.lengthSqr() < 1.0e-4) away = new Vec3(1, 0, 0);
        Vec3 sp = t.position().add(away.normalize().scale(DISTANCE));
        // Ground is searched from one block above the higher of the spot and the boss.
        double floor = EotsCombat.groundY(g.level(), sp.x, Math.max(sp.y, g.pos().y) + 1, sp.z);
        return new Vec3(sp.x, floor + EotsConfig.HOVER_HEIGHT.get(), sp.z);
    }

    /** Set the lance's pivot on the floor below the head and its base angle, open the mouth and draw the fan telegraph. */
    private void lock(LivingEntity t) {
        Vec3 p = g.pos();
        origin = new Vec3(p.x, g.floorBelow(p), p.z);
        // atan2(dz, dx) pairs with cos for x and sin for z in beamEnd, so angle baseAngle points
        // at the target.
        baseAngle = Math.atan2(t.getZ() - p.z, t.getX() - p.x);
        g.anim(EotsAnim.CHARGE);
        g.seg.setMouthOpen(true);
        // A near-zero sweep draws a single centre line; otherwise five lines mark f = 0, 0.25,
        // 0.5, 0.75 and 1.
        int n = sweep < 1.0e-3 ? 1 : 5;
        for (int i = 0; i < n; i++) {
            double f = n > 1 ? i / (double) (n - 1) : 0.5;
            Vec3 end = beamEnd(angleAt(f));
            // The telegraph lasts aim + 16 ticks, covering the wind-up plus the 16 FIRE ticks.
            EotsFx.line(g.level(), origin.add(0, 0.06, 0), end.add(0, -0.14, 0), 2.4F, aim + 16, FxType.DANGER);
        }
        g.sound(SoundEvents.BEACON_POWER_SELECT, 2.0F, 1.4F);
    }

    private double angleAt(double f) {
        // f = 0 gives baseAngle − sign·sweep and f = 1 gives baseAngle + sign·sweep, so the beam
        // covers twice the configured angle: 30° configured sweeps 60°.
        return baseAngle + sign * sweep * (f * 2 - 1);
    }

    /** A beam endpoint at angle {@code a}, range out from the pivot, sitting on the ground. */
    private Vec3 beamEnd(double a) {
        double x = origin.x + Math.cos(a) * range;
        double z = origin.z + Math.sin(a) * range;
        double fy = EotsCombat.groundY(g.level(), x, origin.y + 4, z);
        return new Vec3(x, fy + 0.2, z);
    }

    private void fireBeam(Vec3 end) {
        ServerLevel level = g.level();
        Vec3 mouth = g.mouth();
        EotsFx.beam(level, mouth, end, 0.55F, 0.0F, 3, FxType.STORM);

        // Hit tests run from the floor pivot, not the mouth, and only in the horizontal plane.
        Vec3 a = origin;
        Vec3 d = new Vec3(end.x - a.x, 0, end.z - a.z);
        double len = d.length();
        // A zero-length beam has no direction to normalise, so nothing is hit.
        if (len < 1.0e-3) return;
        d = d.scale(1.0 / len);
        // left-hand normal to the beam
        Vec3 n = new Vec3(-d.z, 0, d.x);

        // Ground puffs every 2.5 blocks from 2 out, e.g. at 2, 4.5, 7 … for a long beam.
        for (double s = 2.0; s < len; s += 2.5) {
            Vec3 p = a.add(d.scale(s));
            double fy = EotsCombat.groundY(level, p.x, origin.y + 4, p.z);
            level.sendParticles(ParticleTypes.CLOUD, p.x, fy + 0.2, p.z, 1, 0.2, 0.05, 0.2, 0.08);
        }
        if (st % 2 == 0) {
            EotsFx.shockwave(level, end.add(0, -0.14, 0), 2.2F, 8, FxType.STORM);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, end.x, end.y + 0.3, end.z, 6, 0.4, 0.3, 0.4, 0.2);
            level.sendParticles(ParticleTypes.SNOWFLAKE, end.x, end.y + 0.3, end.z, 6, 0.4, 0.3, 0.4, 0.15);
        }

        float dmg = (float) (EotsCombat.attack(g.seg) * EotsConfig.WIND_LANCE.damageMultiplier.get());
        // A query centred on the beam's midpoint with radius half its length plus 3 covers the
        // whole segment with margin.
        for (LivingEntity e : EotsCombat.enemies(level, a.add(d.scale(len * 0.5)), len * 0.5 + 3)) {
            double rx = e.getX() - a.x;
            double rz = e.getZ() - a.z;
            double along = rx * d.x + rz * d.z;
            // Only entities whose projection falls between the pivot and the end count.
            if (along < 0 || along > len) continue;
            double off = Math.abs(rx * n.x + rz * n.z);
            // Perpendicular distance allowed is 1.2 plus half the entity's width.
            if (off > BEAM_RADIUS + e.getBbWidth() * 0.5) continue;
            // Gate on the beam's own height at this point (it slopes from the mouth down
            // to the ground), with a vertical margin.
            double beamY = mouth.y + (end.y - mouth.y) * (along / len);
            if (e.getY() > beamY + 1.0 || e.getY() + e.getBbHeight() < beamY - 3.0) continue;
            if (hit.add(e.getId())) {
                EotsCombat.hurtIndirect(g.seg, g.seg, e, dmg);
                // Shove the enemy sideways in the sweep direction and along the beam.
                EotsCombat.push(e, n.scale(sign).add(d.scale(0.5)), 0.5, 0.3);
                level.sendParticles(ParticleTypes.CLOUD, e.getX(), e.getY() + 1.0, e.getZ(), 10, 0.3, 0.4, 0.3, 0.15);
            }
        }
    }

    @Override
    public void stop() {
        // Closes the mouth even when the skill ends early during AIM or FIRE.
        g.seg.setMouthOpen(false);
    }
}
