/*
 * Adds a second pass of the segment's parent model using the energy-swirl render type and a
 * scrolling texture, tinted and dimmed by the overlay strength from EotsPose. It returns early
 * when the config switch is off, when the segment is invisible, or when the strength is 0.01 or
 * below. Only the RGB channels scale with strength; alpha stays at 255.
 */
package com.selvivel.client.render;

import com.selvivel.client.anim.EotsPose;
import com.selvivel.config.EotsClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

/**
 * A tinted, scrolling "energy swirl" wind shell drawn over each segment's model.
 * Gated by config, skipped when the segment is invisible, and scaled by the
 * pose's overlay strength.
 */
public class WindOverlayLayer extends RenderLayer<EOTSSegment, EntityModel<EOTSSegment>> {

    private static final ResourceLocation SWIRL =
            ResourceLocation.withDefaultNamespace("textures/entity/creeper/creeper_armor.png");

    public WindOverlayLayer(RenderLayerParent<EOTSSegment, EntityModel<EOTSSegment>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int light, EOTSSegment seg,
                       float limbSwing, float limbSwingAmount, float partial,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Checking these first skips the pose computation whenever the layer is disabled or
        // hidden.
        if (!EotsClientConfig.ENABLE_WIND_OVERLAY.get() || seg.isInvisible()) return;
        EotsPose pose = EotsPose.INSTANCE.compute(seg, partial);
        float s = pose.overlay;
        // Strengths of 0.01 or below would give a near-black tint, so the pass is skipped.
        if (s <= 0.01f) return;

        // The texture scrolls 0.012 per tick in U and 0.6 times that in V, e.g. tick 100 gives
        // offsets 1.2 and 0.72.
        float u = ageInTicks * 0.012f;
        VertexConsumer vc = buffers.getBuffer(RenderType.energySwirl(SWIRL, u, u * 0.6f));
        // Turquoise swirl tint, scaled by the overlay strength.
        int r = (int) (89.25f * s), g = (int) (191.25f * s), b = (int) (229.5f * s);
        // Redraws the parent model with the caller's packed light and no hurt or white-flash
        // overlay.
        this.getParentModel().renderToBuffer(poseStack, vc, light,
                OverlayTexture.NO_OVERLAY, FastColor.ARGB32.color(255, r, g, b));
    }
}
