// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether.entity.living.boss.eots;

import io.github.razordevs.deep_aether.init.DAEntities;
import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** One body part of the Eye of the Storm; the head (no parent) steers, followers trail their parent. */
public class EOTSSegment extends FlyingMob {
    private static final EntityDataAccessor<Integer> PARENT_ID = SynchedEntityData.defineId(EOTSSegment.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> MOUTH_OPEN = SynchedEntityData.defineId(EOTSSegment.class, EntityDataSerializers.BOOLEAN);
    public static final double GAP = 1.5;

    private boolean isAttacking;
    private boolean shouldMove = true;
    protected boolean segmentDeathAnimation;
    private int randomYOffset;
    private EOTSSegment parent;
    private EOTSController controller;
    private Vec3 idlePos;

    public EOTSSegment(EntityType<? extends EOTSSegment> type, Level level) {
        super(type, level);
        moveControl = new EotsSegmentMoveControl(this);
        lookControl = new EotsLookControl(this);
        randomYOffset = random.nextInt(7);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    /** Spawns n segments in a row along +x from (x, y, z); returns the head. */
    public static EOTSSegment spawnChain(Level level, double x, double y, double z, int n, EOTSController controller) {
        EOTSSegment head = null, prev = null;
        for (int i = 0; i < n; i++) {
            EOTSSegment s = DAEntities.EOTS_SEGMENT.get().create(level);
            s.setPos(x + i * GAP, y, z);
            s.controller = controller;
            s.setParent(prev);
            level.addFreshEntity(s);
            if (head == null) head = s;
            prev = s;
        }
        return head;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PARENT_ID, -1);
        builder.define(MOUTH_OPEN, false);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new EotsAirChargeGoal(this));
    }

    public EOTSController getController() {
        return controller != null && !controller.isRemoved() ? controller : null;
    }

    public EOTSSegment getParent() {
        return parent;
    }

    public void setParent(EOTSSegment p) {
        parent = p;
        entityData.set(PARENT_ID, p == null ? -1 : p.getId());
    }

    public boolean isControllingSegment() {
        return entityData.get(PARENT_ID) < 0;
    }

    public void setMouthOpen(boolean open) {
        entityData.set(MOUTH_OPEN, open);
    }

    public boolean isMouthOpen() {
        return entityData.get(MOUTH_OPEN);
    }

    public float getGlobalSpeedModifier() {
        return 1.0F;
    }

    public boolean isAroundIdlePos() {
        return idlePos == null || position().distanceToSqr(idlePos) < 16.0;
    }

    private Entity anchor() {
        return getController() != null ? getController() : getTarget();
    }

    private int getIdleYPos() {
        Entity anchor = anchor();
        return anchor == null ? blockPosition().getY() : anchor.blockPosition().getY() + 15 + randomYOffset;
    }

    private void goToIdlePos() {
        Entity anchor = anchor();
        double a = random.nextDouble() * Math.PI * 2, r = anchor == null ? 0.0 : 8.0;
        Vec3 c = anchor == null ? position() : anchor.position();
        idlePos = new Vec3(c.x + Math.cos(a) * r, getIdleYPos(), c.z + Math.sin(a) * r);
        shouldMove = true;
    }

    @Override
    protected void blockedByShield(LivingEntity defender) {
        if (defender instanceof Player player) {
            player.getCooldowns().addCooldown(Items.SHIELD, 1000);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        float before = getHealth();
        boolean hurt = super.hurt(source, amount);
        EOTSController c = getController();
        if (getHealth() <= 0.0F) segmentDeathAnimation = true;
        if (hurt && c != null) c.setHealth(c.getHealth() - (before - getHealth()));
        return hurt;
    }

    /** One return only: the mod's mixin injects at TAIL and must run on both sides. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            if (parent != null && !parent.isAlive()) setParent(null);
            if (parent != null) follow();
            else headTick();
        }
    }

    private void follow() {
        Vec3 d = position().subtract(parent.position());
        if (d.lengthSqr() > GAP * GAP) {
            Vec3 p = parent.position().add(d.normalize().scale(GAP));
            setPos(p.x, p.y, p.z);
        }
        setDeltaMovement(Vec3.ZERO);
    }

    private void headTick() {
        LivingEntity t = getTarget();
        if (t == null || !t.isAlive() || t instanceof Player p && (p.isCreative() || p.isSpectator())) {
            setTarget(level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(64.0),
                            p -> p.isAlive() && !p.isCreative() && !p.isSpectator())
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null));
        }
        if (idlePos == null || !isAttacking && tickCount % 200 == 0) goToIdlePos();
    }

    /** The original attack: the head charges at its target and bites it on contact. */
    static class EotsAirChargeGoal extends Goal {
        EOTSSegment segment;
        private int time;

        EotsAirChargeGoal(EOTSSegment segment) {
            this.segment = segment;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            LivingEntity t = segment.getTarget();
            return segment.isControllingSegment() && t != null && t.isAlive() && !segment.segmentDeathAnimation
                    && segment.isAroundIdlePos() && segment.getRandom().nextInt(40) == 0;
        }

        @Override
        public boolean canContinueToUse() {
            return time < 80 && segment.getTarget() != null && segment.getTarget().isAlive();
        }

        @Override
        public void start() {
            time = 0;
            segment.isAttacking = true;
            segment.setMouthOpen(true);
        }

        @Override
        public void tick() {
            time++;
            LivingEntity t = segment.getTarget();
            if (t != null && segment.getBoundingBox().inflate(0.5).intersects(t.getBoundingBox())) {
                t.hurt(segment.damageSources().mobAttack(segment), (float) segment.getAttributeValue(Attributes.ATTACK_DAMAGE));
                time = 80;
            }
        }

        @Override
        public void stop() {
            segment.isAttacking = false;
            segment.setMouthOpen(false);
            segment.goToIdlePos();
        }
    }

    /** Faces the head along its flight, followers toward their parent. */
    static class EotsLookControl extends LookControl {
        EOTSSegment segment;

        EotsLookControl(EOTSSegment segment) {
            super(segment);
            this.segment = segment;
        }

        @Override
        public void tick() {
            EOTSSegment p = segment.parent;
            Vec3 d = p != null ? p.position().subtract(segment.position()) : segment.getDeltaMovement();
            if (d.lengthSqr() < 1.0E-4) return;
            float yaw = (float) (Math.atan2(d.z, d.x) * 180.0 / Math.PI) - 90.0F;
            segment.setYRot(yaw);
            segment.setYHeadRot(yaw);
            segment.setXRot((float) (-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * 180.0 / Math.PI));
        }
    }

    /** Flies the head to its idle spot, or at its target while charging. */
    static class EotsSegmentMoveControl extends MoveControl {
        private final EOTSSegment segment;

        EotsSegmentMoveControl(EOTSSegment segment) {
            super(segment);
            this.segment = segment;
        }

        @Override
        public void tick() {
            if (!segment.isControllingSegment() || !segment.shouldMove) return;
            LivingEntity t = segment.getTarget();
            Vec3 dest = segment.isAttacking && t != null ? t.position().add(0, t.getBbHeight() * 0.5, 0) : segment.idlePos;
            if (dest == null) return;
            Vec3 d = dest.subtract(segment.position());
            double speed = (segment.isAttacking ? 0.12 : 0.06) * segment.getGlobalSpeedModifier();
            Vec3 v = segment.getDeltaMovement().scale(0.85);
            segment.setDeltaMovement(d.lengthSqr() > 1.0 ? v.add(d.normalize().scale(speed)) : v.scale(0.5));
        }
    }
}
