/*
 * Whirlwind that, on the server, expires after life ticks, settles its base onto the ground below,
 * drifts toward the nearest player once 15 ticks have passed, and drags enemies inside its column
 * inward and sideways. Enemies near its axis are also damaged, at most every 10 ticks each. On the
 * client, tick only spawns spiral cloud particles. The owner is kept as a UUID and resolved lazily
 * through getOwner, which supplies the attacker for damage. The fields owner, damage, life and
 * speed are set by spawn or by loading save data; otherwise the defaults apply and damage stays
 * zero.
 */
package com.selvivel.entity;

import com.selvivel.ai.EotsCombat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Gale Tornado whirlwind entity.
 * A tall funnel (radius rising with height, wide top → narrow funnel tip at the bottom) that
 * slowly walks toward the player, gently pulling nearby entities inward and spinning them aloft.
 * It does not break blocks.
 */
public class GaleTornado extends Entity {

    /**
     * Horizontal radius of the pull cylinder, compared squared (25) against each enemy's
     * horizontal offset.
     */
    public static final double PULL_RADIUS = 5.0;
    /**
     * Inside this horizontal radius (2.56 squared) an enemy also takes damage.
     */
    public static final double CORE_RADIUS = 1.6;
    /**
     * Height of the pull cylinder above the base, and of the particle column.
     */
    public static final double HEIGHT = 6.0;

    private UUID ownerUUID;
    private Entity cachedOwner;
    private float damage;
    /**
     * Tick count at which the tornado bursts and is discarded, compared with tickCount; 220 is
     * eleven seconds at 20 ticks per second.
     */
    private int life = 220;
    /**
     * Horizontal blocks moved per tick while chasing.
     */
    private double speed = 0.09;
    /**
     * Maps an entity id to the tickCount of its last core hit, used to space out damage.
     */
    private final Map<Integer, Integer> hitCooldown = new HashMap<>();

    public GaleTornado(EntityType<? extends GaleTornado> type, Level level) {
        super(type, level);
        // No collision: tick moves it by setting its position directly.
        this.noPhysics = true;
    }

    public static GaleTornado spawn(Level level, Entity owner, Vec3 pos, float damage, int life, double speed) {
        // Fields are set before addFreshEntity so the entity joins the level fully configured.
        GaleTornado tornado = new GaleTornado(EotsEntities.GALE_TORNADO.get(), level);
        tornado.setPos(pos);
        tornado.ownerUUID = owner.getUUID();
        tornado.cachedOwner = owner;
        tornado.damage = damage;
        tornado.life = life;
        tornado.speed = speed;
        level.addFreshEntity(tornado);
        return tornado;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Nullable
    public Entity getOwner() {
        // A live cached owner wins; otherwise the server looks it up by UUID and caches the result
        // even if it is null, while the client gets null.
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            clientParticles();
            return;
        }
        ServerLevel level = (ServerLevel) level();

        if (tickCount >= life) {
            level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 2.0, getZ(), 30, 0.8, 1.5, 0.8, 0.1);
            discard();
            return;
        }

        // ground-follow: stay planted, gently settle
        double floor = EotsCombat.groundY(level, getX(), getY() + 1.0, getZ());
        double vy = 0;
        // Moves down by 30% of the gap per tick, capped at 0.6, or up by 50% of the gap, capped at
        // 0.4; within 0.1 of the floor it stays put. Example: 1 block above gives vy -0.3, and 0.5
        // below gives 0.25.
        if (getY() > floor + 0.1) vy = Math.max(-0.6, (floor - getY()) * 0.3);
        else if (getY() < floor - 0.1) vy = Math.min(0.4, (floor - getY()) * 0.5);

        // slow drift toward the nearest target player
        Vec3 horiz = Vec3.ZERO;
        LivingEntity chase = nearestTarget(level);
        // No chasing for the first 15 ticks; it also stops within 0.5 blocks (0.25 squared)
        // horizontally, so it never normalizes a near-zero vector.
        if (chase != null && tickCount > 15) {
            Vec3 diff = chase.position().subtract(position());
            Vec3 flat = new Vec3(diff.x, 0, diff.z);
            if (flat.lengthSqr() > 0.25) horiz = flat.normalize().scale(speed);
        }
        setDeltaMovement(horiz.x, vy, horiz.z);
        // Position is advanced by hand because noPhysics is set.
        setPos(position().add(getDeltaMovement()));

        // pull entities inward + spin them aloft (resist-scaled)
        Vec3 center = position();
        // The query is centred 3 up with radius 8 so it covers the whole column. The check below
        // then trims hits to a cylinder of radius 5, from 1 below the base to HEIGHT above.
        for (LivingEntity e : EotsCombat.enemies(level, center.add(0, 3, 0), PULL_RADIUS + 3)) {
            Vec3 rel = e.position().subtract(center);
            double d2 = rel.x * rel.x + rel.z * rel.z;
            if (rel.y < -1.0 || rel.y > HEIGHT || d2 > PULL_RADIUS * PULL_RADIUS) continue;
            // Inward points at the axis, and tangent is the offset turned 90 degrees about the
            // vertical, so their sum swirls entities around the funnel.
            Vec3 inward = new Vec3(-rel.x, 0, -rel.z);
            Vec3 tangent = new Vec3(-rel.z, 0, rel.x);
            // Skipped within 0.01 blocks of the axis, where the direction is undefined.
            if (inward.lengthSqr() > 1.0e-4) {
                double factor = EotsCombat.resistFactor(e);
                // With a resist factor of 1 this adds 0.05 inward and 0.04 sideways per tick, on
                // top of existing motion.
                Vec3 add = inward.normalize().scale(0.05 * factor).add(tangent.normalize().scale(0.04 * factor));
                e.setDeltaMovement(e.getDeltaMovement().add(add));
                // Flags the velocity change so the server sends it to clients.
                e.hurtMarked = true;
            }
            if (d2 < CORE_RADIUS * CORE_RADIUS) {
                // The default of -100 lets the first core contact hit at once; later hits need 10
                // ticks between them.
                int last = hitCooldown.getOrDefault(e.getId(), -100);
                if (tickCount - last >= 10) {
                    hitCooldown.put(e.getId(), tickCount);
                    EotsCombat.hurtIndirect(this, getOwner(), e, damage);
                    EotsCombat.push(e, Vec3.ZERO, 0, 0.25);
                }
            }
        }

        // Wind sound once a second.
        if (tickCount % 20 == 0) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ELYTRA_FLYING, SoundSource.HOSTILE, 0.25F, 1.6F);
        }
    }

    @Nullable
    private LivingEntity nearestTarget(ServerLevel level) {
        // Picks the nearest player among enemies within 40 blocks by squared distance; returns
        // null when there is none.
        List<LivingEntity> list = EotsCombat.enemies(level, position(), 40);
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : list) {
            if (!(e instanceof Player)) continue;
            double d = e.distanceToSqr(this);
            if (d < bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    private void clientParticles() {
        double phase = tickCount * 0.6;
        for (int i = 0; i < 3; i++) {
            // Three particles per tick, 2.094 radians apart. Their radius grows with height from
            // 0.4 at the base to 2.2 at the top (0.4 + 6 × 0.3), and their velocity is tangential
            // so they circle.
            double rise = random.nextDouble() * HEIGHT;
            double ringRadius = 0.4 + rise * 0.3;
            double ang = phase + i * 2.094 + rise;
            level().addParticle(ParticleTypes.CLOUD,
                    getX() + Math.cos(ang) * ringRadius,
                    getY() + rise,
                    getZ() + Math.sin(ang) * ringRadius,
                    -Math.sin(ang) * 0.15,
                    0.05,
                    Math.cos(ang) * 0.15);
        }
        if (random.nextInt(3) == 0) {
            level().addParticle(ParticleTypes.POOF,
                    getX() + (random.nextDouble() - 0.5) * 2.0,
                    getY() + 0.1,
                    getZ() + (random.nextDouble() - 0.5) * 2.0,
                    0, 0.02, 0);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as zero, so a tag without Life makes the tornado expire on its first
        // server tick.
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
        damage = tag.getFloat("Damage");
        life = tag.getInt("Life");
        speed = tag.getDouble("Speed");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putFloat("Damage", damage);
        tag.putInt("Life", life);
        tag.putDouble("Speed", speed);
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
