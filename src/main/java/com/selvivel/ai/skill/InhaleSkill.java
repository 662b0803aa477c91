package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.init.DASounds;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * INHALE: hover beside the target, open the jaw and pull everything in a cone
 * toward the mouth. If an enemy is within snap range when the inhale ends, the
 * head lunges and bites it; otherwise the skill exhales a damaging gust that
 * pushes enemies away.
 */
public class InhaleSkill extends EotsSkill {

    private static final int POSITION = 0;
    private static final int INHALE = 1;
    private static final int EXHALE = 2;
    private static final int RECOIL = 3;
    /** Snap bite at an enemy the jaws reached. */
    private static final int SNAP = 4;

    /** Hover height above the ground. */
    private static final double LOW_HEIGHT = 2.0;
    /** Ticks the snap lunge runs. */
    private static final int SNAP_TICKS = 5;

    /** Entity ids already bitten during the current snap — anti double-hit. */
    private final Set<Integer> snapHit = new HashSet<>();
    /** The enemy locked for the snap; null when none was in reach. */
    private LivingEntity prey;

    /**
     * cos 35° ≈ 0.82. The exhale and blast widen this by 3°, to 38°, over 0.8 of the range.
     */
    private static final double HALF_ANGLE = 35.0; // cone half-angle (narrow, 35°)

    private int inhale;
    private double range;
    private Vec3 exhaleDir = Vec3.ZERO;

    public InhaleSkill(EotsSkillGoal goal) {
        super(goal);
    }

    @Override
    public void start() {
        // The inhale lasts 45 ticks, or 35 at stage 3.
        inhale = 45;
        if (g.stage() >= 3) inhale = 35;
        range = EotsConfig.INHALE_RANGE.get();
        setState(POSITION);
    }

    /** True if {@code e} is inside a cone of {@code halfDeg} at {@code from} along {@code dir}. */
    private boolean inCone(Vec3 from, Vec3 dir, LivingEntity e, double maxRange, double halfDeg) {
        // The cone tests mid-body, not feet.
        Vec3 off = e.position().add(0.0, e.getBbHeight() * 0.5, 0.0).subtract(from);
        double d = off.length();
        // Entities at the apex are rejected so the division by d stays finite. dir must be unit
        // length, or the dot is no longer the cosine.
        if (d > maxRange || d < 1.0E-3) return false;
        return off.scale(1.0 / d).dot(dir) >= Math.cos(Math.toRadians(halfDeg));
    }

    @Override
    protected void tick() {
        LivingEntity target = g.target();

        if (state == POSITION) {
            if (target == null) {
                finish();
                return;
            }
            Vec3 away = g.pos().subtract(target.position());
            Vec3 flatAway = new Vec3(away.x, 0.0, away.z);
            // Directly above the target there is no horizontal offset, so +X is used as the hover
            // side.
            if (flatAway.lengthSqr() < 1.0E-3) flatAway = new Vec3(1.0, 0.0, 0.0);
            // The hover point is 7 blocks out, on the side the body already occupies.
            Vec3 dest = target.position().add(flatAway.normalize().scale(7.0));
            double gy = EotsCombat.groundY(g.level(), dest.x, Math.max(dest.y, g.pos().y) + 1.0, dest.z);
            Vec3 hover = new Vec3(dest.x, gy + LOW_HEIGHT, dest.z);
            g.steerToward(hover, 0.9, 14.0F);
            // Arrival within 2 blocks, or 30 ticks, starts the inhale.
            if (g.pos().distanceTo(hover) < 2.0 || st >= 30) {
                g.anim(EotsAnim.INHALE);
                g.seg.setMouthOpen(true);
                g.sound(DASounds.EOTS_BLOWING.get(), 3.0F, 0.6F);
                g.lookAtTarget(180.0F); // snap the body to face the player before the cone
                EotsFx.fan(g.level(), g.mouth(), g.look(), (float) range,
                        (float) HALF_ANGLE, inhale + 4, FxType.WIND);
                setState(INHALE);
            }
        } else if (state == INHALE) {
            // Current velocity is damped by 0.6 each tick, so the body drifts to a stop while
            // pulling.
            g.holdHeight(g.seg.getDeltaMovement().scale(0.6), LOW_HEIGHT);
            g.lookAtTarget(3.0F); // track the target slowly while pulling
            Vec3 mouth = g.mouth();
            Vec3 dir = g.look();
            double pull = EotsConfig.INHALE_PULL.get();
            // Pull whatever is inside the cone toward the mouth.
            for (LivingEntity e : EotsCombat.enemies(g.level(), mouth, range)) {
                // The enemy query is a sphere; inCone narrows it to the 35° cone.
                if (inCone(mouth, dir, e, range, HALF_ANGLE))
                    EotsCombat.pull(e, mouth, pull, false);
            }
            // Particles drifting into the mouth along the cone.
            for (int i = 0; i < 4; i++) {
                // Particles spawn 4 to range blocks out, with spread growing with distance to
                // trace a cone.
                double t = 4.0 + g.seg.getRandom().nextDouble() * (range - 4.0);
                Vec3 spread = g.randomUnit().scale(t * 0.45);
                Vec3 p = mouth.add(dir.scale(t)).add(spread);
                g.particle(ParticleTypes.CLOUD, p, mouth.subtract(p).normalize(), 0.7);
            }
            if (st % 10 == 0) EotsFx.shake(g.level(), mouth, 0.12F, (float) range, 10);
            if (st >= inhale) {
                // Exhale direction is the current facing.
                exhaleDir = g.look();
                // The closest enemy within snap range gets bitten; with none, exhale instead.
                double snapR = EotsConfig.INHALE_SNAP_RANGE.get();
                // The search starts at snapR, so an enemy exactly at snap range qualifies; on ties
                // the later one wins.
                double best = snapR;
                prey = null;
                for (LivingEntity e : EotsCombat.enemies(g.level(), mouth, snapR)) {
                    // Distance runs from mid-body, so an enemy the query returned can still be
                    // rejected.
                    double d = e.position().add(0.0, e.getBbHeight() * 0.5, 0.0).distanceTo(mouth);
                    if (d <= best) { best = d; prey = e; }
                }
                if (prey != null) {
                    // Lunge the head at the caught prey.
                    g.anim(EotsAnim.BITE_SNAP);
                    g.sound(SoundEvents.EVOKER_FANGS_ATTACK, 2.5F, 0.5F);
                    g.sound(DASounds.EOTS_SHOOT.get(), 2.5F, 1.1F);
                    EotsFx.shake(g.level(), mouth, 0.4F, 16.0F, 8);
                    setState(SNAP);
                } else {
                    // Nothing in reach: exhale blast.
                    g.anim(EotsAnim.EXHALE);
                    // Damage lands once here; the EXHALE state afterwards only pushes lightly.
                    blast();
                    setState(EXHALE);
                }
            }
        } else if (state == EXHALE) {
            // The velocity is set, not added, giving a steady 0.08 drift backwards.
            g.seg.setDeltaMovement(exhaleDir.scale(-0.08));
            g.face(exhaleDir);
            Vec3 mouth = g.mouth();
            for (int i = 0; i < 8; i++) {
                Vec3 v = exhaleDir.add(g.randomUnit().scale(0.35)).normalize();
                g.particle(ParticleTypes.CLOUD, mouth, v, 1.2);
            }
            // Puff at the mouth.
            g.particle(ParticleTypes.POOF, mouth, exhaleDir, 0.8);
            // Enemies in front keep getting pushed away.
            for (LivingEntity e : EotsCombat.enemies(g.level(), mouth, range * 0.8)) {
                if (inCone(mouth, exhaleDir, e, range * 0.8, HALF_ANGLE + 3.0))
                    EotsCombat.push(e, e.position().subtract(mouth), 0.1, 0.0);
            }
            if (st >= 20) {
                g.seg.setMouthOpen(false);
                g.anim(EotsAnim.IDLE);
                setState(RECOIL);
            }
        } else if (state == SNAP) {
            // Lunge at the prey's current position while it lives; the mouth is still
            // open from the inhale.
            Vec3 aim = exhaleDir;
            // If the prey dies, the lunge continues along the facing saved at the end of the
            // inhale.
            if (prey != null && prey.isAlive())
                aim = prey.position().add(0.0, prey.getBbHeight() * 0.5, 0.0).subtract(g.pos());
            if (aim.lengthSqr() > 1.0E-4) aim = aim.normalize();
            g.fly(aim.scale(1.2));
            Vec3 mouth = g.mouth();
            // Bite each enemy near the mouth once per snap.
            for (LivingEntity e : EotsCombat.enemies(g.level(), mouth, 3.0)) {
                // Set.add is false for ids already present, so each enemy is bitten once; any
                // enemy near the mouth counts, not only the prey.
                if (snapHit.add(e.getId())) {
                    EotsCombat.hurt(g.seg, e, EotsConfig.INHALE.damageMultiplier.get());
                    EotsCombat.push(e, e.position().subtract(g.pos()), 0.5, 0.3);
                    g.burst(ParticleTypes.CRIT, e.position().add(0.0, e.getBbHeight() * 0.5, 0.0), 10, 0.3, 0.2);
                }
            }
            if (st >= SNAP_TICKS) {
                // exhaleDir is reused as the horizontal facing for RECOIL.
                exhaleDir = new Vec3(aim.x, 0.0, aim.z);
                if (exhaleDir.lengthSqr() < 1.0E-4) exhaleDir = new Vec3(1.0, 0.0, 0.0);
                exhaleDir = exhaleDir.normalize();
                g.seg.setMouthOpen(false); // close the jaws
                g.anim(EotsAnim.IDLE);
                setState(RECOIL);
            }
        } else { // RECOIL
            // The body backs off at 0.2 against exhaleDir for 10 ticks; any vertical part is
            // dropped here.
            g.holdHeight(new Vec3(exhaleDir.x, 0.0, exhaleDir.z).scale(-0.2), LOW_HEIGHT);
            g.face(exhaleDir);
            if (st >= 10) finish();
        }
    }

    /** Exhale blast: damages and launches enemies in the cone, with sound and effects. */
    private void blast() {
        Vec3 mouth = g.mouth();
        for (LivingEntity e : EotsCombat.enemies(g.level(), mouth, range * 0.8)) {
            if (inCone(mouth, exhaleDir, e, range * 0.8, HALF_ANGLE + 3.0)) {
                EotsCombat.hurt(g.seg, e, EotsConfig.INHALE.damageMultiplier.get());
                EotsCombat.push(e, e.position().subtract(mouth), 1.3, 0.3);
            }
        }
        g.sound(DASounds.EOTS_SHOOT.get(), 4.0F, 0.5F);
        g.sound(SoundEvents.GENERIC_EXPLODE.value(), 1.2F, 0.5F);
        EotsFx.fan(g.level(), mouth, exhaleDir, (float) (range * 0.8), (float) (HALF_ANGLE + 3.0), 12, FxType.DANGER);
        EotsFx.shake(g.level(), mouth, 0.7F, 28.0F, 12);
    }

    @Override
    public void stop() {
        // The jaw closes however the skill ends.
        g.seg.setMouthOpen(false);
    }
}
