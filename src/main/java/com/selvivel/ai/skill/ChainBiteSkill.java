package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;

import io.github.razordevs.deep_aether.init.DASounds;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * CHAIN_BITE: approach the target at bite height, wind up, lunge with a bite,
 * then recoil in a sideways curve and repeat for the configured bite count.
 * Stage 3 adds an extra bite and a shorter windup. The last bite is followed
 * by a closing head sweep.
 */
public class ChainBiteSkill extends EotsSkill {

    // Animation ids for the bite lunge and the closing sweep.
    private static final int ANIM_BITE = EotsAnim.BITE_SNAP;
    private static final int ANIM_SWEEP = EotsAnim.SWEEP;

    /**
     * Skill states; these share values with animation ids such as ANIM_BITE, but the two sets are
     * never mixed.
     */
    private static final int APPROACH = 0;
    private static final int WINDUP = 1;
    private static final int LUNGE = 2;
    private static final int RECOIL = 3;
    private static final int SWEEP = 4;

    /**
     * The trigger in APPROACH allows 3.9 above the floor, which is this height plus a 2.5 margin.
     */
    private static final double BITE_HEIGHT = 1.4;

    /** Ticks the closing sweep runs before finishing. */
    private static final int SWEEP_TICKS = 16;

    /** Entity ids already struck by the closing sweep — anti double-hit. */
    private final Set<Integer> sweepHit = new HashSet<>();

    /**
     * bites is the total for this run; done counts finished bite cycles and is checked against it
     * after each recoil.
     */
    private int bites;
    private int done;
    private int windup;
    private Vec3 dir = Vec3.ZERO;
    private Vec3 flat = Vec3.ZERO;
    private boolean landed;
    private boolean curve;

    public ChainBiteSkill(EotsSkillGoal goal) {
        super(goal);
    }

    @Override
    public void start() {
        bites = EotsConfig.CHAIN_BITE_COUNT.get();
        windup = 8;
        // Stage 3 example: a configured count of 3 becomes 4 bites, and the windup drops from 8 to
        // 6 ticks.
        if (g.stage() >= 3) {
            bites += 1;
            windup = 6;
        }
        g.sound(DASounds.EOTS_AMBIENT.get(), 2.5F, 1.2F);
        setState(APPROACH);
    }

    @Override
    protected void tick() {
        LivingEntity target = g.target();

        if (state == APPROACH) {
            if (target == null) {
                finish();
                return;
            }
            Vec3 pos = g.pos();
            // Steer toward a point BITE_HEIGHT above the floor under the target.
            double pad = g.floorBelow(target.position());
            Vec3 dive = new Vec3(target.getX(), pad + BITE_HEIGHT, target.getZ());
            g.steerToward(dive, 1.1, 16.0F);
            if (st % 3 == 0) g.particle(ParticleTypes.CLOUD, pos, g.look().scale(-1.0), 0.25);

            // Trigger the bite when near the target, facing it and close to the ground,
            // or once the approach has taken too long.
            Vec3 toTarget = new Vec3(target.getX() - pos.x, 0.0, target.getZ() - pos.z);
            double hDist = toTarget.length();
            // Frontal check (dot > 0.75): the flattened look must point at the target.
            Vec3 look = g.look();
            Vec3 lookFlat = new Vec3(look.x, 0.0, look.z);
            // Both lengths are checked first so neither vector is normalized or divided at zero;
            // 0.75 is about 41° off the facing.
            boolean facing = hDist > 1.0E-4 && lookFlat.lengthSqr() > 1.0E-4
                    && lookFlat.normalize().dot(toTarget.scale(1.0 / hDist)) > 0.75;
            boolean closeFloor = (pos.y - g.floorBelow(pos)) < 3.9; // bite height + margin
            // Bites start only 2.5 to 7 blocks away horizontally; st >= 40 forces a windup even
            // when that window is never reached.
            if ((hDist < 7.0 && hDist > 2.5 && facing && closeFloor) || st >= 40) {
                g.anim(EotsAnim.BITE_WINDUP);
                g.seg.setMouthOpen(true);
                g.sound(DASounds.EOTS_AMBIENT.get(), 2.0F, 1.4F);
                setState(WINDUP);
            }
        } else if (state == WINDUP) {
            if (target != null) g.lookAtTarget(20.0F);
            Vec3 look = g.look();
            g.holdHeight(new Vec3(look.x, 0.0, look.z).scale(0.15), 2.2);
            g.burst(ParticleTypes.CLOUD, g.mouth(), 1, 0.2, 0.01);
            if (st >= windup) {
                // With no target the lunge follows the current look.
                Vec3 to = target != null ? target.getEyePosition().subtract(g.pos()) : g.look();
                // The pitch is capped at 0.35 against a unit horizontal, so the lunge is never
                // steeper than about 19°.
                double pitch = Mth.clamp(to.normalize().y, -0.35, 0.35);
                Vec3 base = new Vec3(to.x, 0.0, to.z);
                // Fallbacks keep normalize off a zero vector when the target is straight above or
                // below.
                if (base.lengthSqr() < 1.0E-4) base = new Vec3(g.look().x, 0.0, g.look().z);
                if (base.lengthSqr() < 1.0E-4) base = new Vec3(1.0, 0.0, 0.0);
                flat = base.normalize();
                dir = flat.add(0.0, pitch, 0.0).normalize();
                landed = false;
                g.anim(ANIM_BITE);
                g.sound(SoundEvents.EVOKER_FANGS_ATTACK, 2.0F, 0.6F);
                setState(LUNGE);
            }
        } else if (state == LUNGE) {
            g.fly(dir.scale(1.6));
            g.particle(ParticleTypes.CLOUD, g.pos(), dir.scale(-1.0), 0.25);
            // Every touched entity is hurt, but any contact ends the lunge this tick, so each
            // lunge damages on one tick at most.
            for (LivingEntity e : g.touching(g.seg, 0.9)) {
                EotsCombat.hurt(g.seg, e, EotsConfig.CHAIN_BITE.damageMultiplier.get());
                // Knockback uses the horizontal flat, not the pitched dir.
                EotsCombat.push(e, flat, 0.6, 0.2);
                landed = true;
            }
            if (landed || st >= 6) {
                g.seg.setMouthOpen(false);
                // The curve side is picked anew for each recoil.
                curve = g.seg.getRandom().nextBoolean();
                setState(RECOIL);
            }
        } else if (state == RECOIL) {
            // Curve sideways, to a random side, before the next bite.
            Vec3 lift = new Vec3(-flat.z, 0.0, flat.x);
            // Negating the perpendicular swaps the curve to the other side.
            if (curve) lift = lift.scale(-1.0);
            Vec3 look = g.look();
            Vec3 lookFlat = new Vec3(look.x, 0.0, look.z);
            if (lookFlat.lengthSqr() < 1.0E-4) lookFlat = flat;
            g.turnToward(lookFlat.normalize().add(lift.scale(0.6)), 14.0F);
            look = g.look();
            // The forward speed tapers from 1.1 at st 0 to 0.6 at st 10.
            double climb = 1.1 - st * 0.05;
            g.holdHeight(new Vec3(look.x, 0.0, look.z).normalize().scale(climb), 1.4);
            if (st >= 10) {
                done++;
                // A lost target still counts the bite just made, then ends the skill.
                if (target == null) finish();
                else if (done >= bites) {
                    // After the last bite, close with a head sweep aimed at the target.
                    g.anim(ANIM_SWEEP);
                    g.seg.setMouthOpen(true);
                    g.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 3.0F, 0.6F);
                    g.sound(DASounds.EOTS_SHOOT.get(), 2.0F, 1.3F);
                    Vec3 toT = target.position().subtract(g.pos());
                    // With the target straight above or below, the last bite's direction is kept.
                    if (toT.x * toT.x + toT.z * toT.z > 1.0E-4) {
                        flat = new Vec3(toT.x, 0.0, toT.z).normalize();
                    }
                    setState(SWEEP);
                } else {
                    g.anim(EotsAnim.IDLE);
                    setState(APPROACH);
                }
            }
        } else { // SWEEP
            // The sweep grows 0.1 per tick and is full at st 9, then holds until SWEEP_TICKS.
            float frac = Math.min(1.0F, (st + 1) / 10.0F);
            g.headSweep(flat, frac, 5.0, EotsConfig.CHAIN_BITE_SWEEP_MULTIPLIER.get(), sweepHit);
            Vec3 look = g.look();
            g.holdHeight(new Vec3(look.x, 0.0, look.z).scale(0.75), 1.4);
            if (st >= SWEEP_TICKS) {
                g.seg.setMouthOpen(false);
                finish();
            }
        }
    }

    @Override
    public void stop() {
        // The jaw closes however the skill ends, including an interrupt mid-state.
        g.seg.setMouthOpen(false);
    }
}
