package com.selvivel.ai;

import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleOrb;
import com.selvivel.entity.GaleShard;
import com.selvivel.entity.GaleTornado;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared combat helpers used by skills and projectiles. */
public final class EotsCombat {

    private EotsCombat() {}

    /** Don't hurt our own body, our projectiles, or creative/spectator players. */
    public static boolean isValidTarget(Entity e) {
        // Only living, alive entities can be hit.
        if (!(e instanceof LivingEntity living) || !living.isAlive()) return false;
        if (e instanceof EOTSSegment || e instanceof EOTSController) return false;
        if (e instanceof GaleTornado || e instanceof GaleOrb || e instanceof GaleShard) return false;
        if (e instanceof Player p) return !p.isCreative() && !p.isSpectator();
        return true;
    }

    /** Living targets whose body centre is within {@code radius} of {@code center}. */
    public static List<LivingEntity> enemies(Level level, Vec3 center, double radius) {
        // The box is a cube of side 2 * radius. The filter below trims it to a sphere measured
        // from each target's mid-height.
        AABB box = new AABB(center, center).inflate(radius);
        double r2 = radius * radius;
        return level.getEntitiesOfClass(LivingEntity.class, box, e ->
                isValidTarget(e)
                        && e.position().add(0, e.getBbHeight() * 0.5, 0).distanceToSqr(center) <= r2);
    }

    /** Living targets inside an already-built box. */
    public static List<LivingEntity> enemiesIn(Level level, AABB box) {
        return level.getEntitiesOfClass(LivingEntity.class, box, EotsCombat::isValidTarget);
    }

    /** Attack damage to use for a swing by this mob. */
    public static double attack(LivingEntity attacker) {
        if (attacker.getAttribute(Attributes.ATTACK_DAMAGE) == null) {
            // Falls back to the configured damage when the mob has no attack attribute.
            return EotsConfig.ATTACK_DAMAGE.get();
        }
        return attacker.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** Deal {@code multiplier * attack} mob-attack damage. */
    public static boolean hurt(LivingEntity attacker, LivingEntity target, double multiplier) {
        float amount = (float) (attack(attacker) * multiplier);
        // A zero or negative amount is not applied and counts as a miss.
        if (amount <= 0) return false;
        return target.hurt(attacker.damageSources().mobAttack(attacker), amount);
    }

    /**
     * Deal damage attributed to a separate projectile + owner: mob-projectile damage
     * for a living owner, indirect magic otherwise.
     */
    public static boolean hurtIndirect(Entity direct, Entity owner, LivingEntity target, float amount) {
        if (amount <= 0) return false;
        DamageSource source = owner instanceof LivingEntity le
                ? direct.damageSources().mobProjectile(direct, le)
                : direct.damageSources().indirectMagic(direct, owner);
        return target.hurt(source, amount);
    }

    /** 0 (immune to launching) .. 1 (free launch), from knockback resistance. */
    public static double resistFactor(LivingEntity target) {
        double res = target.getAttribute(Attributes.KNOCKBACK_RESISTANCE) == null
                ? 0.0 : target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        // Resistance 0.6 gives 0.4. Resistance of 1 or more gives 0, and a negative value is
        // clamped to 1.
        return Mth.clamp(1.0 - res, 0.0, 1.0);
    }

    /** Resistance-aware knockback. No-op for full resistors (ratio 0). */
    public static void push(LivingEntity target, Vec3 dir, double strength, double up) {
        // The config multiplier scales every push, so setting it to 0 disables knockback.
        double ratio = resistFactor(target) * EotsConfig.KNOCKBACK_MULTIPLIER.get();
        if (ratio <= 0) return;

        Vec3 flat = new Vec3(dir.x, 0, dir.z);
        // Normalizing makes strength the horizontal speed added whatever the length of dir. A
        // near-zero horizontal dir is left as is and adds almost nothing.
        if (flat.lengthSqr() > 1.0E-6) flat = flat.normalize();

        Vec3 add = flat.scale(strength * ratio);
        Vec3 vel = target.getDeltaMovement().add(add.x, up * ratio, add.z);
        double max = EotsConfig.MAX_LAUNCH_VELOCITY.get();
        // Only upward speed is capped. Horizontal and downward speed are left alone.
        if (vel.y > max) vel = new Vec3(vel.x, max, vel.z);
        target.setDeltaMovement(vel);
        target.hasImpulse = true;
        // Server players need hurtMarked so the new velocity is sent to their client.
        if (target instanceof ServerPlayer) target.hurtMarked = true;
    }

    /**
     * Resistance-aware pull toward a point; knockback resistance reduces how much
     * each entity drifts toward it.
     */
    public static void pull(LivingEntity target, Vec3 point, double strength, boolean horizontalOnly) {
        double factor = resistFactor(target);
        if (factor <= 0) return;
        Vec3 diff = point.subtract(target.position());
        if (horizontalOnly) diff = new Vec3(diff.x, 0, diff.z);
        // Within 0.5 blocks there is no pull, so a target at the point is not jittered around it.
        if (diff.lengthSqr() < 0.25) return;          // already at the point
        // Each call adds strength * factor with no speed cap, so repeated pulls keep accelerating.
        Vec3 add = diff.normalize().scale(strength * factor);
        target.setDeltaMovement(target.getDeltaMovement().add(add));
        target.hasImpulse = true;
        if (target instanceof ServerPlayer) target.hurtMarked = true;
    }

    /** Top surface of the first solid block at or below the given point, scanning down 64 blocks. */
    public static double groundY(Level level, double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                Mth.floor(x), Mth.floor(y), Mth.floor(z));
        // Scans the starting block and up to 63 below it, returning the top face of the first
        // block with collision.
        for (int i = 0; i < 64; i++) {
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                return pos.getY() + 1.0;
            }
            pos.move(0, -1, 0);
        }
        // If nothing is found within 64 blocks, the result is 20 below the start.
        return y - 20.0;
    }

    /** A ground point whose surface is approximately under/above {@code p}. */
    public static Vec3 onGround(Level level, Vec3 p) {
        // Starting one block higher also finds a block that p is sunk into. Feet at y 70.2 inside
        // a block at 70 give a surface of 71.
        return new Vec3(p.x, groundY(level, p.x, p.y + 1.0, p.z), p.z);
    }
}
