/*
 * Draws a spinning wind crescent as flat quad arcs at half the entity's height. render grows it
 * from nothing to full size over four ticks and spins it about Y. It then draws a body and two
 * thinner trails, above and below, into the translucent FX buffer, and a thin core into the
 * additive GLOW buffer. Each arc keeps its outer edge at a fixed radius while the inner edge
 * bulges inward along a sine curve, so both ends taper to points.
 */
package com.selvivel.client.render;

import com.selvivel.client.fx.FxDraw;
import com.selvivel.client.fx.FxRenderTypes;
import com.selvivel.entity.GaleCrescent;
import com.selvivel.fx.FxType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GaleCrescentRenderer extends EntityRenderer<GaleCrescent> {

    public GaleCrescentRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Quads per arc, so each quad spans SWEEP / STEPS = 11 degrees.
     */
    private static final int STEPS = 20;
    private static final double OUTER = 1.25;
    /**
     * The arc is centred on local +X and runs from -110 to +110 degrees.
     */
    private static final double SWEEP = Math.toRadians(220.0);

    @Override
    public void render(GaleCrescent b, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        float age = b.tickCount + partial;
        // Scale ramps linearly, e.g. age 2 gives 0.5, and is clamped at 1 from tick 4 on.
        float grow = Math.min(1f, age / 4f);
        pose.pushPose();
        // Translating before rotating and scaling makes the spin and growth pivot on the entity's
        // vertical centre line at half its bounding height.
        pose.translate(0, b.getBbHeight() * 0.5, 0);
        pose.mulPose(Axis.YP.rotationDegrees(-age * 38f));
        pose.scale(grow, grow, grow);
        // All four arcs share this one matrix, so they must be drawn before popPose.
        Matrix4f m = pose.last().pose();

        VertexConsumer vc = buffers.getBuffer(FxRenderTypes.FX);
        crescent(vc, m, 0, 0.50, FxType.WIND, 0.75f, 0.15f);     // blade body
        crescent(vc, m, 0.12, 0.30, FxType.WIND, 0.35f, 0f);     // trail a
        crescent(vc, m, -0.12, 0.30, FxType.WIND, 0.35f, 0f);    // trail b

        VertexConsumer glow = buffers.getBuffer(FxRenderTypes.GLOW);
        crescent(glow, m, 0, 0.12, FxType.DANGER, 0.9f, 0.4f);     // hot core

        // Restores the stack the caller passed in before the base renderer runs.
        pose.popPose();
        super.render(b, yaw, partial, pose, buffers, light);
    }

    /** A crescent slice: flat (y-centred) arc that thins to sharp tips. */
    private void crescent(VertexConsumer vc, Matrix4f m, double yOff, double thick,
                          int color, float edgeAlpha, float innerAlpha) {
        // outer edge is full OUTER radius; inner edge = OUTER - swell(t) * thick,
        // where swell is 0 at the ends and peaks in the middle → crescent profile.
        for (int i = 0; i < STEPS; i++) {
            double f0 = i / (double) STEPS, f1 = (i + 1) / (double) STEPS;
            double a0 = -SWEEP / 2 + SWEEP * f0, a1 = -SWEEP / 2 + SWEEP * f1;
            // The width is zero at both ends and peaks mid-arc, e.g. thick 0.5 at f = 0.5 gives
            // 0.5, so the end quads collapse to triangles.
            double w0 = thick * Math.sin(Math.PI * f0), w1 = thick * Math.sin(Math.PI * f1);
            // Alpha runs from 0.35 at the tips to 1.0 at the middle.
            float fade0 = (float) (0.35 + 0.65 * Math.sin(Math.PI * f0));
            float fade1 = (float) (0.35 + 0.65 * Math.sin(Math.PI * f1));
            double c0 = Math.cos(a0), s0 = Math.sin(a0), c1 = Math.cos(a1), s1 = Math.sin(a1);
            double O0x = c0 * OUTER, O0z = s0 * OUTER, O1x = c1 * OUTER, O1z = s1 * OUTER;
            double I0x = c0 * (OUTER - w0), I0z = s0 * (OUTER - w0), I1x = c1 * (OUTER - w1), I1z = s1 * (OUTER - w1);
            // The vertices go outer-start, outer-end, inner-end, inner-start, which walks around
            // the quad; culling is off, so either face shows.
            FxDraw.v(vc, m, O0x, yOff, O0z, color, edgeAlpha * fade0);
            FxDraw.v(vc, m, O1x, yOff, O1z, color, edgeAlpha * fade1);
            FxDraw.v(vc, m, I1x, yOff, I1z, color, innerAlpha * fade1);
            FxDraw.v(vc, m, I0x, yOff, I0z, color, innerAlpha * fade0);
        }
    }

    /**
     * Returns the block atlas only to satisfy the base class; both render types draw untextured
     * position-colour quads.
     */
    @Override public ResourceLocation getTextureLocation(GaleCrescent b) { return TextureAtlas.LOCATION_BLOCKS; }
}
