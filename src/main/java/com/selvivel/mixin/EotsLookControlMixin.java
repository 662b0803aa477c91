/*
 * Cancels the nested look control's tick before it runs whenever the segment's duck reports manual
 * mode, so the look control leaves rotation untouched that tick. The flag is set through
 * selvivel$setManual, and other segments tick as usual.
 */
package com.selvivel.mixin;

import com.selvivel.duck.EotsSegmentDuck;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the segment's EotsLookControl tick while the segment is under manual control.
 */
@Mixin(targets = "io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment$EotsLookControl", remap = false)
public abstract class EotsLookControlMixin {

    @Shadow EOTSSegment segment;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = true)
    private void selvivel$manualLook(CallbackInfo ci) {
        if (EotsSegmentDuck.of(segment).selvivel$isManual()) {
            ci.cancel();
        }
    }
}
