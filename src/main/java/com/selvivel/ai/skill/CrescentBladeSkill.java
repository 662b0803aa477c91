/*
 * Runs a timed blade attack. While hovering and facing the target, it telegraphs a fan of ground
 * danger lines, then launches one GaleCrescent along each fan direction. At stage 2 or higher a
 * second volley follows. Each volley's timing comes from t, windup and fired, so warn fills dirs
 * and cruiseY WARN ticks before fire uses them. Incrementing fired inside fire moves the schedule
 * on to the next volley.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleCrescent;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.init.DASounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Blade barrage: a telegraphed fan of forward-flying blades. Enrage adds blades and, at stage 2+, a
 * second offset volley.
 */
public class CrescentBladeSkill extends EotsSkill {
    /**
     * Ticks between volleys: with a windup of 16 the volleys fire at t = 16 and t = 40, and at
     * stage 3 (windup 12) at t = 12 and t = 36.
     */
    private static final int VOLLEY_GAP = 24;
    /**
     * Telegraph lead time before each volley. It must stay below the smallest windup (12).
     * Otherwise the first warn tick would be negative, warn would never run, and fire would find
     * dirs empty.
     */
    private static final int WARN = 8;
    private static final double FAN_DEGREES = 70.0D;

    /**
     * Horizontal unit directions built by warn and reused unchanged by the fire that follows it.
     */
    private final List<Vec3> dirs = new ArrayList<>();
    private int windup;
    private int count;
    private int volleys;
    private int fired;
    private double cruiseY;

    public CrescentBladeSkill(EotsSkillGoal g) {
        super(g);
    }

    @Override
    public void start() {
        if (g.target() == null) {
            finish();
            return;
        }
        windup = 16;
        count = EotsConfig.CRESCENT_COUNT.get();
        volleys = 1;
        if (g.stage() >= 2) {
            volleys = 2;
        }
        if (g.stage() >= 3) {
            windup = 12;
            count += 2;
        }
        g.anim(EotsAnim.BLADE_WINDUP);
        g.seg.setMouthOpen(true);
        g.sound(DASounds.EOTS_BLOWING.get(), 2.5F, 1.5F);
    }

    @Override
    protected void tick() {
        g.hover();
        g.lookAtTarget(12.0F);
        int fireTick = windup + fired * VOLLEY_GAP;
        if (fired < volleys) {
            if (t == fireTick - WARN) {
                warn();
            }
            if (t < fireTick && (t % 2) == 0) {
                Vec3 mouth = g.mouth();
                Vec3 off = g.randomUnit().scale(2.2D);
                g.particle(ParticleTypes.CLOUD, mouth.add(off), off.scale(-1.0D).normalize(), 0.3D);
            }
            if (t == fireTick) {
                fire();
            }
            return;
        }
        // Once every volley has fired, the skill waits 22 ticks and then ends, for example at t =
        // 62 for two volleys with windup 16.
        if (t >= windup + (volleys - 1) * VOLLEY_GAP + 22) {
            finish();
        }
    }

    private void warn() {
        LivingEntity target = g.target();
        Vec3 mouth = g.mouth();
        Vec3 aim;
        if (target != null) {
            aim = target.position();
            cruiseY = target.getY() + 0.6D;
        } else {
            aim = mouth.add(g.look().scale(10.0D));
            cruiseY = EotsCombat.groundY(g.level(), mouth.x, mouth.y, mouth.z) + 0.6D;
        }

        // Flattens the aim so blades travel level. If the aim point is almost straight below the
        // mouth, the look direction is used instead, so a near-zero vector is never normalized.
        Vec3 flat = new Vec3(aim.x - mouth.x, 0.0D, aim.z - mouth.z);
        if (flat.lengthSqr() < 1.0E-4D) {
            flat = new Vec3(g.look().x, 0.0D, g.look().z);
        }
        flat = flat.normalize();

        dirs.clear();
        double offset = 0.0D;
        // Odd volleys rotate the whole fan by half the blade spacing so their blades fall between
        // the previous ones. With 5 blades the spacing is 17.5 degrees, giving an 8.75 degree
        // shift.
        if ((fired % 2) == 1 && count > 1) {
            offset = (FAN_DEGREES / (count - 1)) * 0.5D;
        }
        for (int i = 0; i < count; i++) {
            double deg = 0.0D;
            if (count > 1) {
                // Spreads blades evenly over 70 degrees centered on the aim: -35, -17.5, 0, 17.5
                // and 35 for 5 blades. A single blade flies straight ahead with no offset.
                deg = -FAN_DEGREES / 2.0D + FAN_DEGREES * i / (count - 1);
            }
            double r = Math.toRadians(deg + offset);
            double cos = Math.cos(r);
            double sin = Math.sin(r);
            // Rotates flat about the vertical axis by r.
            dirs.add(new Vec3(flat.x * cos - flat.z * sin, 0.0D, flat.x * sin + flat.z * cos));
        }

        ServerLevel level = g.level();
        double range = EotsConfig.CRESCENT_RANGE.get();
        Vec3 base = EotsCombat.onGround(level, mouth).add(0.0D, 0.05D, 0.0D);
        for (Vec3 d : dirs) {
            EotsFx.line(level, base, base.add(d.scale(range)), 1.6F, 22, FxType.DANGER);
        }
        if (fired > 0) {
            g.anim(EotsAnim.BLADE_WINDUP);
        }
    }

    private void fire() {
        ServerLevel level = g.level();
        Vec3 mouth = g.mouth();
        float damage = (float) (EotsCombat.attack(g.seg) * EotsConfig.CRESCENT_BLADE.damageMultiplier.get());
        // Launch speed comes from the same configured range that sets the length of the danger
        // lines in warn.
        double speed = GaleCrescent.speedForRange(EotsConfig.CRESCENT_RANGE.get());
        for (Vec3 d : dirs) {
            GaleCrescent.spawn(level, g.seg, mouth, d.scale(speed), cruiseY, damage);
        }
        g.anim(EotsAnim.BLADE_THROW);
        g.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 3.0F, 0.5F);
        g.sound(DASounds.EOTS_SHOOT.get(), 2.5F, 1.2F);
        g.burst(ParticleTypes.SWEEP_ATTACK, mouth, 3, 0.6D, 0.0D);
        EotsFx.shake(level, mouth, 0.2F, 16.0F, 6);
        fired++;
    }

    @Override
    public void stop() {
        g.seg.setMouthOpen(false);
    }
}
