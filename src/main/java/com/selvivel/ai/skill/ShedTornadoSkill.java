/*
 * Hovers, faces the target and sheds tornadoes from segments of the chain. The first comes from
 * the last segment, and each later one comes from four indexes closer to the head. Spawns are
 * timed at t = 10, 16, 22 and so on, while a random segment puffs snowflakes every third tick. The
 * skill ends at t = 42 no matter how many tornadoes have spawned.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleTornado;
import com.selvivel.fx.EotsFx;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DASounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Hovers while the chain frays, shedding tornadoes from segments along the body,
 * starting at the tail.
 */
public class ShedTornadoSkill extends EotsSkill {

    private static final int SHED_TICKS = 30;

    private int count;
    private int spawned;

    public ShedTornadoSkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        count = EotsConfig.SHED_TORNADO_COUNT.get();
        // Stage 3 and above shed one more tornado than configured.
        if (g.stage() >= 3) count++;
        g.anim(EotsAnim.SHED);
        g.sound(DASounds.EOTS_HURT.get(), 3.0F, 0.6F);
        EotsFx.shake(g.level(), g.pos(), 0.3F, 24.0F, 30);
    }

    @Override
    protected void tick() {
        g.hover();
        g.lookAtTarget(6.0F);
        List<EOTSSegment> chain = g.chain();

        // The chain frays where it detaches.
        if (t % 3 == 0 && chain.size() > 1) {
            // The random index runs from 1 to size - 1, so index 0 is never picked; the size > 1
            // guard keeps nextInt from getting zero.
            EOTSSegment frayed = chain.get(1 + g.seg.getRandom().nextInt(chain.size() - 1));
            g.burst(ParticleTypes.SNOWFLAKE, frayed.position().add(0, 0.6, 0), 4, 0.4, 0.08);
        }

        if (spawned < count && t == 10 + spawned * 6) {
            // Each tornado comes from four segments further up the chain, starting at the tail.
            int idx = chain.size() - 1 - spawned * 4;
            // For a 10-segment chain the spawn indexes are 9, 5 and 1, and a fourth would be -3,
            // so it is clamped to index 0.
            if (idx < 0) idx = 0;
            Vec3 at = chain.get(idx).position();
            float damage = (float) (EotsCombat.attack(g.seg) * EotsConfig.SHED_TORNADO.damageMultiplier.get());
            // Stage 3 tornadoes move faster.
            double speed = g.stage() >= 3 ? 0.12 : 0.09;
            GaleTornado.spawn(g.level(), g.seg, at, damage, EotsConfig.SHED_TORNADO_LIFETIME.get(), speed);
            g.burst(ParticleTypes.CLOUD, at, 20, 0.6, 0.15);
            g.soundAt(at, DASounds.EOTS_SHOOT.get(), 2.5F, 0.7F);
            spawned++;
        }

        // SHED_TICKS + 12 puts the end at t = 42.
        if (t >= SHED_TICKS + 12) finish();
    }
}
