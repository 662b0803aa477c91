package com.selvivel.entity;

import com.selvivel.ai.EotsCombat;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * A wind orb projectile. On impact (or after its lifetime runs out) it bursts,
 * hurting and knocking back nearby enemies and releasing a ring of GaleShards.
 * It can optionally home in gently on a target.
 */
public class GaleOrb extends Projectile {

    private float damage;
    private float shardDamage;
    /**
     * This default applies only until a spawn method sets the count. Loaded orbs take the saved
     * count.
     */
    private int shardCount = 8;
    /**
     * The homing target and strength are not saved, so a reloaded orb flies straight.
     */
    private LivingEntity homingTarget;
    private double homing;

    public GaleOrb(EntityType<? extends GaleOrb> type, Level level) {
        super(type, level);
    }

    public static GaleOrb spawn(Level level, Entity owner, Vec3 pos, Vec3 velocity,
                                float damage, float shardDamage, int shardCount) {
        GaleOrb orb = new GaleOrb(EotsEntities.GALE_ORB.get(), level);
        orb.setOwner(owner);
        orb.setPos(pos);
        orb.setDeltaMovement(velocity);
        orb.damage = damage;
        orb.shardDamage = shardDamage;
        orb.shardCount = shardCount;
        level.addFreshEntity(orb);
        return orb;
    }

    /**
     * A plain homing orb: no shards — it just flies, gently slewing to {@code target},
     * and bursts when it lands.
     */
    public static GaleOrb spawnHoming(Level level, Entity owner, Vec3 pos, Vec3 velocity,
                                      float damage, LivingEntity target, double homing) {
        GaleOrb orb = new GaleOrb(EotsEntities.GALE_ORB.get(), level);
        orb.setOwner(owner);
        orb.setPos(pos);
        orb.setDeltaMovement(velocity);
        orb.damage = damage;
        // Zero shards also shrinks the burst radius in shatter from 2.8 to 2.0.
        orb.shardCount = 0;
        orb.homingTarget = target;
        // This is the fraction of the gap between the current and desired heading closed each
        // tick; 0 disables homing. For example, 0.5 with the target at 90° turns the heading 45°.
        orb.homing = homing;
        level.addFreshEntity(orb);
        return orb;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 vel = this.getDeltaMovement();

        // Gentle homing: slew the heading toward the target a fraction at a time;
        // once within 3 blocks the orb stops homing.
        if (!this.level().isClientSide() && homing > 0.0 && homingTarget != null && homingTarget.isAlive()) {
            Vec3 aim = homingTarget.position().add(0.0, homingTarget.getBbHeight() * 0.5, 0.0)
                    .subtract(this.position());
            double speed = vel.length();
            // Only the direction changes, and speed is preserved. Near-zero speed also clears the
            // target for good.
            if (aim.lengthSqr() > 9.0 && speed > 1e-4) {
                Vec3 steered = vel.normalize().add(aim.normalize().subtract(vel.normalize()).scale(homing));
                // This guards the normalize. For example, a target directly behind with homing 0.5
                // makes steered zero.
                if (steered.lengthSqr() > 1e-6) {
                    vel = steered.normalize().scale(speed);
                    this.setDeltaMovement(vel);
                    // Marks the velocity as changed so the new heading reaches clients.
                    this.hasImpulse = true;
                }
            } else {
                homingTarget = null;
            }
        }

        if (!this.level().isClientSide()) {
            // The hit test runs along this tick's move before the orb moves, so a fast orb cannot
            // skip past a target.
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            // If a listener cancels the impact, the orb keeps flying.
            if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
                // Snapping to the hit point centres the burst where the orb struck.
                this.setPos(hit.getLocation());
                shatter();
                return;
            }
            // After 50 ticks the orb bursts in mid-air even without a hit.
            if (this.tickCount >= 50) {
                shatter();
                return;
            }
        } else {
            // Cloud puff trailing behind the orb (client-side).
            this.level().addParticle(ParticleTypes.CLOUD, this.getX(), this.getY(), this.getZ(),
                    -vel.x * 0.2, -vel.y * 0.2, -vel.z * 0.2);
            // A snowflake sparkle at a random spot around the core.
            this.level().addParticle(ParticleTypes.SNOWFLAKE,
                    this.getX() + (random.nextDouble() - 0.5), this.getY() + (random.nextDouble() - 0.5),
                    this.getZ() + (random.nextDouble() - 0.5), 0.0, 0.0, 0.0);
        }

        // No gravity or drag is applied, so only homing bends the path. Clients run this too,
        // moving the orb between server updates.
        this.setPos(this.getX() + vel.x, this.getY() + vel.y, this.getZ() + vel.z);
    }

    @Override
    protected boolean canHitEntity(Entity e) {
        return super.canHitEntity(e) && EotsCombat.isValidTarget(e);
    }

    private void shatter() {
        ServerLevel level = (ServerLevel) this.level();
        Vec3 c = this.position();
        Entity owner = getOwner();

        // Direct hit + knockback in the burst shell (a plain homing orb skips the
        // shards, so the impact radius is a little tighter).
        double blast = shardCount > 0 ? 2.8 : 2.0;
        for (LivingEntity e : EotsCombat.enemies(level, c, blast)) {
            EotsCombat.hurtIndirect(this, owner, e, damage);
            // Knockback points away from the burst centre.
            EotsCombat.push(e, e.position().subtract(c), 0.6, 0.3);
        }

        // Shower the shards outward in an evenly spaced ring with a random start angle.
        double offset = random.nextDouble() * Math.PI * 2.0;
        for (int i = 0; i < shardCount; i++) {
            // With 8 shards they sit 45° apart. A count of 0 never enters the loop, so the
            // division is not reached.
            double a = offset + Math.PI * 2.0 * i / shardCount;
            Vec3 v = new Vec3(Math.cos(a) * 0.55, 0.04, Math.sin(a) * 0.55);
            // Each shard starts 0.44 blocks (0.55 × 0.8) from the centre with a small 0.04 upward
            // drift.
            GaleShard.spawn(level, owner, c.add(v.scale(0.8)), v, shardDamage, 30);
        }

        level.sendParticles(ParticleTypes.CLOUD, c.x, c.y, c.z, 24, 0.4, 0.4, 0.4, 0.25);
        level.sendParticles(ParticleTypes.SNOWFLAKE, c.x, c.y, c.z, 30, 0.5, 0.5, 0.5, 0.30);
        level.playSound(null, c.x, c.y, c.z,
                SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 2.0F, 0.7F);
        level.playSound(null, c.x, c.y, c.z,
                SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 1.5F, 0.6F);
        // Shockwave effect slightly wider than the blast radius.
        EotsFx.shockwave(level, c, (float) blast + 0.7F, 10, FxType.WIND);
        this.discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putFloat("ShardDamage", shardDamage);
        tag.putInt("ShardCount", shardCount);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        shardDamage = tag.getFloat("ShardDamage");
        // Negative saved counts are clamped to 0, which also selects the smaller 2.0 burst radius.
        shardCount = Math.max(0, tag.getInt("ShardCount"));
    }

    @Override
    public boolean isPickable() {
        return false;
    }
}
