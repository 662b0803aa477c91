package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsHazards;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleShard;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DASounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Drifts over the arena and, in waves, telegraphs a ring under each nearby enemy (plus
 * scattered extra rings around it); each ring detonates after a delay, hurting and
 * pushing anyone standing in it.
 */
public class ScaleRainSkill extends EotsSkill {

    /** Ticks between successive waves. */
    private static final int INTERVAL = 24;

    private int waves;
    private int fill;
    private Vec3 center = Vec3.ZERO;

    public ScaleRainSkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        waves = EotsConfig.SCALE_RAIN_WAVES.get();
        // `fill` is both how long the ring is shown and how long the impact waits, so stage 3
        // gives less warning.
        fill = 30;
        if (g.stage() >= 3) fill = 22;
        center = g.arenaCenter();
        g.anim(EotsAnim.SCALE_RAISE);
        g.sound(DASounds.EOTS_AMBIENT.get(), 3.0F, 0.8F);
    }

    @Override
    protected void tick() {
        // Drift slowly over the arena so the rain falls across the floor.
        double a = t * 0.045;
        Vec3 hp = new Vec3(center.x + Math.cos(a) * 6.0, g.idleY() + 3.0, center.z + Math.sin(a) * 6.0);
        g.steerToward(hp, 0.35, 6.0F);

        int w = t - 12; // let the body roar up before the row tumbles
        // Waves fire at w = 0, 24, 48, … until `waves` have gone out. With waves = 3 that is t =
        // 12, 36 and 60. A waves value of 0 or less fires none.
        if (w >= 0 && w % INTERVAL == 0 && (w / INTERVAL) < waves) {
            wave();
        }
        // Runs until the last wave's rings have had their `fill` ticks plus 12 more. With waves =
        // 3 and fill = 30 this is w ≥ 90, which is t = 102.
        if (w >= (waves - 1) * INTERVAL + fill + 12) {
            finish();
        }
    }

    private void wave() {
        ServerLevel level = g.level();
        RandomSource rand = g.seg.getRandom();
        double radius = EotsConfig.SCALE_RAIN_RADIUS.get();
        float damage = (float) (EotsCombat.attack(g.seg) * EotsConfig.SCALE_RAIN.damageMultiplier.get());

        // A scale tumbling out of the chain — a falling shard plume.
        List<EOTSSegment> chain = g.chain();
        // Plumes rise only from odd chain indexes, so index 0 never gets one.
        for (int i = 1; i < chain.size(); i += 2) {
            Vec3 seg = chain.get(i).position().add(0.0, 0.6, 0.0);
            level.sendParticles(ParticleTypes.END_ROD, seg.x, seg.y, seg.z, 0, 0, 1, 0, 0.6);
            level.sendParticles(ParticleTypes.SNOWFLAKE, seg.x, seg.y, seg.z, 3, 0.3, 0.3, 0.3, 0.05);
        }
        g.sound(DASounds.EOTS_SHOOT.get(), 2.5F, 1.5F);

        List<LivingEntity> targets = EotsCombat.enemies(level, g.pos(), EotsConfig.COMBAT_RANGE.get());
        int extra = EotsConfig.SCALE_RAIN_EXTRA_MARKS.get();

        for (LivingEntity e : targets) {
            // Aims ahead by half the warning time of horizontal velocity. At 0.2 blocks per tick
            // with fill = 30 this is 3 blocks. The lead is capped at 4 blocks, since 16 is 4
            // squared.
            Vec3 lead = e.getDeltaMovement().multiply(fill * 0.5, 0, fill * 0.5);
            if (lead.lengthSqr() > 16) lead = lead.normalize().scale(4.0);
            mark(level, e.position().add(lead), radius, damage);

            // Pressure marks scattered around the target so it can never sit in one safe spot.
            for (int i = 0; i < extra; i++) {
                double ang = rand.nextDouble() * Math.PI * 2.0;
                // Extra marks land 2.5 to 7 blocks from the target.
                double dist = 2.5 + rand.nextDouble() * 4.5;
                mark(level, e.position().add(Math.cos(ang) * dist, 0.0, Math.sin(ang) * dist), radius, damage);
            }
        }
    }

    private void mark(ServerLevel level, Vec3 pos, double radius, float damage) {
        Vec3 ground = EotsCombat.onGround(level, pos);
        // The ring lasts `fill` ticks so it fades when the impact below goes off.
        EotsFx.circle(level, ground.add(0.0, 0.04, 0.0), (float) radius, fill, FxType.DANGER);
        EotsHazards.add(level, new Impact(g.seg, ground, radius, damage, fill));
    }

    /** A delayed impact: telegraph ring now, thrown lance and AOE on detonation. */
    private static final class Impact implements EotsHazards.Hazard {
        private final EOTSSegment owner;
        private final Vec3 pos;
        private final double radius;
        private final float damage;
        private int delay;

        Impact(EOTSSegment owner, Vec3 pos, double radius, float damage, int delay) {
            this.owner = owner;
            this.pos = pos;
            this.radius = radius;
            this.damage = damage;
            this.delay = delay;
        }

        @Override
        public boolean tick(ServerLevel level) {
            // A glassy ice lance streaks down into the ring a few ticks before the AOE bursts,
            // so the row reads as a row of falling spears. Ambient only — the damage is the ring.
            if (delay == 10) {
                // Falling 12 blocks at 1.2 per tick takes 10 ticks, matching the 10 ticks left
                // before the burst. The delay must start at 10 or more for the lance to appear at
                // all.
                GaleShard.spawn(level, owner, pos.add(0.0, 12.0, 0.0), new Vec3(0.0, -1.2, 0.0), 0.0F, 12);
            }
            // Post-decrement means this returns false for the first `delay` ticks, and the burst
            // runs on tick delay + 1.
            if (delay-- > 0) return false;

            for (LivingEntity e : EotsCombat.enemies(level, pos.add(0, 1, 0), radius + 1.0)) {
                Vec3 d = e.position().subtract(pos);
                // Hits form a vertical cylinder: inside the radius horizontally and from 1 below
                // to 3.5 above the ring.
                if (d.x * d.x + d.z * d.z <= radius * radius && d.y > -1.0 && d.y < 3.5) {
                    EotsCombat.hurtIndirect(owner, owner, e, damage);
                    EotsCombat.push(e, d, 0.30, 0.40);
                }
            }
            // Burst of frost at the impact point.
            level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 0.3, pos.z, 14, radius * 0.4, 0.2, radius * 0.4, 0.12);
            level.sendParticles(ParticleTypes.SNOWFLAKE, pos.x, pos.y + 0.5, pos.z, 20, radius * 0.3, 0.4, radius * 0.3, 0.2);
            level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 1.6F, 0.6F);
            EotsFx.shockwave(level, pos.add(0.0, 0.06, 0.0), (float) radius + 0.8F, 8, FxType.WIND);
            return true;
        }
    }
}
