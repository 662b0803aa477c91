/*
 * Runs a boomerang wind blade whose movement and hits happen only on the server. On the way out,
 * each tick keeps 93% of its horizontal velocity and eases its height toward cruiseY. When
 * horizontal speed drops below TURN_SPEED, or after 45 ticks, it switches to returning and steers
 * back to its owner, or to its launch point if the owner is gone. Both phases use the same hit
 * sweep with a separate id set for each phase, and the blade removes itself near home or after 120
 * ticks.
 */
package com.selvivel.entity;

import com.selvivel.ai.EotsCombat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A spinning planar wind-blade projectile. It shoots out, slowing as it goes and
 * curving toward its cruise height, raking everything it passes. Once its speed or
 * life is spent it turns and flies back to its owner, dealing a second hit on the
 * return pass.
 */
public class GaleCrescent extends Entity {

    /**
     * Per-tick multiplier on outbound horizontal velocity. speedForRange depends on it, so
     * changing it changes the reach of every cast.
     */
    private static final double DECAY = 0.93;
    /**
     * Horizontal speed below which the outbound blade turns back. It is also the leftover speed
     * term in speedForRange.
     */
    private static final double TURN_SPEED = 0.18;
    private static final double MAX_RETURN_SPEED = 1.1;
    /**
     * Entity ids already cut on the outbound and return passes. They are kept apart so a target
     * can be hit once in each direction.
     */
    private final Set<Integer> hitOut = new HashSet<>();
    private final Set<Integer> hitBack = new HashSet<>();
    private UUID ownerUUID;
    private Entity cachedOwner;
    private float damage;
    private boolean returning;
    private double cruiseY;
    /**
     * Launch point, used as home when the owner is missing or dead.
     */
    private Vec3 origin = Vec3.ZERO;

    public GaleCrescent(EntityType<? extends GaleCrescent> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Derived cast speed for a target at the given horizontal range — the initial
     * velocity that decays so it has just enough thrust to reach, then returns.
     */
    public static double speedForRange(double range) {
        // While a speed v decays by DECAY per tick down to TURN_SPEED, it covers about (v −
        // TURN_SPEED)/(1 − DECAY) blocks; solving that for v gives this formula. Range 20 gives 20
        // × 0.07 + 0.18 = 1.58, which falls under 0.18 after about 30 ticks, before the 45-tick
        // cutoff.
        return range * (1.0 - DECAY) + TURN_SPEED;
    }

    public static GaleCrescent spawn(Level level, Entity owner, Vec3 pos, Vec3 velocity, double cruiseY, float damage) {
        GaleCrescent c = new GaleCrescent(EotsEntities.GALE_CRESCENT.get(), level);
        c.setPos(pos);
        c.setDeltaMovement(velocity);
        c.ownerUUID = owner.getUUID();
        c.cachedOwner = owner;
        c.cruiseY = cruiseY;
        c.damage = damage;
        c.origin = pos;
        level.addFreshEntity(c);
        return c;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Nullable
    public Entity getOwner() {
        // The cached owner is used while it is not removed. Otherwise the server looks the UUID up
        // again, which is null if the owner is not loaded, and the client gets null.
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null && this.level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();

        // Clients only draw a cloud puff every second tick, circling at radius 1 with the angle
        // advancing 0.7 rad per tick.
        if (this.level().isClientSide()) {
            if (this.tickCount % 2 == 0) {
                double a = this.tickCount * 0.7;
                this.level().addParticle(ParticleTypes.CLOUD,
                        this.getX() + Math.cos(a) * 1.0, this.getY() + 0.25, this.getZ() + Math.sin(a) * 1.0,
                        0.0, 0.01, 0.0);
            }
            return;
        }

        ServerLevel level = (ServerLevel) this.level();
        Vec3 vel = this.getDeltaMovement();
        Entity owner = getOwner();

        if (!returning) {
            // Shooting out: curve to the cruise height, then decay so it can only
            // just reach before turning back.
            double vy = (cruiseY - this.getY()) * 0.25;
            // Vertical speed is a quarter of the gap to cruiseY, clamped to −0.9..0.5. For
            // example, 4 blocks below cruise gives 1.0, which is capped to 0.5.
            vel = new Vec3(vel.x * DECAY, Math.max(-0.9, Math.min(0.5, vy)), vel.z * DECAY);
            double speed = Math.sqrt(vel.x * vel.x + vel.z * vel.z);
            // Only horizontal speed counts, since vertical speed is recomputed each tick rather
            // than decayed.
            if (speed < TURN_SPEED || this.tickCount > 45) {
                returning = true;
                level.playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.0F, 0.6F);
            }
        } else {
            // Cut back to the owner (or, if gone, the point it launched from).
            Vec3 home = origin;
            if (owner != null && owner.isAlive()) {
                home = owner.position().add(0.0, 0.5, 0.0);
            }
            Vec3 to = home.subtract(this.position());
            // tickCount counts from spawn, so 120 caps the whole flight, not just the return.
            if (to.length() < 1.8 || this.tickCount > 120) {
                level.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY(), this.getZ(), 8, 0.4, 0.1, 0.4, 0.05);
                this.discard();
                return;
            }
            // Keeping 88% of the old velocity and adding 0.16 toward home bends the blade round in
            // an arc instead of reversing it on the spot.
            vel = vel.scale(0.88).add(to.normalize().scale(0.16));
            if (vel.length() > MAX_RETURN_SPEED) {
                vel = vel.normalize().scale(MAX_RETURN_SPEED);
            }
        }

        this.setDeltaMovement(vel);
        // Position is set directly, so blocks do not stop the blade.
        this.setPos(this.position().add(vel));

        // Each enemy is cut once on the way out and once on the way back.
        Set<Integer> hits = returning ? hitBack : hitOut;
        for (LivingEntity e : EotsCombat.enemiesIn(level, this.getBoundingBox().inflate(0.3, 0.6, 0.3))) {
            if (hits.add(e.getId())) {
                EotsCombat.hurtIndirect(this, owner, e, damage);
                EotsCombat.push(e, vel, 0.4, 0.15);
            }
        }

        if (this.tickCount % 6 == 0) {
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 0.5F, 1.5F);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Only the UUID is restored; getOwner resolves the entity lazily on the next tick.
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
        }
        damage = tag.getFloat("Damage");
        returning = tag.getBoolean("Returning");
        cruiseY = tag.getDouble("CruiseY");
        origin = new Vec3(tag.getDouble("OriginX"), tag.getDouble("OriginY"), tag.getDouble("OriginZ"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
        tag.putFloat("Damage", damage);
        tag.putBoolean("Returning", returning);
        tag.putDouble("CruiseY", cruiseY);
        tag.putDouble("OriginX", origin.x);
        tag.putDouble("OriginY", origin.y);
        tag.putDouble("OriginZ", origin.z);
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
