/*
 * Runs a three-state attack against the current target. start fixes a horizontal line through the
 * target: its direction, a random flank and two end points 16 blocks either side of the target, 3
 * blocks above the floor. APPROACH steers the body to the first end. PASS flies it along a
 * sinusoidal path toward the far end and drops a TrailNode hazard under the head every few ticks.
 * RECOVER coasts forward along the line and then finishes. Each TrailNode waits out its fuse, then
 * hurts and pushes enemies inside its cylinder.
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

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The body flies to one end of a line through the target, then sweeps across it in a
 * serpentine pass, leaving a trail of ground marks under its head that burst after a delay.
 */
public class SerpentTrailSkill extends EotsSkill {

    /**
     * tick sends any value other than APPROACH or PASS to tickRecover, so RECOVER is also the
     * catch-all state.
     */
    private static final int APPROACH = 0, PASS = 1, RECOVER = 2;
    /**
     * The pass line reaches HALF_LENGTH before and after the target along dir, 32 blocks from end
     * to end.
     */
    private static final double HALF_LENGTH = 16.0;
    private static final double AMPLITUDE = 5.0;
    private static final double HEIGHT = 3.0;

    /**
     * from and to are both at floorY + HEIGHT, so the straight part of the path stays level.
     */
    private Vec3 from = Vec3.ZERO;
    private Vec3 to = Vec3.ZERO;
    private Vec3 dir = Vec3.ZERO;
    private Vec3 side = Vec3.ZERO;
    private double floorY;
    /**
     * passTicks is the pass length, interval is the number of ticks between marks and delay is
     * each mark's fuse; all three are lowered at stage 3 and above.
     */
    private int passTicks;
    private int interval;
    private int delay;

    public SerpentTrailSkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        LivingEntity target = g.target();
        // With no target nothing is set up, and the skill ends on the spot.
        if (target == null) {
            finish();
            return;
        }

        Vec3 aim = target.position();
        Vec3 horiz = new Vec3(aim.x - g.pos().x, 0.0, aim.z - g.pos().z);
        // When the target is straight above or below, the horizontal look direction is used
        // instead; +X is the last fallback, so normalize never receives a zero vector.
        if (horiz.lengthSqr() < 0.0001) horiz = new Vec3(g.look().x, 0.0, g.look().z);
        if (horiz.lengthSqr() < 0.0001) horiz = new Vec3(1.0, 0.0, 0.0);
        dir = horiz.normalize();
        // Random side picks which flank the body arcs out toward before sweeping back.
        side = new Vec3(-dir.z, 0.0, dir.x);
        if (g.seg.getRandom().nextBoolean()) side = side.scale(-1.0);

        // The ground probe starts one block above the target's feet, so the floor under the target
        // is found even if it stands on a block.
        floorY = EotsCombat.groundY(g.level(), aim.x, aim.y + 1.0, aim.z);
        from = new Vec3(aim.x, floorY + HEIGHT, aim.z).subtract(dir.scale(HALF_LENGTH));
        to = new Vec3(aim.x, floorY + HEIGHT, aim.z).add(dir.scale(HALF_LENGTH));

        passTicks = 36;
        interval = 3;
        delay = EotsConfig.SERPENT_TRAIL_DELAY.get();
        if (g.stage() >= 3) {
            passTicks = 30;
            interval = 2;
            // The stage-3 fuse is 6 ticks shorter but never under 8, e.g. a configured 20 becomes
            // 14 and 12 becomes 8.
            delay = Math.max(8, delay - 6);
        }

        g.sound(DASounds.EOTS_AMBIENT.get(), 3.0F, 1.1F);
        setState(APPROACH);
    }

    @Override
    protected void tick() {
        if (state == APPROACH) tickApproach();
        else if (state == PASS) tickPass();
        else tickRecover();
    }

    /**
     * s runs from 0 to 1 along the line, and sin(3πs) gives one and a half waves that are zero at
     * both ends. At s = 1/6 the body is AMPLITUDE (5 blocks) out toward side; at s = 0.5 it is 5
     * blocks out to the other flank.
     */
    private Vec3 path(double s) {
        Vec3 straight = from.add(to.subtract(from).scale(s));
        return straight.add(side.scale(Math.sin(s * Math.PI * 3.0) * AMPLITUDE));
    }

    private void tickApproach() {
        g.steerToward(from, 1.25, 14.0F);
        // The 40-tick cap on st starts the pass even if steering never brings the body within 3
        // blocks of from.
        if (g.pos().distanceTo(from) < 3.0 || st >= 40) {
            g.anim(EotsAnim.SERPENT);
            g.seg.setMouthOpen(true);
            g.sound(DASounds.EOTS_SHOOT.get(), 3.0F, 0.9F);
            setState(PASS);
        }
    }

    private void tickPass() {
        // With passTicks 36, st 0 gives prog 1/36 and st 35 reaches 1.0, after which the body
        // holds its aim at the far end.
        double prog = Math.min(1.0, (st + 1.0) / passTicks);
        Vec3 vel = path(prog).subtract(g.pos());
        // The velocity toward the moving path point is capped at 2.4 blocks per tick, so a body
        // that lags behind catches up without teleport-sized jumps.
        if (vel.length() > 2.4) vel = vel.normalize().scale(2.4);
        g.fly(vel);
        Vec3 head = g.pos();
        g.particle(ParticleTypes.CLOUD, head, vel.scale(-1.0), 0.25);

        // Marks fall on every interval-th st value, e.g. every third one normally or every second
        // one at stage 3.
        if (st % interval == 0) {
            ServerLevel level = g.level();
            Vec3 c = EotsCombat.onGround(level, head);
            // A mark is placed only when the ground found under the head lies less than 10 blocks
            // below it, so a pass over a drop leaves gaps.
            if (head.y - c.y < 10.0) {
                double radius = EotsConfig.SERPENT_TRAIL_RADIUS.get();
                float damage = (float) (EotsCombat.attack(g.seg) * EotsConfig.SERPENT_TRAIL.damageMultiplier.get());
                EotsFx.circle(level, c.add(0.0, 0.05, 0.0), (float) radius, delay, FxType.STORM);
                EotsHazards.add(level, new TrailNode(g.seg, c, radius, damage, delay));
            }
        }

        // A mark may still be placed on the tick that reaches passTicks, because the mark check
        // runs before this one.
        if (st >= passTicks) {
            g.anim(EotsAnim.IDLE);
            g.seg.setMouthOpen(false);
            setState(RECOVER);
        }
    }

    private void tickRecover() {
        // The body keeps drifting along dir past the far end for 14 ticks of st.
        g.fly(dir.scale(0.8));
        if (st >= 14) finish();
    }

    @Override
    public void stop() {
        // The mouth is closed here as well as at the end of the pass, which covers a stop that
        // happens while PASS has it open.
        g.seg.setMouthOpen(false);
    }

    /**
     * One delayed ground burst: a faint sparkle while it counts down, then a single damage check
     * and effects, after which tick returns true.
     */
    private static final class TrailNode implements EotsHazards.Hazard {
        private final EOTSSegment owner;
        private final Vec3 pos;
        private final double radius;
        private final float damage;
        private int life;

        TrailNode(EOTSSegment owner, Vec3 pos, double radius, float damage, int life) {
            this.owner = owner;
            this.pos = pos;
            this.radius = radius;
            this.damage = damage;
            this.life = life;
        }

        @Override
        public boolean tick(ServerLevel level) {
            // The counter is decremented before the test, so a life of 14 returns false for 13
            // calls and bursts on the 14th; a life of 1 or less bursts on the first call.
            if (--life > 0) {
                if (life % 4 == 0) level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 0.2, pos.z, 2, radius * 0.4, 0.05, radius * 0.4, 0.02);
                return false;
            }
            for (LivingEntity e : EotsCombat.enemies(level, pos, radius + 2.0)) {
                double dx = e.getX() - pos.x, dz = e.getZ() - pos.z, dy = e.getY() - pos.y;
                // The enemy search is a sphere of radius + 2; this narrows hits to a vertical
                // cylinder of the mark's radius, from 1.5 below to 3.5 above the mark.
                if (dx * dx + dz * dz > radius * radius || dy < -1.5 || dy > 3.5) continue;
                e.hurt(owner.damageSources().mobAttack(owner), damage);
                // The push uses only the horizontal offset, so enemies are thrown outward from the
                // mark's center.
                EotsCombat.push(e, new Vec3(dx, 0.0, dz), 0.25, 0.55);
            }
            level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 0.3, pos.z, 14, radius * 0.3, 0.2, radius * 0.3, 0.12);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y + 1.0, pos.z, 12, 0.4, 1.0, 0.4, 0.3);
            // A vertical plume pillar so the trail reads as a column of cloud, not just a puddle.
            for (int i = 0; i < 6; i++) {
                level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 0.2, pos.z, 0, 0.0, 1.0, 0.0, 0.5 + i * 0.12);
            }
            EotsFx.column(level, pos, (float) (radius * 0.5), 4.5F, 10, FxType.STORM);
            level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.HOSTILE, 1.4F, 0.6F);
            return true;
        }
    }
}
