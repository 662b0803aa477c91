/*
 * Appends extra transforms to the segment renderer's setupRotations, using the same pose
 * calculator as the model mixin with the renderer's partial tick. When animations are enabled and
 * the pose is active, it shifts to a pivot 0.5 up. It then applies body pitch and roll in degrees,
 * uniform scale and an optional jitter, and shifts back down, so these changes act about that
 * midline.
 */
package com.selvivel.mixin.client;

import com.selvivel.client.anim.EotsPose;
import com.selvivel.config.EotsClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.razordevs.deep_aether.client.renderer.entity.EOTSSegmentRenderer;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EOTSSegmentRenderer.class, remap = false)
public abstract class EOTSSegmentRendererMixin {

    @Inject(method = "setupRotations(Lio/github/razordevs/deep_aether/entity/living/boss/eots/EOTSSegment;"
                    + "Lcom/mojang/blaze3d/vertex/PoseStack;FFFF)V",
            at = @At("TAIL"), require = 1)
    private void selvivel$pose(EOTSSegment seg, PoseStack ps, float ageInTicks, float rotationYaw,
                               float partialTicks, float scale, CallbackInfo ci) {
        if (!EotsClientConfig.ENABLE_ANIMATIONS.get()) return;
        EotsPose pose = EotsPose.INSTANCE.compute(seg, partialTicks);
        if (!pose.active) return;

        // Shift the pivot by +0.5 so pitch, roll and scale apply around the body's midline.
        ps.translate(0F, 0.5F, 0F);

        // Each step is skipped at its neutral value (0 degrees, scale 1). Pitch is applied before
        // roll, so the roll turns about the already pitched frame.
        if (pose.bodyPitch != 0F) ps.mulPose(Axis.XP.rotationDegrees(pose.bodyPitch));
        if (pose.bodyRoll != 0F) ps.mulPose(Axis.ZP.rotationDegrees(pose.bodyRoll));
        if (pose.bodyScale != 1F) ps.scale(pose.bodyScale, pose.bodyScale, pose.bodyScale);

        if (pose.shake > 0F) {
            // Adding the entity id offsets the phase so segments don't shake in step, and three
            // different frequencies keep the x, y and z offsets from lining up. Each offset stays
            // within plus or minus shake.
            float t = ageInTicks + seg.getId();
            ps.translate(Mth.sin(t * 2.9F) * pose.shake,
                    Mth.sin(t * 3.7F) * pose.shake,
                    Mth.sin(t * 3.3F) * pose.shake);
        }

        // Undoes the +0.5 shift. Every early return above happens before any translate, so the
        // stack stays balanced either way.
        ps.translate(0F, -0.5F, 0F);
    }
}
