/*
 * Mixin that, while the mod's config is enabled, substitutes the configured per-segment health for
 * the 10.0F literal in getBonusHealth; when disabled, the original 10.0F is returned unchanged.
 */
package com.selvivel.mixin;

import com.selvivel.config.EotsConfig;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Replaces the controller's per-segment bonus health constant with the configured value. */
@Mixin(value = EOTSController.class, remap = false)
public abstract class EOTSControllerMixin {

    @ModifyConstant(method = "getBonusHealth", constant = @Constant(floatValue = 10.0F))
    private static float selvivel$bonusHealthPerSegment(float original) {
        return EotsConfig.ENABLED.get() ? EotsConfig.SEGMENT_HEALTH.get().floatValue() : original;
    }
}
