/*
 * Executes the ground coil as a four-state machine. tick dispatches on state, and each phase moves
 * to the next through setState once its distance check or st timer passes. start fixes center on
 * the ground under the target and sets ringY just above it, and every later phase steers relative
 * to those values. angle carries the segment's place on the ring from CIRCLE through CONSTRICT.
 * bodyHits runs in the last three phases, which all share the hitTimes cooldown map.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.init.DASounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The signature capture: coil into a ring on the ground, constrict, then shatter with a blast.
 *
 * <ol>
 * <li>APPROACH -- fly to a ring at radius R.</li>
 * <li>CIRCLE -- circle the ring and pull nearby enemies near its wall toward the center.</li>
 * <li>CONSTRICT -- spiral the body inward to a small radius.</li>
 * <li>SLAM -- dive to the center and detonate: damage and an outward shove.</li>
 * </ol>
 */
public class GaleCoilSkill extends EotsSkill {
    private static final int APPROACH = 0;
    private static final int CIRCLE = 1;
    private static final int CONSTRICT = 2;
    private static final int SLAM = 3;

    private static final int SLAM_TICKS = 8;
    private static final int CONSTRICT_TICKS = 20;
    private static final double INNER_RADIUS = 2.5D;
    private static final double BLAST_RADIUS = 4.5D;

    /**
     * Maps an entity id to the t of its last body hit, enforcing a 16-tick cooldown per entity.
     */
    private final Map<Integer, Integer> hitTimes = new HashMap<>();
    private Vec3 center = Vec3.ZERO;
    private double ringY;
    private double radius;
    private double angle;
    private double speed;
    private int circleTicks;

    public GaleCoilSkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        LivingEntity target = g.target();
        if (target == null) {
            finish();
            return;
        }
        radius = EotsConfig.GALE_COIL_RADIUS.get();
        speed = 1.0D;
        circleTicks = 56;
        if (g.stage() >= 3) {
            speed = 1.25D;
            circleTicks = 44;
        }
        center = EotsCombat.onGround(g.level(), target.position());
        ringY = center.y + 1.2D;
        g.sound(DASounds.EOTS_AMBIENT.get(), 3.0F, 0.9F);
        setState(APPROACH);
    }

    @Override
    protected void tick() {
        if (state == APPROACH) {
            tickApproach();
        } else if (state == CIRCLE) {
            tickCircle();
        } else if (state == CONSTRICT) {
            tickConstrict();
        } else {
            tickSlam();
        }
    }

    private Vec3 ring(double a, double r) {
        return new Vec3(center.x + Math.cos(a) * r, ringY, center.z + Math.sin(a) * r);
    }

    private void tickApproach() {
        Vec3 rel = g.pos().subtract(center);
        Vec3 flat = new Vec3(rel.x, 0.0D, rel.z);
        if (flat.lengthSqr() < 1.0E-4D) {
            flat = new Vec3(1.0D, 0.0D, 0.0D);
        }
        // The entry point is the ring point nearest the segment, on the line from center through
        // its position. Directly above center it falls back to +X.
        Vec3 entry = center.add(flat.normalize().scale(radius));
        entry = new Vec3(entry.x, ringY, entry.z);

        g.steerToward(entry, 1.3D, 15.0F);

        // Circling starts on arrival or after 40 ticks at most. angle is taken from the actual
        // position so the first circling step continues from where the segment is.
        if (g.pos().distanceTo(entry) < 2.5D || st >= 40) {
            angle = Math.atan2(g.pos().z - center.z, g.pos().x - center.x);
            ServerLevel level = g.level();
            // Both ground markers are given circleTicks + CONSTRICT_TICKS (76, or 64 at stage 3),
            // the combined length of circling and constricting.
            int total = circleTicks + CONSTRICT_TICKS;
            EotsFx.circle(level, center.add(0.0D, 0.05D, 0.0D), (float) radius, total, FxType.DEEP);
            EotsFx.circle(level, center.add(0.0D, 0.06D, 0.0D), (float) BLAST_RADIUS, total, FxType.DANGER);
            g.anim(EotsAnim.COIL);
            g.seg.setMouthOpen(true);
            g.sound(DASounds.EOTS_BLOWING.get(), 3.0F, 0.7F);
            setState(CIRCLE);
        }
    }

    private void tickCircle() {
        // Advancing by speed / radius radians keeps the arc travelled per tick equal to speed.
        // With radius 8 and speed 1 that is 0.125 radians, about 50 ticks per lap. The aim point
        // leads by two ticks of travel.
        angle += speed / radius;
        Vec3 ahead = ring(angle + (2.0D * speed) / radius, radius);
        g.fly(ahead.subtract(g.pos()).normalize().scale(speed));

        ServerLevel level = g.level();
        double pull = EotsConfig.GALE_COIL_WALL_PULL.get();
        for (LivingEntity e : EotsCombat.enemies(level, center, radius + 4.0D)) {
            double dx = e.getX() - center.x;
            double dz = e.getZ() - center.z;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Only enemies in a band around the ring wall are pulled: from 2.5 blocks inside to 2
            // blocks outside, and within 8 blocks vertically. The query radius of radius + 4
            // covers that band.
            if (d > radius - INNER_RADIUS && d < radius + 2.0D && Math.abs(e.getY() - center.y) < 8.0D) {
                EotsCombat.pull(e, center, pull, true);
            }
        }

        if (st % 3 == 0) {
            // Picks a random angle from a quarter turn to three quarters past angle, which is the
            // half of the ring opposite the segment. The cloud there moves along the direction of
            // travel.
            double a = angle + Math.PI / 2.0D + g.seg.getRandom().nextDouble() * Math.PI;
            Vec3 p = ring(a, radius);
            Vec3 tangent = new Vec3(-Math.sin(a), 0.0D, Math.cos(a));
            g.particle(ParticleTypes.CLOUD, new Vec3(p.x, center.y + 0.3D, p.z), tangent.add(0.0D, 0.2D, 0.0D), 0.3D);
        }
        bodyHits();
        if (st >= circleTicks) {
            g.anim(EotsAnim.CONSTRICT);
            g.sound(DASounds.EOTS_SHOOT.get(), 3.0F, 0.5F);
            EotsFx.shake(level, center, 0.3F, 20.0F, 12);
            setState(CONSTRICT);
        }
    }

    private void tickConstrict() {
        // f runs from 0.05 on the first constrict tick to 1 at st = 19, so r shrinks linearly from
        // radius to INNER_RADIUS.
        float f = Mth.clamp((st + 1) / (float) CONSTRICT_TICKS, 0.0F, 1.0F);
        double r = Mth.lerp(f, radius, INNER_RADIUS);
        // The angular step grows as r shrinks, so it is capped at 0.5 radians: at r = 2.5 and
        // speed 1 it would otherwise be 0.52.
        angle += Math.min((speed * 1.3D) / r, 0.5D);
        Vec3 ahead = ring(angle + 0.35D, r);
        // Speed is limited to the remaining distance so the segment does not overshoot the aim
        // point on the tight ring.
        g.fly(ahead.subtract(g.pos()).normalize().scale(Math.min(speed * 1.3D, ahead.distanceTo(g.pos()))));

        // Unlike circling, this pulls every enemy returned within r + 3, with no band or height
        // check.
        for (LivingEntity e : EotsCombat.enemies(g.level(), center, r + 3.0D)) {
            EotsCombat.pull(e, center, 0.08D, true);
        }
        bodyHits();
        if (st >= CONSTRICT_TICKS) {
            g.anim(EotsAnim.BITE_WINDUP);
            g.sound(DASounds.EOTS_AMBIENT.get(), 3.0F, 0.8F);
            setState(SLAM);
        }
    }

    private void blast() {
        ServerLevel level = g.level();
        Vec3 c = center.add(0.0D, 0.5D, 0.0D);
        for (LivingEntity e : EotsCombat.enemies(level, c, BLAST_RADIUS + 2.0D)) {
            double dx = e.getX() - c.x;
            double dz = e.getZ() - c.z;
            // The query uses a wider radius. Entries outside the 4.5-block horizontal disc, or
            // more than 5 blocks from center's height, are skipped.
            if (dx * dx + dz * dz > BLAST_RADIUS * BLAST_RADIUS) {
                continue;
            }
            if (Math.abs(e.getY() - center.y) > 5.0D) {
                continue;
            }
            EotsCombat.hurt(g.seg, e, EotsConfig.GALE_COIL.damageMultiplier.get());
            EotsCombat.push(e, new Vec3(dx, 0.0D, dz), 0.5D, 0.75D);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y, c.z, 3, 1.0D, 0.3D, 1.0D, 0.0D);
        level.sendParticles(ParticleTypes.CLOUD, c.x, c.y, c.z, 40, 1.5D, 0.4D, 1.5D, 0.25D);
        for (int i = 0; i < 16; i++) {
            double a = 2.0D * Math.PI * i / 16.0D;
            // With a count of 0, sendParticles treats the offsets as a direction scaled by the
            // last argument, so these 16 clouds fly outward in a ring.
            level.sendParticles(ParticleTypes.CLOUD, c.x, c.y + 0.2D, c.z, 0, Math.cos(a), 0.6D, Math.sin(a), 0.6D);
        }
        EotsFx.shockwave(level, center.add(0.0D, 0.1D, 0.0D), (float) (BLAST_RADIUS + 2.5D), 14, FxType.WIND);
        EotsFx.column(level, center, 1.6F, 7.0F, 16, FxType.STORM);
        EotsFx.shake(level, c, 0.8F, 24.0F, 14);
        g.soundAt(c, SoundEvents.GENERIC_EXPLODE.value(), 2.0F, 1.4F);
        g.soundAt(c, DASounds.EOTS_SHOOT.get(), 3.0F, 0.6F);
    }

    private void bodyHits() {
        // Body hits run only on even st. The map check then skips any entity hit in the last 16
        // ticks. Because the map is updated at once, an entity touching several segments in one
        // pass is hit only once. The -100 default lets a first hit through.
        if ((st % 2) != 0) {
            return;
        }
        double mult = EotsConfig.GALE_COIL_BODY_MULTIPLIER.get();
        for (var s : g.chain()) {
            for (LivingEntity e : g.touching(s, 0.35D)) {
                if (t - hitTimes.getOrDefault(e.getId(), -100) < 16) {
                    continue;
                }
                hitTimes.put(e.getId(), t);
                EotsCombat.hurt(g.seg, e, mult);
                // Unlike the blast's outward shove, this knockback points toward center.
                EotsCombat.push(e, center.subtract(e.position()), 0.45D, 0.2D);
            }
        }
    }

    private void tickSlam() {
        Vec3 point = center.add(0.0D, 0.8D, 0.0D);
        double dist = g.pos().distanceTo(point);
        g.flyToward(point, 1.4D);
        bodyHits();
        // The dive ends early on arrival but never lasts past SLAM_TICKS, so the blast still
        // happens if the segment cannot reach the point.
        if (dist < 1.2D || st >= SLAM_TICKS) {
            g.seg.setDeltaMovement(Vec3.ZERO);
            blast();
            g.anim(EotsAnim.BITE_SNAP);
            g.seg.setMouthOpen(false);
            finish();
        }
    }

    @Override
    public void stop() {
        g.seg.setMouthOpen(false);
    }
}
