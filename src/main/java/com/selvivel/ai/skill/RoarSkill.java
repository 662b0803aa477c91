/*
 * Performs a 40-tick roar while hovering and facing the target. At t = 12 it pushes the enemies
 * returned within the configured radius away from the segment and plays a ground shockwave, shake
 * and cloud burst. After that it breathes clouds from the mouth.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.init.DASounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Roar: hovers with the mouth open, then shoves nearby enemies away with a ground shockwave, followed by a lingering
 * breath of cloud particles from the mouth.
 */
public class RoarSkill extends EotsSkill {
    public RoarSkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        g.anim(EotsAnim.ROAR);
        g.seg.setMouthOpen(true);
        g.sound(DASounds.EOTS_AMBIENT.get(), 5.0F, 0.5F);
        g.sound(DASounds.EOTS_HURT.get(), 3.0F, 0.4F);
    }

    @Override
    protected void tick() {
        g.hover();
        g.lookAtTarget(4.0F);

        if (t == 12) {
            double radius = EotsConfig.ROAR_RADIUS.get();
            Vec3 c = g.pos();
            for (LivingEntity e : EotsCombat.enemies(g.level(), c, radius)) {
                // Knockback points from the segment's position toward each enemy, so enemies on
                // every side are driven outward.
                EotsCombat.push(e, e.position().subtract(c), 0.9D, 0.35D);
            }
            Vec3 ground = EotsCombat.onGround(g.level(), c);
            EotsFx.shockwave(g.level(), ground.add(0.0D, 0.08D, 0.0D), (float) radius, 14, FxType.STORM);
            EotsFx.shake(g.level(), c, 1.0F, 40.0F, 25);
            g.burst(ParticleTypes.CLOUD, c, 60, 1.5D, 0.35D);
        }
        // Breath particles appear on even ticks from 14 to 34, eleven puffs in all, each along the
        // look direction with a small random spread.
        if (t > 12 && t < 36 && (t % 2) == 0) {
            Vec3 mouth = g.mouth();
            g.particle(ParticleTypes.CLOUD, mouth, g.look().add(g.randomUnit().scale(0.3D)), 0.9D);
        }
        if (t >= 40) {
            finish();
        }
    }

    @Override
    public void stop() {
        g.seg.setMouthOpen(false);
    }
}
