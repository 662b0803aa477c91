package com.selvivel.duck;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * Shared view of an EOTS body segment, exposing the animation state, attack-chain
 * bookkeeping and stage flag added onto {@link EOTSSegment}.
 */
public interface EotsSegmentDuck {
    int selvivel$getAnimRaw();

    void selvivel$setAnimRaw(int raw);

    /** Plays an animation. */
    void selvivel$playAnim(int animId);

    int selvivel$getAnimId();

    /**
     * partialTicks is the frame's fraction between two game ticks, used to interpolate the
     * animation time.
     */
    float selvivel$getAnimTicks(float partialTicks);

    int selvivel$getStage();

    void selvivel$setStage(int stage);

    int selvivel$getChainIndex();

    void selvivel$setChainIndex(int index);

    /** True while the segment is manually driven. */
    boolean selvivel$isManual();

    void selvivel$setManual(boolean manual);

    /**
     * The other segments of the chain this segment takes part in, as EOTSSegment instances.
     */
    List<EOTSSegment> selvivel$getChain();

    void selvivel$setAttacking(boolean attacking);

    boolean selvivel$isAttacking();

    boolean selvivel$isDying();

    void selvivel$setShouldMove(boolean shouldMove);

    /** Idle center Y this segment hovers at. */
    int selvivel$idleY();

    /** Pulls this segment home to its idle spot. */
    void selvivel$returnToIdle();

    /** Re-randomizes this segment's idle offset. */
    void selvivel$randomizeIdleOffset();

    /** The main controller this segment is driven by. */
    Entity selvivel$getControllerEntity();

    /** Views a segment as this duck type. */
    static EotsSegmentDuck of(EOTSSegment segment) {
        // The cast goes through Object because EOTSSegment does not statically implement this
        // interface. It succeeds only if the runtime class implements it, and throws
        // ClassCastException otherwise.
        return (EotsSegmentDuck) (Object) segment;
    }
}
