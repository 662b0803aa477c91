// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import io.github.razordevs.deep_aether.client.model.EOTSSegmentModel;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class EOTSSegmentRenderer extends LivingEntityRenderer<EOTSSegment, EOTSSegmentModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("deep_aether", "textures/entity/eots/eots_segment.png");

    public EOTSSegmentRenderer(EntityRendererProvider.Context context) {
        // Creates the model directly and does not use the context to bake it, unlike Deep Aether's
        // renderer, which takes its model from a registered layer through the context.
        super(context, new EOTSSegmentModel(), 0.5F);
    }

    /** Yaw toward the flight direction, then pitch. */
    @Override
    protected void setupRotations(EOTSSegment entity, PoseStack ps, float ageInTicks, float rotationYaw, float partialTicks, float scale) {
        super.setupRotations(entity, ps, ageInTicks, rotationYaw, partialTicks, scale);
        ps.mulPose(Axis.XP.rotationDegrees(-(entity.xRotO + (entity.getXRot() - entity.xRotO) * partialTicks)));
    }

    @Override
    public ResourceLocation getTextureLocation(EOTSSegment entity) {
        return TEXTURE;
    }
}
