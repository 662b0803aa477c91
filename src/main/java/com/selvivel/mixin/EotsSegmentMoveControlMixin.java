/*
 * Cancels the segment move control's tick before it runs whenever the segment it belongs to
 * reports manual flight through the duck interface. This keeps the combat movement logic from
 * overriding hand-driven motion on that tick. When manual flight is off, the original tick runs
 * unchanged.
 */
package com.selvivel.mixin;

import com.selvivel.duck.EotsSegmentDuck;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * EOTS+: while manually piloting a segment, suppress EOTS's combat {@code MoveControl}
 * so it doesn't fight the hand-driven motion.
 */
@Mixin(targets = "io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment$EotsSegmentMoveControl", remap = false)
public abstract class EotsSegmentMoveControlMixin {

    /**
     * The move control's own reference to its segment, read each tick to check the manual flag.
     */
    @Shadow @Final private EOTSSegment segment;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = true)
    private void selvivel$manualFlight(CallbackInfo ci) {
        if (EotsSegmentDuck.of(this.segment).selvivel$isManual()) {
            ci.cancel();
        }
    }
}
