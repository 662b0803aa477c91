/*
 * Draws a tornado funnel at the entity's origin from two spirals and two rings, all fed into the
 * translucent FX buffer. Over the first 15 ticks, grow raises the funnel height toward 6 blocks
 * and every alpha from zero, so the effect rises and fades in together.
 */
package com.selvivel.client.render;

import com.selvivel.client.fx.FxDraw;
import com.selvivel.client.fx.FxRenderTypes;
import com.selvivel.entity.GaleTornado;
import com.selvivel.fx.FxType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GaleTornadoRenderer extends EntityRenderer<GaleTornado> {

    public GaleTornadoRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(GaleTornado t, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        float age = t.tickCount + partial;
        // For example, age 7.5 gives grow 0.5, a 3-block funnel and half of every alpha.
        float grow = Math.min(1f, age / 15f);
        double h = 6.0 * grow;
        VertexConsumer vc = buffers.getBuffer(FxRenderTypes.FX);
        // No transform is applied, so the current matrix is used without push/pop and every shape
        // is placed at the entity's feet.
        Matrix4f m = pose.last().pose();

        // Twin raised spirals — the tornado funnel.
        FxDraw.spiral(vc, m, 0, 0, 0, 0.35, 2.3, h, 3, 0.9, age * 0.55, 0.90, 32, FxType.WIND, 0.60f * grow);
        // The two spirals get phases that grow with age in opposite directions and at different
        // rates.
        FxDraw.spiral(vc, m, 0, 0, 0, 0.60, 2.7, h, 2, 0.7, -age * 0.40, 0.50, 32, FxType.DANGER, 0.35f * grow);
        // Dust rim + bright low core.
        FxDraw.ring(vc, m, 0, 0.05, 0, 0.30, 5.0, 40, FxType.WIND, 0.25f * grow, 0f);
        FxDraw.ring(vc, m, 0, 0.06, 0, 1.48, 1.60, 32, FxType.DANGER, 0.60f * grow, 0.6f * grow);

        super.render(t, yaw, partial, pose, buffers, light);
    }

    @Override public ResourceLocation getTextureLocation(GaleTornado t) { return TextureAtlas.LOCATION_BLOCKS; }
}
