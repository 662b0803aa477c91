/*
 * Runs a homing orb attack in four states. APPROACH flies to a firing spot; CHARGE, FIRE and
 * RECOVER then strafe sideways around the target while holding hover height. tick ends the skill
 * as soon as the target is lost, and each state advances by setState once its st timer or arrival
 * check passes. fired counts shots, alternates their launch side, and decides when FIRE gives way
 * to RECOVER.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleOrb;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.init.DASounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Homing gale-orb volley: hangs at a distance and circle-strafes, alternating side-to-side shots. Enrage adds orbs and
 * quickens the volley.
 */
public class GaleVolleySkill extends EotsSkill {
    private static final int APPROACH = 0;
    private static final int CHARGE = 1;
    private static final int FIRE = 2;
    private static final int RECOVER = 3;
    private static final double DISTANCE = 11.0D;

    private int count;
    private int fired;
    private int interval;
    /**
     * Strafe direction, +1 or -1, chosen at random in start. It does not change between shots.
     */
    private int side = 1;

    public GaleVolleySkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        if (g.target() == null) {
            finish();
            return;
        }
        count = EotsConfig.GALE_VOLLEY_COUNT.get();
        fired = 0;
        interval = 7;
        if (g.stage() >= 3) {
            count += 2;
            interval = 5;
        }
        side = 1;
        if (g.seg.getRandom().nextBoolean()) {
            side = -1;
        }
        g.sound(DASounds.EOTS_AMBIENT.get(), 2.5F, 1.2F);
        setState(APPROACH);
    }

    @Override
    protected void tick() {
        LivingEntity target = g.target();
        if (target == null) {
            finish();
            return;
        }

        if (state == APPROACH) {
            Vec3 spot = spot(target);
            g.steerToward(spot, 1.0D, 12.0F);
            if (g.pos().distanceTo(spot) < 3.0D || st >= 40) {
                g.anim(EotsAnim.CHARGE);
                g.seg.setMouthOpen(true);
                g.sound(DASounds.EOTS_BLOWING.get(), 2.5F, 1.5F);
                setState(CHARGE);
            }
            return;
        }

        // circle-strafe around the target at range
        Vec3 flat = new Vec3(target.getX() - g.pos().x, 0.0D, target.getZ() - g.pos().z);
        Vec3 strafe = Vec3.ZERO;
        if (flat.lengthSqr() > 1.0E-4D) {
            // Rotating the horizontal offset to the target by 90 degrees gives a tangent, so the
            // segment circles the target at 0.12 per tick in the chosen direction. Directly above
            // the target no strafe is applied.
            strafe = new Vec3(-flat.z, 0.0D, flat.x).normalize().scale(0.12D * side);
        }
        g.holdHeight(strafe, EotsConfig.HOVER_HEIGHT.get());
        g.lookAtTarget(14.0F);

        if (state == CHARGE) {
            Vec3 mouth = g.mouth();
            if ((st % 2) == 0) {
                for (int i = 0; i < 4; i++) {
                    Vec3 off = g.randomUnit().scale(2.5D);
                    g.particle(ParticleTypes.CLOUD, mouth.add(off), off.scale(-1.0D).normalize(), 0.3D);
                }
                g.particle(ParticleTypes.END_ROD, mouth.add(g.randomUnit().scale(1.5D)), Vec3.ZERO, 0.0D);
            }
            if (st >= 16) {
                setState(FIRE);
            }
        } else if (state == FIRE) {
            // setState runs during tick, so FIRE's first tick sees st = 0 and shots land at st 0,
            // interval, 2 * interval and so on. With 5 orbs and interval 7 they fire at st 0 to
            // 28, and RECOVER starts at st 41.
            if (st % interval == 0 && fired < count) {
                fire(target);
            }
            if (fired >= count && st >= count * interval + 6) {
                g.anim(EotsAnim.IDLE);
                g.seg.setMouthOpen(false);
                setState(RECOVER);
            }
        } else if (st >= 10) {
            finish();
        }
    }

    private Vec3 spot(LivingEntity target) {
        // The firing spot lies DISTANCE blocks from the target on the segment's current side,
        // HOVER_HEIGHT above the ground found there. The ground probe starts one block above the
        // higher of the spot's and the segment's heights.
        Vec3 flat = new Vec3(g.pos().x - target.getX(), 0.0D, g.pos().z - target.getZ());
        if (flat.lengthSqr() < 1.0E-4D) {
            flat = new Vec3(1.0D, 0.0D, 0.0D);
        }
        Vec3 p = target.position().add(flat.normalize().scale(DISTANCE));
        double floor = EotsCombat.groundY(g.level(), p.x, Math.max(p.y, g.pos().y) + 1.0D, p.z);
        return new Vec3(p.x, floor + EotsConfig.HOVER_HEIGHT.get(), p.z);
    }

    private void fire(LivingEntity target) {
        Vec3 mouth = g.mouth();
        // Aims at the target's mid-height. If the mouth is at that point, the look vector is used
        // instead.
        Vec3 aim = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D).subtract(mouth);
        if (aim.lengthSqr() < 1.0E-4D) {
            aim = g.look();
        }
        Vec3 dir = aim.normalize();
        Vec3 sideDir = new Vec3(-dir.z, 0.0D, dir.x);
        // A vertical aim has no horizontal perpendicular, so +X is used.
        if (sideDir.lengthSqr() < 1.0E-4D) {
            sideDir = new Vec3(1.0D, 0.0D, 0.0D);
        }
        sideDir = sideDir.normalize();
        double spread = 0.55D;
        // Odd shots swing to the other side, so successive orbs leave on alternating sides of the
        // aim line.
        if ((fired % 2) == 1) {
            spread = -spread;
        }
        // The launch adds a 0.55 sideways offset and a 0.25 lift to the aim, then normalizes and
        // scales to 0.6.
        Vec3 launch = dir.add(sideDir.scale(spread)).add(0.0D, 0.25D, 0.0D).normalize().scale(0.6D);
        double homing = EotsConfig.GALE_VOLLEY_HOMING.get();
        float damage = (float) (EotsCombat.attack(g.seg) * EotsConfig.GALE_VOLLEY.damageMultiplier.get());
        GaleOrb.spawnHoming(g.level(), g.seg, mouth, launch, damage, target, homing);

        g.anim(EotsAnim.FIRE);
        // Pitch rises by 0.05 per orb: 1.1 for the first and 1.3 for the fifth.
        g.sound(DASounds.EOTS_SHOOT.get(), 2.5F, 1.1F + fired * 0.05F);
        g.burst(ParticleTypes.CLOUD, mouth, 6, 0.2D, 0.1D);
        EotsFx.shockwave(g.level(), mouth, 1.6F, 6, FxType.WIND);
        fired++;
    }

    @Override
    public void stop() {
        g.seg.setMouthOpen(false);
    }
}
