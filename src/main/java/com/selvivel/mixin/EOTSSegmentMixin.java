/*
 * Gives each boss segment three synced values: a packed animation word, a stage and its index in a
 * chain. On the server the controlling segment periodically rebuilds the chain of followers by
 * walking parent links outward from itself. It then copies its animation word and stage to each
 * follower and stamps each one's index. Every side restarts an animation clock whenever the synced
 * word changes, and because each playAnim bumps a sequence in the upper bits, replaying the same
 * id still restarts it. The duck methods expose the shadowed fields and private methods to other
 * code.
 */
package com.selvivel.mixin;

import com.selvivel.SelviVel;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.duck.EotsSegmentDuck;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Core segment intrusion. Adds the synced animation/state channel, replaces the idle height,
 * speeds Stage-3 segments up, and replaces the shield cooldown with configured values.
 */
@Mixin(value = EOTSSegment.class, remap = false)
public abstract class EOTSSegmentMixin extends FlyingMob implements EotsSegmentDuck {

    /**
     * Packed animation word: sequence in the upper 24 bits, animation id in the low 8.
     */
    @Unique private static final EntityDataAccessor<Integer> SELVIVEL$ANIM = SynchedEntityData.defineId(EOTSSegment.class, EntityDataSerializers.INT);
    /**
     * Boss stage, starting at 1; stage 3 and above gets the speed bonus.
     */
    @Unique private static final EntityDataAccessor<Byte> SELVIVEL$STAGE = SynchedEntityData.defineId(EOTSSegment.class, EntityDataSerializers.BYTE);
    /**
     * Position in the leader's chain; the leader resets its own to 0.
     */
    @Unique private static final EntityDataAccessor<Integer> SELVIVEL$CHAIN_INDEX = SynchedEntityData.defineId(EOTSSegment.class, EntityDataSerializers.INT);

    @Shadow private boolean isAttacking;
    @Shadow private boolean shouldMove;
    @Shadow protected boolean segmentDeathAnimation;
    @Shadow private int randomYOffset;

    @Unique private int selvivel$animSeq;
    /**
     * Last animation word seen and the tick it changed on, giving the animation's elapsed time.
     */
    @Unique private int selvivel$lastRaw;
    @Unique private int selvivel$animStart;
    @Unique private boolean selvivel$manual;
    /**
     * Forces a chain rebuild on the next server tick; playAnim sets it again.
     */
    @Unique private boolean selvivel$chainDirty = true;
    @Unique private List<EOTSSegment> selvivel$chain = new ArrayList<>();

    protected EOTSSegmentMixin(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
    }

    @Shadow private int getIdleYPos() { throw new AssertionError(); }
    @Shadow private void goToIdlePos() { throw new AssertionError(); }
    @Shadow public abstract EOTSController getController();
    @Shadow public abstract EOTSSegment getParent();
    @Shadow public abstract boolean isControllingSegment();

    @Inject(method = "defineSynchedData", at = @At("TAIL"), remap = true)
    private void selvivel$defineData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(SELVIVEL$ANIM, 0);
        builder.define(SELVIVEL$STAGE, (byte) 1);
        builder.define(SELVIVEL$CHAIN_INDEX, 0);
    }

    @Inject(method = "tick", at = @At("TAIL"), remap = true)
    private void selvivel$tick(CallbackInfo ci) {
        // Runs before the client and leader check, so clients and followers also restart the clock
        // when the synced word changes.
        int raw = entityData.get(SELVIVEL$ANIM);
        if (raw != selvivel$lastRaw) {
            selvivel$lastRaw = raw;
            selvivel$animStart = tickCount;
        }
        if (level().isClientSide() || !isControllingSegment()) {
            return;
        }
        // Rebuilt every 10 ticks, or at once after a new animation or on the first tick.
        if (selvivel$chainDirty || tickCount % 10 == 0) {
            selvivel$chainDirty = false;
            selvivel$rebuildChain();
        }

        // propagate the chain leader's animation/stage state to every follower
        int stage = entityData.get(SELVIVEL$STAGE);
        // Index 0 is the leader itself, so copying starts at 1.
        for (int i = 1; i < selvivel$chain.size(); i++) {
            EOTSSegment seg = selvivel$chain.get(i);
            EotsSegmentDuck duck = EotsSegmentDuck.of(seg);
            if (duck.selvivel$getAnimRaw() != raw) duck.selvivel$setAnimRaw(raw);
            if (duck.selvivel$getStage() != stage) duck.selvivel$setStage(stage);
            if (duck.selvivel$getChainIndex() != i) duck.selvivel$setChainIndex(i);
        }
        if (entityData.get(SELVIVEL$CHAIN_INDEX) != 0) {
            entityData.set(SELVIVEL$CHAIN_INDEX, 0);
        }
    }

    @Unique
    private void selvivel$rebuildChain() {
        // Maps each non-leader segment within 96 blocks to its parent, then follows
        // parent-to-child links from this segment. If two segments share a parent, the later one
        // in the query wins. The 256 cap and the contains check stop the walk on a cycle. Example:
        // B's parent is this segment A and C's parent is B, giving [A, B, C].
        List<EOTSSegment> nearby = level().getEntitiesOfClass(EOTSSegment.class, getBoundingBox().inflate(96.0));
        Map<EOTSSegment, EOTSSegment> childOf = new HashMap<>();
        for (EOTSSegment seg : nearby) {
            if (seg.isRemoved() || seg.isControllingSegment()) continue;
            EOTSSegment parent = seg.getParent();
            if (parent != null) childOf.put(parent, seg);
        }
        List<EOTSSegment> chain = new ArrayList<>();
        EOTSSegment cursor = (EOTSSegment) (Object) this;
        while (cursor != null && chain.size() < 256 && !chain.contains(cursor)) {
            chain.add(cursor);
            cursor = childOf.get(cursor);
        }
        selvivel$chain = chain;
    }

    /** Idle at the configured height above the controller (or target). */
    @Inject(method = "getIdleYPos", at = @At("HEAD"), cancellable = true)
    private void selvivel$lowerIdle(CallbackInfoReturnable<Integer> cir) {
        // Example: anchor at Y 64, IDLE_HEIGHT 10 and IDLE_HEIGHT_RANDOM 3 give a spread of 4;
        // randomYOffset 6 adds 6 % 4 = 2, so the idle height is 76.
        if (!SelviVel.isEnhanced((EOTSSegment) (Object) this)) return;
        Entity anchor = getController();
        if (anchor == null) anchor = getTarget();
        if (anchor == null) return; // fall back to the original idle height

        int spread = EotsConfig.IDLE_HEIGHT_RANDOM.get() + 1;
        cir.setReturnValue(anchor.blockPosition().getY()
                + EotsConfig.IDLE_HEIGHT.get()
                + randomYOffset % spread);
    }

    @Inject(method = "getGlobalSpeedModifier", at = @At("RETURN"), cancellable = true)
    private void selvivel$speedBonus(CallbackInfoReturnable<Float> cir) {
        // Applied at return, scaling whatever speed the original method computed.
        if (EotsConfig.ENABLED.get() && selvivel$getStage() >= 3) {
            cir.setReturnValue(cir.getReturnValue() * EotsConfig.STAGE_THREE_SPEED_BONUS.get().floatValue());
        }
    }

    /**
     * Swaps the 1000-tick literal in blockedByShield for the configured cooldown while enabled.
     */
    @ModifyConstant(method = "blockedByShield", constant = @Constant(intValue = 1000), remap = true)
    private int selvivel$shieldCooldown(int original) {
        return EotsConfig.ENABLED.get() ? EotsConfig.SHIELD_COOLDOWN_TICKS.get() : original;
    }

    @Override
    public int selvivel$getAnimRaw() {
        return entityData.get(SELVIVEL$ANIM);
    }

    @Override
    public void selvivel$setAnimRaw(int raw) {
        entityData.set(SELVIVEL$ANIM, raw);
    }

    @Override
    public void selvivel$playAnim(int id) {
        // The mask keeps the sequence in 24 bits so shifting by 8 loses nothing; example: sequence
        // 5 and id 3 give 0x503.
        selvivel$animSeq = (selvivel$animSeq + 1) & 0xFFFFFF;
        entityData.set(SELVIVEL$ANIM, (selvivel$animSeq << 8) | (id & 0xFF));
        selvivel$chainDirty = true;
    }

    @Override
    public int selvivel$getAnimId() {
        return EotsAnim.id(entityData.get(SELVIVEL$ANIM));
    }

    @Override
    public float selvivel$getAnimTicks(float partialTick) {
        // Ticks elapsed since the animation word last changed, plus the partial tick for smooth
        // rendering.
        return tickCount - selvivel$animStart + partialTick;
    }

    @Override
    public int selvivel$getStage() {
        return entityData.get(SELVIVEL$STAGE);
    }

    @Override
    public void selvivel$setStage(int stage) {
        entityData.set(SELVIVEL$STAGE, (byte) stage);
    }

    @Override
    public int selvivel$getChainIndex() {
        return entityData.get(SELVIVEL$CHAIN_INDEX);
    }

    @Override
    public void selvivel$setChainIndex(int index) {
        entityData.set(SELVIVEL$CHAIN_INDEX, index);
    }

    @Override
    public boolean selvivel$isManual() {
        return selvivel$manual;
    }

    @Override
    public void selvivel$setManual(boolean manual) {
        selvivel$manual = manual;
    }

    @Override
    public List<EOTSSegment> selvivel$getChain() {
        // Built on demand when empty, which covers followers and clients, where tick never
        // rebuilds; the chain then starts at this segment.
        if (selvivel$chain.isEmpty()) {
            selvivel$rebuildChain();
        }
        return selvivel$chain;
    }

    @Override
    public void selvivel$setAttacking(boolean attacking) {
        isAttacking = attacking;
    }

    @Override
    public boolean selvivel$isAttacking() {
        return isAttacking;
    }

    @Override
    public boolean selvivel$isDying() {
        return segmentDeathAnimation;
    }

    @Override
    public void selvivel$setShouldMove(boolean move) {
        shouldMove = move;
    }

    @Override
    public int selvivel$idleY() {
        return getIdleYPos();
    }

    @Override
    public void selvivel$returnToIdle() {
        goToIdlePos();
    }

    @Override
    public void selvivel$randomizeIdleOffset() {
        // Offset from 0 to 6, later reduced modulo the configured spread in getIdleYPos.
        randomYOffset = getRandom().nextInt(7);
    }

    @Override
    public Entity selvivel$getControllerEntity() {
        return getController();
    }
}
