/*
 * Points a glowing diamond along the shard's interpolated yaw and pitch and rolls it about that
 * axis. The outer transform centres on the bounding height, applies yaw, then negated pitch, then
 * a 20-degree-per-tick roll about local Z. The inner push turns the octahedron's long axis from +Y
 * onto that roll axis before it is written into the additive GLOW buffer.
 */
package com.selvivel.client.render;

import com.selvivel.client.fx.FxDraw;
import com.selvivel.client.fx.FxRenderTypes;
import com.selvivel.entity.GaleShard;
import com.selvivel.fx.FxType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The gale shard projectile: a tiny spinning diamond that flies point-first.
 */
public class GaleShardRenderer extends EntityRenderer<GaleShard> {

    public GaleShardRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(GaleShard shard, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.translate(0, shard.getBbHeight() * 0.5, 0);
        // Blends the previous-tick and current yaw by the partial tick so motion stays smooth
        // between ticks, e.g. yRotO 10, yRot 30, partial 0.25 gives 15.
        pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partial, shard.yRotO, shard.getYRot())));
        pose.mulPose(Axis.XP.rotationDegrees(-Mth.lerp(partial, shard.xRotO, shard.getXRot())));
        pose.mulPose(Axis.ZP.rotationDegrees((shard.tickCount + partial) * 20f));

        VertexConsumer glow = buffers.getBuffer(FxRenderTypes.GLOW);
        // A long thin diamond along +Y → rotated to point down the flight path.
        pose.pushPose();
        // A 90-degree turn about X carries local +Y to +Z, the axis of the roll above, so the
        // diamond spins around its own length.
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        FxDraw.octahedron(glow, pose.last().pose(), 0.12, 0.45, 0.12, FxType.WIND, 0.8f, 0xFFFFFF, 1.0f);
        pose.popPose();
        // Both pushes are popped before the base render.
        pose.popPose();
        super.render(shard, yaw, partial, pose, buffers, light);
    }

    @Override public ResourceLocation getTextureLocation(GaleShard shard) { return TextureAtlas.LOCATION_BLOCKS; }
}
