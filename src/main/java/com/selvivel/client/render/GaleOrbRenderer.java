/*
 * Renders an orb as two nested glowing octahedra and two orbiting rings. Everything sits at half
 * the entity's bounding height and scales up from nothing over the first four ticks. Each shape
 * has its own push/pop pair, so its age-driven rotations apply to it alone while the outer
 * centring and scale stay shared. The octahedra go into the additive GLOW buffer and the rings
 * into the translucent FX buffer.
 */
package com.selvivel.client.render;

import com.selvivel.client.fx.FxDraw;
import com.selvivel.client.fx.FxRenderTypes;
import com.selvivel.entity.GaleOrb;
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

public class GaleOrbRenderer extends EntityRenderer<GaleOrb> {

    public GaleOrbRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(GaleOrb orb, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        float age = orb.tickCount + partial;
        float grow = Math.min(1f, age / 4f);
        // The outer push pairs with the pop at the end; each inner push is popped before the next
        // one, so the stack stays balanced.
        pose.pushPose();
        pose.translate(0, orb.getBbHeight() * 0.5, 0);
        pose.scale(grow, grow, grow);

        VertexConsumer glow = buffers.getBuffer(FxRenderTypes.GLOW);
        // Two counter-spinning octahedra = a pale faceted core.
        pose.pushPose();
        // The inner octahedron turns +9 degrees per tick about Y; the outer one turns -6 degrees
        // per tick, so the two counter-rotate around the vertical axis.
        pose.mulPose(Axis.YP.rotationDegrees(age * 9f));
        pose.mulPose(Axis.XP.rotationDegrees(age * 5f));
        Matrix4f mA = pose.last().pose();
        FxDraw.octahedron(glow, mA, 0.32, 0.5, 0.32, FxType.WIND, 0.85f, 0xFFFFFF, 1.0f);
        pose.popPose();
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(-age * 6f));
        pose.mulPose(Axis.ZP.rotationDegrees(age * 4f));
        Matrix4f mB = pose.last().pose();
        FxDraw.octahedron(glow, mB, 0.62, 0.80, 0.62, FxType.STORM, 0.25f, FxType.WIND, 0.45f);
        pose.popPose();

        // Fast orbiting rings around the core.
        VertexConsumer fx = buffers.getBuffer(FxRenderTypes.FX);
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(age * 14f));
        // The later multiply acts first on vertices, so the ring is tilted 70 degrees and then
        // spun about Y, which makes its tilted plane precess around the vertical axis.
        pose.mulPose(Axis.XP.rotationDegrees(70f));
        Matrix4f m1 = pose.last().pose();
        FxDraw.ring(fx, m1, 0, 0, 0, 0.75, 0.95, 24, FxType.WIND, 0f, 0.5f);
        pose.popPose();
        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(age * 11f));
        // The second ring is tilted about Z and spun about X, so it sweeps a different path from
        // the first.
        pose.mulPose(Axis.ZP.rotationDegrees(70f));
        Matrix4f m2 = pose.last().pose();
        FxDraw.ring(fx, m2, 0, 0, 0, 0.70, 0.88, 24, FxType.DANGER, 0f, 0.4f);
        pose.popPose();

        pose.popPose();
        // The base render runs only after the stack is back to how the caller passed it.
        super.render(orb, yaw, partial, pose, buffers, light);
    }

    /**
     * Satisfies the base class only; no texture is sampled.
     */
    @Override public ResourceLocation getTextureLocation(GaleOrb orb) { return TextureAtlas.LOCATION_BLOCKS; }
}
