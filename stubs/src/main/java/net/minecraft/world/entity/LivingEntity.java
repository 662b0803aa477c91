// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Head yaw passed to setYHeadRot is dropped, as this stub inherits Entity's empty method;
 * Minecraft's LivingEntity stores it.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    public float yBodyRot;
    public int deathTime, invulnerableTime;
    protected float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type), i -> {
            if (i.getAttribute() == Attributes.MAX_HEALTH && getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        });
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH, 1.0F);
    }

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }

    public double getAttributeValue(Holder<Attribute> a) {
        AttributeInstance i = getAttribute(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a.value() + " on " + this);
        return i.getValue();
    }

    public float getHealth() { return entityData.get(DATA_HEALTH); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH, Mth.clamp(health, 0.0F, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    @Override public boolean isPickable() { return !isRemoved(); }
    public boolean isBlocking() { return false; }
    public boolean isInvulnerableTo(DamageSource source) { return false; }

    /** Called on the attacker when a blocking defender stops its hit. */
    protected void blockedByShield(LivingEntity defender) {}

    /**
     * Applies damage; a 10-tick window after a hit only lets a larger hit through (for the
     * difference). A blocking defender stops a living attacker's direct hit.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        // Here any direct hit from a living attacker is stopped while blocking; Minecraft also
        // checks that the source is in front of the defender and that the damage can be blocked.
        if (amount > 0 && isBlocking() && source.getDirectEntity() instanceof LivingEntity attacker) {
            attacker.blockedByShield(this);
            return false;
        }
        float dealt = amount;
        boolean fresh = invulnerableTime <= 10;
        if (!fresh) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        Entity direct = source.getDirectEntity();
        if (direct != null && fresh) {
            knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        }
        setHealth(getHealth() - dealt);
        return true;
    }

    /** Pushes away from the direction (dx, dz), scaled down by knockback resistance. */
    public void knockback(double strength, double dx, double dz) {
        AttributeInstance res = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (res == null ? 0.0 : res.getValue());
        if (strength <= 0 || dx * dx + dz * dz < 1.0E-5) return;
        Vec3 away = new Vec3(dx, 0, dz).normalize().scale(-strength);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x / 2 + away.x, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 + away.z);
        hasImpulse = true;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
    }

    /** Removed 20 ticks after death. */
    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide()) remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && !isRemoved()) aiStep();
    }

    /** Server side: AI (mobs), then movement. */
    public void aiStep() {
        if (!isDeadOrDying()) serverAiStep();
        travel();
    }

    protected void serverAiStep() {}

    /** Moves by the delta movement, then gravity and drag (ground friction when on the ground). */
    public void travel() {
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Ground drag is fixed at 0.546 for every block here; Minecraft uses 0.91 times the
        // friction of the block underfoot, which is 0.6 for most blocks but higher on ice.
        double f = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * f, (v.y - (isNoGravity() ? 0 : 0.08)) * 0.98, v.z * f);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putInt("DeathTime", deathTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        deathTime = tag.getInt("DeathTime");
    }
}
