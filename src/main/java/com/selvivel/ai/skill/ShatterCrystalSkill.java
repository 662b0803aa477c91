/*
 * Charges at the mouth for 30 ticks (22 at stage 3 and above), drawing cloud particles inward
 * every other tick. It then fires one GaleOrb per stage, one every 10 ticks, and finishes 12 ticks
 * after the last firing slot. Each orb aims at the target's center with a horizontal lead, or
 * straight ahead when there is no target. fired serves both as the counter for the schedule and as
 * the fan-out side.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleOrb;
import com.selvivel.fx.EotsFx;

import io.github.razordevs.deep_aether.init.DASounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Charges in the maw, then fires ice orbs that burst into shards. Fires one orb per
 * stage, the extra ones fanned out to alternating sides.
 */
public class ShatterCrystalSkill extends EotsSkill {

    private int charge;
    private int orbs;
    private int fired;

    public ShatterCrystalSkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        charge = 30;
        // The orb count is the stage itself: stage 2 fires two.
        orbs = g.stage(); // one orb per stage
        if (g.stage() >= 3) charge = 22;
        g.anim(EotsAnim.CHARGE);
        g.seg.setMouthOpen(true);
        g.sound(DASounds.EOTS_BLOWING.get(), 2.5F, 1.3F);
    }

    @Override
    protected void tick() {
        g.hover();
        g.lookAtTarget(10.0F);

        if (t < charge) {
            Vec3 mouth = g.mouth();
            if (t % 2 == 0) {
                for (int i = 0; i < 5; i++) {
                    Vec3 off = g.randomUnit().scale(3.0);
                    // The velocity points from the random offset back toward the mouth, so the
                    // particles appear to gather inward.
                    g.particle(ParticleTypes.CLOUD, mouth.add(off), off.scale(-1).normalize(), 0.35);
                }
                g.particle(ParticleTypes.SNOWFLAKE, mouth.add(g.randomUnit().scale(2.0)), Vec3.ZERO, 0);
            }
            return;
        }

        int since = t - charge;
        // Firing needs an exact tick match: at stage 2 with charge 30, orbs leave at t = 30 and t
        // = 40.
        if (fired < orbs && since == fired * 10) {
            fire();
        }
        // Continuing that example, the skill finishes when since reaches 32, i.e. at t = 62.
        if (since >= orbs * 10 + 12) {
            finish();
        }
    }

    private void fire() {
        LivingEntity target = g.target();
        Vec3 mouth = g.mouth();
        Vec3 aim;
        if (target != null) {
            Vec3 center = target.position().add(0, target.getBbHeight() * 0.5, 0);
            // A little lead so it connects with moving targets.
            aim = center.add(target.getDeltaMovement().multiply(8.0, 0, 8.0));
        } else {
            aim = mouth.add(g.look().scale(10.0));
        }
        Vec3 dir = aim.subtract(mouth).normalize();

        // Fan additional orbs out to alternating sides.
        if (fired > 0) {
            double yaw = Math.toRadians(14.0);
            double sign = fired % 2 == 0 ? -yaw : yaw;
            double cos = Math.cos(sign), sin = Math.sin(sign);
            dir = new Vec3(dir.x * cos - dir.z * sin, dir.y, dir.x * sin + dir.z * cos);
        }

        double atk = EotsCombat.attack(g.seg);
        // Each stage above the first adds two shards, e.g. a configured 6 gives 10 at stage 3.
        int shards = EotsConfig.SHATTER_SHARD_COUNT.get() + (g.stage() - 1) * 2;
        GaleOrb.spawn(g.level(), g.seg, mouth, dir.scale(0.85),
                (float) (atk * EotsConfig.SHATTER_CRYSTAL.damageMultiplier.get()),
                (float) (atk * EotsConfig.SHATTER_SHARD_MULTIPLIER.get()), shards);

        g.anim(EotsAnim.FIRE);
        g.sound(DASounds.EOTS_SHOOT.get(), 3.0F, 0.8F);
        g.burst(ParticleTypes.CLOUD, mouth, 10, 0.3, 0.15);
        EotsFx.shake(g.level(), mouth, 0.2F, 16.0F, 6);
        fired++;
    }

    @Override
    public void stop() {
        g.seg.setMouthOpen(false);
    }
}
