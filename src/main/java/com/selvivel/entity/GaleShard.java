package com.selvivel.entity;

import com.selvivel.ai.EotsCombat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * A small ice-wind shard. It flies straight at its launch velocity, point first, hurts the
 * first enemy on its path and breaks on that hit or on a block. It vanishes once its life runs
 * out.
 */
public class GaleShard extends Projectile {

    private float damage;
    /**
     * Lifetime in ticks, compared against tickCount. spawn() sets it; loaded shards take the
     * saved value.
     */
    private int life = 30;

    public GaleShard(EntityType<? extends GaleShard> type, Level level) {
        super(type, level);
    }

    /**
     * A damage of 0 or less makes an ambient shard: it passes through entities and only breaks
     * on the ground (Scale Rain and Wind Prism drop these as falling lances).
     */
    public static GaleShard spawn(Level level, Entity owner, Vec3 pos, Vec3 velocity, float damage, int life) {
        GaleShard shard = new GaleShard(EotsEntities.GALE_SHARD.get(), level);
        shard.setOwner(owner);
        shard.setPos(pos);
        shard.setDeltaMovement(velocity);
        shard.damage = damage;
        shard.life = life;
        shard.faceAlong(velocity);
        // The previous rotation starts equal, so the first frame does not swing in from 0.
        shard.yRotO = shard.getYRot();
        shard.xRotO = shard.getXRot();
        level.addFreshEntity(shard);
        return shard;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 vel = this.getDeltaMovement();
        // super.tick() has stored last tick's rotation, which the renderer blends from.
        faceAlong(vel);

        if (!this.level().isClientSide()) {
            // As with GaleOrb, the hit test runs along this tick's move before the shard moves.
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
                if (hit instanceof EntityHitResult eh && eh.getEntity() instanceof LivingEntity target) {
                    EotsCombat.hurtIndirect(this, getOwner(), target, damage);
                }
                this.setPos(hit.getLocation());
                burst();
                return;
            }
            if (this.tickCount >= life) {
                // Spent in mid-air: a faint puff, no sound.
                ((ServerLevel) this.level()).sendParticles(ParticleTypes.CLOUD,
                        this.getX(), this.getY(), this.getZ(), 3, 0.1, 0.1, 0.1, 0.02);
                this.discard();
                return;
            }
        } else if (this.tickCount % 2 == 0) {
            // A thin snowflake trail behind the shard (client-side).
            this.level().addParticle(ParticleTypes.SNOWFLAKE, this.getX(), this.getY(), this.getZ(),
                    -vel.x * 0.1, -vel.y * 0.1, -vel.z * 0.1);
        }

        // No gravity or drag: the shard keeps its launch velocity. Clients move it too.
        this.setPos(this.getX() + vel.x, this.getY() + vel.y, this.getZ() + vel.z);
    }

    /** Points the shard along {@code v}: yaw about Y from +Z, pitch up positive. */
    private void faceAlong(Vec3 v) {
        // A standing shard keeps its last heading.
        if (v.lengthSqr() < 1.0E-7) return;
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        this.setYRot((float) (Mth.atan2(v.x, v.z) * (double) Mth.RAD_TO_DEG));
        this.setXRot((float) (Mth.atan2(v.y, h) * (double) Mth.RAD_TO_DEG));
    }

    @Override
    protected boolean canHitEntity(Entity e) {
        return damage > 0 && super.canHitEntity(e) && EotsCombat.isValidTarget(e);
    }

    private void burst() {
        ServerLevel level = (ServerLevel) this.level();
        Vec3 c = this.position();
        level.sendParticles(ParticleTypes.SNOWFLAKE, c.x, c.y, c.z, 8, 0.15, 0.15, 0.15, 0.12);
        level.sendParticles(ParticleTypes.CLOUD, c.x, c.y, c.z, 3, 0.1, 0.1, 0.1, 0.04);
        // A much smaller crack than the orb's burst.
        level.playSound(null, c.x, c.y, c.z,
                SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 0.5F, 1.6F);
        this.discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putInt("Life", life);
        tag.putInt("Age", this.tickCount);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        life = tag.getInt("Life");
        // The age carries over, so a reloaded shard does not fly a full life again.
        this.tickCount = tag.getInt("Age");
    }

    @Override
    public boolean isPickable() {
        return false;
    }
}
