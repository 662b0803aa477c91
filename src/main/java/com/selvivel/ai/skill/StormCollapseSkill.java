/*
 * Runs a storm attack through GATHER, SPIRAL, ALIGN, DIVE and DOWNED, using one tick() that
 * branches on the inherited state and st. start() fixes the arena centre, the floor height and the
 * spiral's low and top heights, and every later state works from these. The spiral pulls enemies
 * toward the centre, the dive ends in impact(), and the head then rests on the ground before
 * finish().
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.init.DAParticles;
import io.github.razordevs.deep_aether.init.DASounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Storm Collapse: the boss spirals up above the arena centre while a wind column drags enemies
 * toward the eye, pauses overhead, then dives and brings the storm down where it lands.
 */
public class StormCollapseSkill extends EotsSkill {

    private static final int GATHER = 0, SPIRAL = 1, ALIGN = 2, DIVE = 3, DOWNED = 4, SPIRAL_TICKS = 70;
    private static final double SPIRAL_RADIUS = 5.5;

    private Vec3 center = Vec3.ZERO;
    private double floorY, lowY, topY, radius;
    private double angle;
    private Vec3 restPos = Vec3.ZERO;

    public StormCollapseSkill(EotsSkillGoal g) { super(g); }

    @Override public void start() {
        Vec3 c = g.arenaCenter();
        // The floor is found under the arena centre, searching from the head's current height.
        floorY = EotsCombat.groundY(g.level(), c.x, g.pos().y, c.z);
        center = new Vec3(c.x, floorY, c.z);
        // Top is at least 4 above idle height and 16 above the floor, e.g. floor 64 and idle 70
        // give top 80 and low 68.
        topY = Math.max(g.idleY() + 4.0, floorY + 16.0);
        lowY = topY - 12.0;
        radius = EotsConfig.STORM_COLLAPSE_RADIUS.get();
        g.sound(DASounds.EOTS_AMBIENT.get(), 4f, 0.5f);
        setState(GATHER);
    }

    @Override protected void tick() {
        ServerLevel level = g.level();
        if (state == GATHER) {
            // Move to the spiral's starting point.
            Vec3 entry = new Vec3(center.x + SPIRAL_RADIUS, lowY, center.z);
            g.steerToward(entry, 1.4, 18f);
            // Moves on after arrival or after 60 ticks, so an unreachable entry point cannot stall
            // the skill.
            if (g.pos().distanceTo(entry) < 2.5 || st >= 60) {
                g.anim(EotsAnim.ULT_SPIRAL);
                g.seg.setMouthOpen(true);
                // The column reaches from the floor to 6 above the spiral top.
                float height = (float) (topY - floorY + 6.0);
                EotsFx.column(level, center, 6.0f, height, 100, FxType.STORM);
                EotsFx.circle(level, center.add(0, 0.05, 0), (float) radius, 100, FxType.DANGER);
                EotsFx.circle(level, center.add(0, 0.07, 0), (float) (radius * 0.35), 100, FxType.DANGER);
                angle = 0;
                setState(SPIRAL);
            }
        } else if (state == SPIRAL) {
            // At 0.17 rad per tick, the 70 spiral ticks make about 1.9 turns, climbing linearly
            // from lowY to topY.
            angle += 0.17;
            double progress = Math.min(1.0, st / (double) SPIRAL_TICKS);
            double y = lowY + (topY - lowY) * progress;
            Vec3 want = new Vec3(center.x + Math.cos(angle) * SPIRAL_RADIUS, y,
                    center.z + Math.sin(angle) * SPIRAL_RADIUS);
            Vec3 diff = want.subtract(g.pos());
            double len = diff.length();
            // Caps movement at 1.6 blocks per tick.
            if (len > 1.6) diff = diff.scale(1.6 / len);
            g.fly(diff);
            // Pull enemies toward the centre...
            double pull = EotsConfig.STORM_COLLAPSE_PULL.get();
            // The pull reaches 1.6 times the collapse radius from a point 4 blocks above the
            // centre.
            for (LivingEntity e : EotsCombat.enemies(level, center.add(0, 4, 0), radius * 1.6)) {
                EotsCombat.pull(e, center, pull, true);
            }
            // ...while clouds spiral around the column.
            for (int i = 0; i < 6; i++) {
                // 1.047 is about π/3, spacing six clouds evenly; the 1.4 factor turns them faster
                // than the head.
                double a = angle * 1.4 + i * 1.047;
                double h = g.seg.getRandom().nextDouble() * (topY - floorY);
                double r = 6.5 + g.seg.getRandom().nextDouble() * 2.0;
                Vec3 p = center.add(Math.cos(a) * r, h, Math.sin(a) * r);
                // The tangent is perpendicular to the radius with a slight rise, so the clouds
                // circle the column.
                Vec3 tangent = new Vec3(-Math.sin(a), 0.15, Math.cos(a));
                g.particle(ParticleTypes.CLOUD, p, tangent, 0.6);
            }
            if (st % 20 == 0) {
                g.soundAt(center, DASounds.EOTS_BLOWING.get(), 4f, 0.7f);
                EotsFx.shake(level, center, 0.25f, 40, 20);
            }
            if (st >= SPIRAL_TICKS) setState(ALIGN);
        } else if (state == ALIGN) {
            // Brief pause above the centre before the dive.
            Vec3 above = new Vec3(center.x, topY + 2.0, center.z);
            g.flyToward(above, 1.2);
            if (st >= 8) {
                g.anim(EotsAnim.ULT_DIVE);
                g.sound(DASounds.EOTS_AMBIENT.get(), 4f, 0.6f);
                setState(DIVE);
            }
        } else if (state == DIVE) {
            Vec3 pos = g.pos();
            // Each tick closes a quarter of the horizontal gap to the centre while falling 2.2
            // blocks.
            Vec3 v = new Vec3((center.x - pos.x) * 0.25, -2.2, (center.z - pos.z) * 0.25);
            g.fly(v);
            g.particle(ParticleTypes.CLOUD, pos, new Vec3(0, 1, 0), 0.5);
            // The dive lands near the floor, on a vertical collision, or after 25 ticks at the
            // latest.
            if (pos.y <= floorY + 1.5 || g.seg.verticalCollision || st >= 25) {
                impact();
                g.seg.setMouthOpen(false);
                g.seg.setDeltaMovement(Vec3.ZERO);
                // The rest point is kept at least 0.5 above the floor.
                restPos = new Vec3(pos.x, Math.max(pos.y, floorY + 0.5), pos.z);
                g.anim(EotsAnim.DOWNED);
                setState(DOWNED);
            }
        } else {
            // A soft pull holds the head at the rest point.
            g.seg.setDeltaMovement(restPos.subtract(g.pos()).scale(0.4));
            // Dust around the downed head.
            if (st % 8 == 0) {
                Vec3 p = restPos;
                level.sendParticles(ParticleTypes.CLOUD, p.x, floorY + 0.3, p.z, 6, 1.2, 0.1, 1.2, 0.02);
            }
            if (st == 0) g.sound(DASounds.EOTS_HURT.get(), 3f, 0.5f);
            if (st >= EotsConfig.STORM_COLLAPSE_DOWNED.get()) {
                g.sound(DASounds.EOTS_AMBIENT.get(), 2.5f, 0.8f);
                finish();
            }
        }
    }

    private void impact() {
        ServerLevel level = g.level();
        double mult = EotsConfig.STORM_COLLAPSE.damageMultiplier.get();
        // The blast centres on the arena centre, not on the landing point. Entities count within
        // the horizontal radius and no more than 8 above it.
        for (LivingEntity e : EotsCombat.enemies(level, center.add(0, 2, 0), radius + 2.0)) {
            Vec3 rel = e.position().subtract(center);
            double d = Math.sqrt(rel.x * rel.x + rel.z * rel.z);
            if (d > radius || rel.y > 8) continue;
            // Falloff is linear and floored at 0.15. With radius 10: d 0 gives 1.0, d 5 gives 0.5,
            // and d 9 gives 0.15. Knockback runs from 1.4 down to 0.465.
            double falloff = Math.max(0.15, 1.0 - d / radius);
            EotsCombat.hurt(g.seg, e, mult * falloff);
            EotsCombat.push(e, rel, 1.1 * falloff + 0.3, 0.45);
        }
        Vec3 c = center.add(0, 0.5, 0);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(DAParticles.EOTS_EXPLOSION.get(), c.x, c.y + 1, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.CLOUD, c.x, c.y, c.z, 80, radius * 0.3, 0.3, radius * 0.3, 0.4);
        g.soundAt(c, SoundEvents.GENERIC_EXPLODE.value(), 3f, 0.6f);
        g.soundAt(c, DASounds.EOTS_AMBIENT.get(), 4f, 0.5f);
        EotsFx.shockwave(level, center.add(0, 0.1, 0), (float) radius + 2.0f, 16, FxType.STORM);
        EotsFx.shake(level, c, 1.6f, 48, 20);
    }

    /**
     * Closes the mouth if the skill is interrupted.
     */
    @Override public void stop() { g.seg.setMouthOpen(false); }
}
