/*
 * While a segment is enhanced, the nested air-charge goal's canUse is cancelled at its head with
 * false, so the goal never starts for that segment; other segments fall through to the original
 * canUse logic.
 */
package com.selvivel.mixin;

import com.selvivel.SelviVel;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Disable the original air charge goal on enhanced segments */
@Mixin(targets = "io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment$EotsAirChargeGoal", remap = false)
public abstract class EotsAirChargeGoalMixin {

    @Shadow EOTSSegment segment;

    @Inject(method = "canUse", at = @At("HEAD"), cancellable = true, remap = true)
    private void selvivel$blockOriginal(CallbackInfoReturnable<Boolean> cir) {
        if (SelviVel.isEnhanced(segment)) {
            cir.setReturnValue(false);
        }
    }
}
