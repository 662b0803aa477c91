/*
 * Drives one dive attack through five states: WINDUP, DASH, STUCK, then SWEEP at stage 2 and above
 * or PULL below it. tick() dispatches on the inherited state and st counter, and each state hands
 * off through setState or ends through finish. The hit set ties the dash and the impact blast
 * together, so an entity struck by the dash is spared by the blast. Wake points collected during
 * the dash become a WindWake hazard when the attack ends, whichever exit it takes.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsHazards;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DASounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Sky-Rend: the head locks onto a point just ahead of the target, marks the landing line on
 * the ground, then dives at it and impales itself. From stage 2 the dive leaves a wind wake
 * and the stuck head sweeps around it; at stage 1 it pulls back up instead.
 */
public class SkyRendSkill extends EotsSkill {

    /**
     * WINDUP to PULL are state ids; SWEEP_TICKS and PULL_TICKS are how long those two end states
     * last.
     */
    private static final int WINDUP = 0, DASH = 1, STUCK = 2, SWEEP = 3, PULL = 4, SWEEP_TICKS = 14, PULL_TICKS = 6;

    /**
     * Entity ids hit by the head or body during the dash; the impact blast reads it to skip them.
     */
    private final Set<Integer> hit = new HashSet<>();
    /**
     * Kept apart from hit so the sweep can still strike entities the dash already hit.
     */
    private final Set<Integer> sweepHit = new HashSet<>();
    /**
     * Head positions sampled every other dash tick at stage 2 and above; leaveWake turns them into
     * the hazard.
     */
    private final List<Vec3> wake = new ArrayList<>();
    private int windup, stuck;
    private Vec3 dir = Vec3.ZERO, flat = Vec3.ZERO, lockPoint = Vec3.ZERO, stuckPos = Vec3.ZERO;
    private double speed;

    public SkyRendSkill(EotsSkillGoal g) { super(g); }

    @Override public void start() {
        windup = 24;
        speed = 1.55;
        stuck = EotsConfig.SKY_REND_STUCK.get();
        // Stage 3 shortens the windup, speeds the dive and cuts the stuck time with integer
        // division, e.g. 40 becomes 30.
        if (g.stage() >= 3) { windup = 18; speed = 1.85; stuck = stuck * 3 / 4; }
        g.anim(EotsAnim.REAR);
        g.sound(DASounds.EOTS_AMBIENT.get(), 3f, 0.7f);
        setState(WINDUP);
    }

    @Override protected void tick() {
        if (state == WINDUP) tickWindup();
        else if (state == DASH) tickDash();
        else if (state == STUCK) tickStuck();
        else if (state == SWEEP) tickSweep();
        else tickPull();
    }

    private void tickWindup() {
        LivingEntity target = g.target();
        // This check also covers the lock tick, so the lock branch below can read target without a
        // null check; after the lock, target is no longer read.
        if (target == null && st <= windup - 8) { finish(); return; }
        // Slow down and track the target until 8 ticks before the dive, then lock the aim.
        g.seg.setDeltaMovement(g.seg.getDeltaMovement().scale(0.55).add(0, 0.03, 0));
        // With the default windup of 24, the head tracks until st 16, locks at st 16, then holds
        // the locked facing until st 24.
        if (st < windup - 8) {
            g.lookAtTarget(14f);
        } else if (st == windup - 8) {
            // Not the player's feet right now, but where they will be about four ticks from now.
            Vec3 lead = target.getDeltaMovement().multiply(4, 0, 4);
            lockPoint = target.position().add(lead);
            dir = lockPoint.subtract(g.pos()).normalize();
            double floorY = EotsCombat.groundY(g.level(), lockPoint.x, lockPoint.y + 1, lockPoint.z);
            flat = new Vec3(dir.x, 0, dir.z);
            // A nearly vertical dive has no usable horizontal part, so it falls back to the
            // current look and then to +X, keeping flat a unit vector.
            if (flat.lengthSqr() < 1.0e-4) flat = new Vec3(g.look().x, 0, g.look().z);
            if (flat.lengthSqr() < 1.0e-4) flat = new Vec3(1, 0, 0);
            flat = flat.normalize();
            Vec3 ground = new Vec3(lockPoint.x, floorY + 0.05, lockPoint.z);
            // The warning line runs from 6 blocks before the ground point to 4 past it, and the
            // circle sits 1.5 past it, roughly where the head lands.
            EotsFx.line(g.level(), ground.subtract(flat.scale(6)), ground.add(flat.scale(4)),
                    2.6f, 34, FxType.DANGER);
            EotsFx.circle(g.level(), ground.add(flat.scale(1.5)), 3.0f, 34, FxType.DANGER);
            g.face(dir);
        } else {
            g.face(dir);
            g.burst(ParticleTypes.CLOUD, g.mouth(), 2, 0.3, 0.02);
        }
        if (st >= windup) {
            g.anim(EotsAnim.DASH);
            g.seg.setMouthOpen(true);
            g.sound(DASounds.EOTS_SHOOT.get(), 3f, 0.6f);
            EotsFx.shake(g.level(), g.pos(), 0.35f, 24, 10);
            setState(DASH);
        }
    }

    private void tickDash() {
        Vec3 head = g.pos();
        double floorY = g.floorBelow(head);
        // Once past the lock point, bend the dive downward so the head doesn't sail on.
        double passed = head.subtract(lockPoint).dot(dir);
        if (passed > 1.0 && dir.y > -0.6) {
            dir = dir.add(0, -0.3, 0).normalize();
        }
        g.fly(dir.scale(speed));
        g.particle(ParticleTypes.CLOUD, head, dir.scale(-1), 0.3);
        g.particle(ParticleTypes.CLOUD, head.add(g.randomUnit().scale(0.8)), dir.scale(-1), 0.2);
        for (LivingEntity e : g.touching(g.seg, 1.0)) {
            if (hit.add(e.getId())) {
                EotsCombat.hurt(g.seg, e, EotsConfig.SKY_REND.damageMultiplier.get());
                EotsCombat.push(e, dir, 1.0, 0.35);
            }
        }
        // The rest of the body hits too, at its own multiplier.
        if (st % 2 == 0) {
            List<EOTSSegment> chain = g.chain();
            double bodyMult = EotsConfig.SKY_REND_BODY_MULTIPLIER.get();
            for (int i = 1; i < chain.size(); i++) {
                EOTSSegment s = chain.get(i);
                for (LivingEntity e : g.touching(s, 0.4)) {
                    if (hit.add(e.getId())) {
                        EotsCombat.hurt(g.seg, e, bodyMult);
                        Vec3 away = e.position().subtract(s.position());
                        EotsCombat.push(e, away, 0.6, 0.2);
                    }
                }
            }
        }
        if (g.stage() >= 2 && st % 2 == 0) wake.add(head);
        // && binds tighter than ||, so a horizontal collision only counts after st 2, while floor
        // proximity or a vertical collision counts at once.
        boolean grounded = head.y <= floorY + 1.0 || g.seg.verticalCollision
                || g.seg.horizontalCollision && st > 2;
        if (grounded) {
            // The stick point is raised to at least 0.4 above the floor, so the head never ends up
            // inside the ground.
            impale(new Vec3(head.x, Math.max(head.y, floorY + 0.4), head.z));
            return;
        }
        // This timeout stops a dash that never lands. If the head is low, it impales anyway.
        // Otherwise the head cancels and still leaves any wake it collected.
        if (st > 45) {
            if (head.y - floorY < 3) {
                // Still low: impale where it is.
                impale(head);
            } else {
                g.anim(EotsAnim.IDLE);
                g.seg.setMouthOpen(false);
                leaveWake();
                finish();
            }
        }
    }

    /**
     * Freezes the head at the given point and blasts the ground beneath it, then enters STUCK;
     * both dash exits that land call it.
     */
    private void impale(Vec3 at) {
        ServerLevel level = g.level();
        stuckPos = at;
        g.seg.setDeltaMovement(Vec3.ZERO);
        Vec3 ground = EotsCombat.onGround(level, at);
        // Impact blast around the landing point on the ground.
        double mult = EotsConfig.SKY_REND_IMPACT_MULTIPLIER.get();
        for (LivingEntity e : EotsCombat.enemies(level, ground, 4.0)) {
            Vec3 rel = e.position().subtract(ground);
            // The 4-block query is narrowed to a cylinder of 3 blocks horizontally (9 = 3²) and 3
            // blocks up or down.
            if (rel.x * rel.x + rel.z * rel.z > 9.0 || Math.abs(rel.y) > 3.0) continue;
            if (hit.contains(e.getId())) continue;  // already hit by the dash
            EotsCombat.hurt(g.seg, e, mult);
            EotsCombat.push(e, rel, 0.6, 0.5);
        }
        // Debris particles use the block just under the ground point and are skipped when that
        // block is air.
        BlockState state = level.getBlockState(BlockPos.containing(ground.x, ground.y - 0.5, ground.z));
        if (!state.isAir()) level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                ground.x, ground.y + 0.2, ground.z, 40, 1.2, 0.3, 1.2, 0.2);
        level.sendParticles(ParticleTypes.CLOUD, ground.x, ground.y + 0.3, ground.z,
                24, 1.0, 0.2, 1.0, 0.15);
        EotsFx.shockwave(level, ground.add(0, 0.08, 0), 4.0f, 12, FxType.WIND);
        EotsFx.shake(level, ground, 0.6f, 24, 12);
        g.soundAt(ground, SoundEvents.GENERIC_EXPLODE.value(), 1.4f, 0.7f);
        g.soundAt(ground, SoundEvents.ROOTED_DIRT_BREAK, 2f, 0.5f);
        g.anim(EotsAnim.STUCK);
        setState(STUCK);
    }

    /** Holds the buried head in place, then moves on to the sweep or the pull. */
    private void tickStuck() {
        // Soft pull toward the stuck position rather than a hard clamp.
        g.seg.setDeltaMovement(stuckPos.subtract(g.pos()).scale(0.5));
        // The stuck head faces along the dive line, tilted downward.
        g.face(flat.add(0, -0.6, 0));
        if (st % 5 == 0) {
            // Keep the FX on the floor beneath the stuck position.
            Vec3 ground = EotsCombat.onGround(g.level(), stuckPos);
            g.burst(ParticleTypes.POOF, ground.add(0, 0.3, 0), 3, 0.5, 0.02);
        }
        // The hurt sound plays 6 ticks before release as a cue.
        if (st == stuck - 6) g.sound(DASounds.EOTS_HURT.get(), 2f, 0.7f);
        if (st >= stuck) {
            g.seg.setMouthOpen(true);
            if (g.stage() >= 2) {
                g.anim(EotsAnim.SWEEP);
                g.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 3f, 0.5f);
                setState(SWEEP);
            } else {
                g.anim(EotsAnim.BITE_SNAP);
                setState(PULL);
            }
            Vec3 ground = EotsCombat.onGround(g.level(), stuckPos);
            g.burst(ParticleTypes.CLOUD, ground.add(0, 0.4, 0), 16, 0.8, 0.12);
        }
    }

    private void tickSweep() {
        g.holdHeight(Vec3.ZERO, 1.4);  // it's spinning, not floating
        // Sweep progress ramps from 0.1 at st 0 to 1.0 from st 9 onward.
        float f = Math.min(1f, (st + 1) / 10f);
        g.headSweep(flat, f, 5.0, EotsConfig.SKY_REND_IMPACT_MULTIPLIER.get(), sweepHit);
        if (st >= SWEEP_TICKS) {
            g.seg.setMouthOpen(false);
            leaveWake();
            finish();
        }
    }

    private void tickPull() {
        // Holds height while drifting slightly backward along the dive line, then ends after
        // PULL_TICKS.
        g.holdHeight(flat.scale(-0.15), 1.6);
        g.face(flat);
        if (st >= PULL_TICKS) {
            g.seg.setMouthOpen(false);
            leaveWake();
            finish();
        }
    }

    private void leaveWake() {
        // A wake needs at least two points, and a configured duration of zero or less turns it
        // off.
        if (wake.size() < 2 || EotsConfig.SKY_REND_WAKE_DURATION.get() <= 0) return;
        ServerLevel level = g.level();
        Vec3 a = wake.get(0), b = wake.get(wake.size() - 1);
        EotsFx.line(level, EotsCombat.onGround(level, a).add(0, 0.05, 0),
                EotsCombat.onGround(level, b).add(0, 0.05, 0), 3.4f,
                EotsConfig.SKY_REND_WAKE_DURATION.get(), FxType.DEEP);
        // The hazard gets its own copy because wake is cleared right after.
        EotsHazards.add(level, new WindWake(new ArrayList<>(wake), flat, EotsConfig.SKY_REND_WAKE_DURATION.get()));
        wake.clear();
    }

    /**
     * Closes the mouth when the skill stops, including when it is interrupted mid-state.
     */
    @Override public void stop() { g.seg.setMouthOpen(false); }

    /** Pushes anything loitering over the furrow sideways, away from its line. */
    private static final class WindWake implements EotsHazards.Hazard {
        private final List<Vec3> points;
        private final Vec3 side;
        private int life;

        WindWake(List<Vec3> points, Vec3 flatDir, int life) {
            this.points = points;
            // side is flat turned 90° in the horizontal plane, so it points across the furrow.
            this.side = new Vec3(-flatDir.z, 0, flatDir.x);
            this.life = life;
        }

        @Override public boolean tick(ServerLevel level) {
            // The post-decrement lets the hazard act for life ticks and return true on the next
            // one.
            if (life-- <= 0) return true;
            Vec3 a = points.get(0), b = points.get(points.size() - 1);
            // The search area centres on the wake's midpoint with a radius of half its span plus
            // 3, at least 4. Adding 8 to the query covers entities near the ends.
            double radius = Math.max(a.distanceTo(b) * 0.5 + 3, 4);
            Vec3 mid = a.add(b).scale(0.5);
            for (LivingEntity e : EotsCombat.enemies(level, mid, radius + 8)) {
                for (Vec3 p : points) {
                    Vec3 rel = e.position().subtract(p);
                    // 3.2 is a horizontal radius of about 1.8 blocks. The break limits each entity
                    // to one push per tick, even when several points are near it.
                    if (rel.x * rel.x + rel.z * rel.z < 3.2 && Math.abs(rel.y) < 6) {
                        // Pushes toward whichever side of the line the entity is already on, so it
                        // is cleared off the furrow.
                        EotsCombat.push(e, side.scale(rel.dot(side) < 0 ? -1 : 1), 0.14, 0.03);
                        break;
                    }
                }
            }
            if (life % 3 == 0) {
                Vec3 p = points.get(level.random.nextInt(points.size()));
                // With a count of 0, sendParticles treats the offsets as a direction, so the two
                // puffs blow out to opposite sides.
                level.sendParticles(ParticleTypes.CLOUD, p.x, p.y, p.z, 0, side.x, 0.05, side.z, 0.3);
                level.sendParticles(ParticleTypes.CLOUD, p.x, p.y, p.z, 0, -side.x, 0.05, -side.z, 0.3);
            }
            return false;
        }
    }
}
