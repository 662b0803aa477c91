/*
 * Runs one boss head's special attacks as a Minecraft AI goal. canUse refreshes the shared
 * EotsBrain and drops dead heads from its active set. It then picks a skill by weighted roll from
 * SkillType entries that are enabled, stage-gated, off cooldown and not blocked by another head's
 * big skill; a pending roar is taken ahead of the roll. start registers the head in the brain,
 * sets that skill's cooldown and hands control to a fresh skill object, which tick drives until it
 * finishes; a finished melee skill is followed by a prowling linger around the target. stop frees
 * the brain slots, schedules the next action and returns the segment to idle, while the public
 * helpers give skills movement, targeting, damage and effects.
 */
package com.selvivel.ai;

import com.selvivel.SelviVel;
import com.selvivel.ai.skill.EotsSkill;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.duck.EotsSegmentDuck;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EotsSkillGoal extends Goal {
    public final EOTSSegment seg;
    public final EotsSegmentDuck duck;

    /**
     * Assigned in canUse only after the early guards pass, so it stays null until then; stage()
     * and stop() both allow for that.
     */
    private EotsBrain brain;
    private EotsSkill skill;
    private SkillType skillType;
    /**
     * Counts canUse calls in a row that found a valid target in range; it is zeroed when the
     * target is lost and in stop, so each engagement restarts the low-start window.
     */
    private int idleTicks;
    /** Side (+1 / -1) on which the head circles the target while lingering. */
    private int prowlSide = 1;

    public EotsSkillGoal(EOTSSegment seg) {
        this.seg = seg;
        this.duck = EotsSegmentDuck.of(seg);
        // Claiming MOVE and LOOK keeps other goals that need those flags from running while a
        // skill steers the head.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Skills steer and rotate the head each tick, so the selector must call tick every game
        // tick.
        return true;
    }

    @Override
    public boolean canUse() {
        if (!SelviVel.isEnhanced(seg) || !seg.isControllingSegment() || duck.selvivel$isDying() || !seg.isAlive())
            return false;
        brain = EotsBrain.of(seg);
        // The brain is updated before its stage is read, and the stage is copied to the segment
        // only when it differs.
        brain.update(seg);
        if (duck.selvivel$getStage() != brain.stage)
            duck.selvivel$setStage(brain.stage);

        LivingEntity target = seg.getTarget();
        if (target == null || !EotsCombat.isValidTarget(target) || target.distanceTo(seg) > EotsConfig.COMBAT_RANGE.get()) { idleTicks = 0; return false; }

        idleTicks++;
        // Away from the idle position early in combat: only melee skills, and only if LOW_MELEE_START allows it.
        boolean meleeOnly = false;
        // Example: at idleTicks 40, away from the idle spot, with LOW_MELEE_START off, no skill
        // starts; once idleTicks reaches 80 the full menu is open wherever the head is.
        if (!seg.isAroundIdlePos() && idleTicks < 80) {
            if (!EotsConfig.LOW_MELEE_START.get()) return false;
            meleeOnly = true;
        }

        long now = level().getGameTime();
        ServerLevel level = level();
        // Heads whose entity is gone or dead would otherwise hold an active slot forever, and with
        // it possibly the big-skill lock cleared on the next line.
        brain.activeHeads.removeIf(id -> {
            Entity e = level.getEntity(id);
            return e == null || !e.isAlive();
        });
        if (brain.bigOwner != null && !brain.activeHeads.contains(brain.bigOwner)) brain.bigOwner = null;

        // Caps how many heads can run skills at once across the whole boss.
        if (brain.activeHeads.size() >= EotsConfig.MAX_SKILL_HEADS.get()) return false;

        // A pending roar takes priority once no big skill is running.
        if (brain.pendingRoar > 0 && brain.bigOwner == null) {
            // A roar skips both the nextAction wait and the weighted roll, and ignores meleeOnly.
            skillType = SkillType.ROAR;
            return true;
        }

        // nextAction is shared by all heads and set in stop, so any head finishing delays every
        // head's next pick.
        if (now < brain.nextAction) return false;

        SkillType picked = pick(now, meleeOnly);
        if (picked == null && meleeOnly) picked = pick(now, false); // nothing melee legal → full menu
        if (picked == null) return false;

        skillType = picked;
        return true;
    }

    /**
     * Weighted roll. Example: weights 3, 1, 6 give total 10; roll 5 becomes 2, then 1, then -5, so
     * the third entry wins. ROAR never enters the pool because its config is null.
     */
    private SkillType pick(long now, boolean meleeOnly) {
        List<SkillType> pool = new ArrayList<>();
        int total = 0;
        for (SkillType t : SkillType.values()) {
            if (t.config == null || !t.config.enabled.get()) continue;
            int weight = t.config.weight.get();
            if (weight <= 0) continue;
            if (brain.stage < t.config.minStage.get()) continue;
            if (!brain.isReady(t, now)) continue;
            // A big skill is refused while any head, this one included, owns the big lock.
            if (t.big && brain.bigOwner != null) continue;
            if (meleeOnly && !t.melee) continue;
            pool.add(t);
            total += weight;
        }
        // An empty pool, or one whose weights sum to zero, yields null so canUse returns false.
        if (total <= 0) return null;
        int roll = seg.getRandom().nextInt(total);
        for (SkillType t : pool) {
            roll -= t.config.weight.get();
            if (roll < 0) return t;
        }
        return null;
    }

    @Override
    public void start() {
        long now = level().getGameTime();
        // Records the target at start so target() can fall back to it if the segment's own target
        // becomes invalid.
        this.lockedTarget = seg.getTarget();
        this.lingerLeft = 0;
        brain.activeHeads.add(seg.getUUID());
        if (skillType.big) brain.bigOwner = seg.getUUID();
        if (skillType == SkillType.ROAR) {
            brain.pendingRoar = 0; // ROAR has no config, so no cooldown
        } else {
            // Example: cooldown 200 with multiplier 0.5 sets ready to now + 100; the cast
            // truncates any fraction.
            brain.ready.put(skillType, now + (long) (skillType.config.cooldown.get() * brain.cooldownMultiplier()));
        }
        // These flags hand the segment's movement to the skill; stop restores all three.
        duck.selvivel$setManual(true);
        duck.selvivel$setAttacking(true);
        duck.selvivel$setShouldMove(false);
        seg.setMouthOpen(false);
        // A new skill instance is built for every start, so no skill state carries over between
        // uses.
        skill = skillType.create(this);
        if (EotsConfig.DEBUG_LOGGING.get()) {
            SelviVel.LOGGER.info("[SelviVel] head {} starts {} (stage {}, active heads {}, low start {})",
                    seg.getId(), skillType, brain.stage, brain.activeHeads.size(), !seg.isAroundIdlePos());
        }
        skill.start();
    }

    /**
     * lingerLeft counts down the post-melee prowl; canContinueToUse keeps the goal alive while it
     * is above zero even after the skill reports finished.
     */
    private LivingEntity lockedTarget;
    private int lingerLeft;

    @Override
    public boolean canContinueToUse() {
        // Any failed guard ends the goal, and stop then runs cleanup even mid-skill.
        return skill != null && (!skill.isFinished() || lingerLeft > 0) && seg.isAlive() && seg.isControllingSegment() && !duck.selvivel$isDying() && SelviVel.isEnhanced(seg);
    }

    @Override
    public void tick() {
        if (skill == null) return;
        // On the tick the skill finishes, the linger is set up in that same tick, before
        // canContinueToUse is checked again.
        if (!skill.isFinished()) {
            skill.tickSkill();
            // After a melee skill, stay low and circle the target for a while.
            if (skill.isFinished() && skillType.melee && target() != null) {
                int linger = EotsConfig.MELEE_LINGER.get();
                // Example: MELEE_LINGER 41 becomes 41*3/4 = 30 ticks at stage 3 or higher.
                if (stage() >= 3) linger = linger * 3 / 4; // shorter linger from stage 3 on
                lingerLeft = linger;
                prowlSide = seg.getRandom().nextBoolean() ? -1 : 1;
                // A zero linger leaves lingerLeft at 0, so the goal ends at the next continue
                // check.
                if (linger > 0) {
                    seg.setMouthOpen(false);
                    anim(EotsAnim.PROWL);
                    if (EotsConfig.DEBUG_LOGGING.get())
                        SelviVel.LOGGER.info("[SelviVel] head {} lingers low for {} ticks after {}", seg.getId(), linger, skillType);
                }
            }
            return;
        }
        // Reached after a non-melee skill or a spent linger; nothing runs and canContinueToUse
        // then returns false.
        if (lingerLeft <= 0) return;
        lingerLeft--;

        LivingEntity t = target();
        if (t == null) { lingerLeft = 0; return; }
        Vec3 me = pos();
        // Aim for a spot 5 blocks from the target, 0.7 rad to one side of the head's current bearing,
        // so the head keeps circling close to the target.
        Vec3 away = new Vec3(me.x - t.getX(), 0, me.z - t.getZ());
        // These fallbacks cover the head sitting almost exactly above the target, where the
        // horizontal offset gives no usable angle.
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(-look().x, 0, -look().z);
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(1, 0, 0);
        // Example: head due +x of the target gives an angle of 0, so the spot sits 5 blocks away
        // at 0.7 rad; it is recomputed each tick, so the head keeps circling.
        double orbit = Math.atan2(away.z, away.x) + 0.7 * prowlSide;
        Vec3 spot = t.position().add(Math.cos(orbit) * 5.0, 0, Math.sin(orbit) * 5.0);
        // The ground probe starts above the higher of the spot and the head, and the aim point is
        // 1.6 above that ground.
        double groundY = EotsCombat.groundY(level(), spot.x, Math.max(spot.y, me.y) + 1.0, spot.z);
        steerToward(new Vec3(spot.x, groundY + 1.6, spot.z), 0.45, 12f);
        // A small cloud puff every sixth linger tick.
        if (lingerLeft % 6 == 0) burst(ParticleTypes.CLOUD, mouth(), 2, 0.2, 0.02);
    }

    @Override
    public void stop() {
        if (skill != null) skill.stop();
        if (EotsConfig.DEBUG_LOGGING.get() && skillType != null) {
            SelviVel.LOGGER.info("[SelviVel] head {} ends {}", seg.getId(), skillType);
        }
        long now = level().getGameTime();
        if (brain != null) {
            brain.activeHeads.remove(seg.getUUID());
            // Only the head that owns the big lock releases it.
            if (seg.getUUID().equals(brain.bigOwner)) brain.bigOwner = null;
            brain.nextAction = now + (long) (EotsConfig.ACTION_INTERVAL.get() * brain.cooldownMultiplier());
        }
        skill = null;
        lingerLeft = 0;
        idleTicks = 0;
        duck.selvivel$setManual(false);
        duck.selvivel$setAttacking(false);
        duck.selvivel$setShouldMove(true);
        duck.selvivel$playAnim(EotsAnim.IDLE);
        seg.setMouthOpen(false);
        // The idle offset is randomized before returning to idle, so heads do not settle on the
        // same spot each time.
        duck.selvivel$randomizeIdleOffset();
        duck.selvivel$returnToIdle();
    }

    // --- Shared helpers for skills ---

    public ServerLevel level() { return (ServerLevel) seg.level(); }
    public EotsBrain brain() { return brain; }
    /**
     * Falls back to stage 1 before the brain is first fetched.
     */
    public int stage() { return brain == null ? 1 : brain.stage; }

    /** The current target if valid, otherwise the last valid target; null if neither is valid. */
    public LivingEntity target() {
        LivingEntity t = seg.getTarget();
        if (t != null && EotsCombat.isValidTarget(t)) { lockedTarget = t; return t; }
        if (lockedTarget != null && EotsCombat.isValidTarget(lockedTarget)) return lockedTarget;
        return null;
    }
    public void anim(int id) { duck.selvivel$playAnim(id); }
    public Vec3 pos() { return seg.position(); }
    public Vec3 look() { return seg.getLookAngle(); }
    /**
     * The mouth point sits 1.6 blocks along the look vector and 0.5 up.
     */
    public Vec3 mouth() { return seg.position().add(seg.getLookAngle().scale(1.6)).add(0, 0.5, 0); }

    /**
     * Sets rotation at once. Example: dir (0,0,1) gives atan2 90°, minus 90 for yaw 0, matching
     * Minecraft's +z facing; pitch is negative for upward dirs. Near-zero dirs are ignored.
     */
    public void face(Vec3 dir) {
        if (dir.lengthSqr() < 1.0E-6) return;
        double h = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        float yaw = Mth.wrapDegrees((float) (Mth.atan2(dir.z, dir.x) * Mth.RAD_TO_DEG) - 90f);
        float pitch = Mth.wrapDegrees((float) -(Mth.atan2(dir.y, h) * Mth.RAD_TO_DEG));
        seg.setYRot(yaw);
        seg.setXRot(pitch);
        seg.yBodyRot = yaw;
        seg.setYHeadRot(yaw);
    }

    /** Turns toward a direction gradually (max degrees per tick). */
    public void turnToward(Vec3 dir, float maxDegrees) {
        if (dir.lengthSqr() < 1.0E-6) return;
        double h = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        float wantYaw = (float) (Mth.atan2(dir.z, dir.x) * Mth.RAD_TO_DEG) - 90f;
        float wantPitch = (float) -(Mth.atan2(dir.y, h) * Mth.RAD_TO_DEG);
        // approachDegrees limits the change per call to maxDegrees, taking the shorter way round.
        float yaw = Mth.approachDegrees(seg.getYRot(), wantYaw, maxDegrees);
        float pitch = Mth.approachDegrees(seg.getXRot(), wantPitch, maxDegrees);
        seg.setYRot(yaw);
        seg.setXRot(pitch);
        seg.yBodyRot = yaw;
        seg.setYHeadRot(yaw);
    }

    /** Moves with the given velocity and faces along it. */
    public void fly(Vec3 velocity) {
        seg.setDeltaMovement(velocity);
        face(velocity);
    }

    /**
     * Flies straight at the point. The speed is capped at the remaining distance, so with 2 blocks
     * left and speed 3 the step is 2 and the head does not overshoot.
     */
    public void flyToward(Vec3 point, double speed) {
        Vec3 d = point.subtract(pos());
        double len = d.length();
        if (len < 1.0E-4) { hover(); return; }
        double s = Math.min(speed, len);
        fly(d.scale(s / len));
    }

    /** Turns toward a point at a capped rate and moves along the current look direction. */
    public void steerToward(Vec3 point, double speed, float turnDeg) {
        Vec3 d = point.subtract(pos());
        double len = d.length();
        if (len < 1.0E-4) { hover(); return; }
        turnToward(d, turnDeg);
        // Movement follows the current look, not the line to the point, so a sharp turn becomes an
        // arc.
        seg.setDeltaMovement(look().scale(Math.min(speed, len)));
    }

    /** Gently brakes current momentum. */
    public void hover() {
        // Each call keeps 60% of the velocity; three calls leave about 22%.
        seg.setDeltaMovement(seg.getDeltaMovement().scale(0.6));
    }

    /** Turns toward the target's eyes at a capped rate. */
    public void lookAtTarget(float maxDeg) {
        LivingEntity t = target();
        if (t != null) turnToward(t.getEyePosition().subtract(seg.position()), maxDeg);
    }

    /** Ground level below a position (for terrain-following skills). */
    public double floorBelow(Vec3 p) {
        return EotsCombat.groundY(level(), p.x, p.y + 1.0, p.z);
    }

    /** Keeps the horizontal motion and corrects vertical speed toward `desiredLift` above the floor. */
    public void holdHeight(Vec3 horizontal, double desiredLift) {
        Vec3 me = pos();
        // Example: floor 64, lift 3, y 70 gives (67 - 70) * 0.35 = -1.05, clamped to -0.8.
        double correction = Mth.clamp((floorBelow(me) + desiredLift - me.y) * 0.35, -0.8, 0.8);
        seg.setDeltaMovement(horizontal.x, correction, horizontal.z);
    }

    /** One tick of a sweeping head strike: as `progress` goes 0→1 the head turns from -70° to +70°
     *  around `toPlayer`, hitting enemies in front of it. `hit` holds the entity ids already struck,
     *  so each enemy is hit at most once. */
    public void headSweep(Vec3 toPlayer, float progress, double armLength, double damageMultiplier, Set<Integer> hit) {
        // Progress 0 aims 70° to one side of toPlayer, 0.5 along it, and 1 70° to the other side.
        double yaw = Math.atan2(toPlayer.z, toPlayer.x) + Math.toRadians(-70 + 140 * progress);
        Vec3 fwd = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 sideways = new Vec3(-fwd.z, 0, fwd.x);
        face(fwd);
        Vec3 me = pos();
        for (LivingEntity e : EotsCombat.enemies(level(), me, armLength + 1.0)) {
            double dx = e.getX() - me.x, dz = e.getZ() - me.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // A blade's sweep is not an AOE circle: it carves the wedge the head crosses
            if (dist > armLength || Math.abs(e.getY() - me.y) > 3.0) continue;
            double ang = Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(dz, dx) - yaw));
            // Within 1.5 blocks anything is hit whatever its angle; farther out only enemies
            // within 40° either side of the blade's facing are hit.
            if (dist > 1.5 && Math.abs(ang) > 40) continue;
            // Set.add returns false for an id already present, so repeat calls over the sweep
            // strike each enemy once.
            if (!hit.add(e.getId())) continue;
            EotsCombat.hurt(seg, e, damageMultiplier);
            // Knockback pushes mostly sideways along the swing, plus half the forward direction.
            EotsCombat.push(e, sideways.add(fwd.scale(0.5)), 0.7, 0.3);
        }
        Vec3 tip = me.add(fwd.scale(2.5)).add(0, 0.5, 0);
        level().sendParticles(ParticleTypes.SWEEP_ATTACK, tip.x, tip.y, tip.z, 1, 0, 0, 0, 0);
        particle(ParticleTypes.CLOUD, tip, sideways, 0.3);
    }

    /** Enemies inside the entity's bounding box expanded by `pad`. */
    public List<LivingEntity> touching(Entity self, double pad) {
        AABB box = self.getBoundingBox().inflate(pad);
        return EotsCombat.enemiesIn(level(), box);
    }

    public List<EOTSSegment> chain() { return duck.selvivel$getChain(); }
    /**
     * The center is the controller's position, else the target's, else this head's own.
     */
    public Vec3 arenaCenter() {
        Entity controller = duck.selvivel$getControllerEntity();
        if (controller != null) return controller.position();
        LivingEntity t = target();
        return t != null ? t.position() : pos();
    }
    public int idleY() { return duck.selvivel$idleY(); }

    public void sound(SoundEvent event, float volume, float pitch) {
        level().playSound(null, seg.getX(), seg.getY(), seg.getZ(), event, SoundSource.HOSTILE, volume, pitch);
    }

    public void soundAt(Vec3 p, SoundEvent event, float volume, float pitch) {
        level().playSound(null, p.x, p.y, p.z, event, SoundSource.HOSTILE, volume, pitch);
    }

    /** A single particle with an initial velocity. */
    public void particle(ParticleOptions type, Vec3 at, Vec3 vel, double speed) {
        // With count 0, sendParticles treats the offsets as one particle's direction scaled by
        // speed.
        level().sendParticles(type, at.x, at.y, at.z, 0, vel.x, vel.y, vel.z, speed);
    }

    public void burst(ParticleOptions type, Vec3 at, int count, double spread, double speed) {
        // With count above 0, the offsets act as a random spread on each axis.
        level().sendParticles(type, at.x, at.y, at.z, count, spread, spread, spread, speed);
    }

    /**
     * A uniform height in [-1, 1] and a uniform angle give points spread evenly over the unit
     * sphere.
     */
    public Vec3 randomUnit() {
        double a = seg.getRandom().nextDouble() * Math.PI * 2;
        double y = seg.getRandom().nextDouble() * 2 - 1;
        double r = Math.sqrt(1 - y * y);
        return new Vec3(Math.cos(a) * r, y, Math.sin(a) * r);
    }
}
