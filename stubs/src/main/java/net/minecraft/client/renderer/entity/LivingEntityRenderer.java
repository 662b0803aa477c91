// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    /**
     * The shadow radius is ignored, where Minecraft keeps it for the renderer's shadow.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    /**
     * Rotations, then the model flipped into model space (y down), setupAnim, the model pass and
     * every layer. The stand-in has no walk animation: limb swing is 0.
     */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        ps.pushPose();
        // Body rotation is taken from the entity's yaw, where Minecraft uses the body rotation.
        float bodyRot = entity.yRotO + wrap(entity.getYRot() - entity.yRotO) * partialTick;
        float pitch = entity.xRotO + (entity.getXRot() - entity.xRotO) * partialTick;
        float bob = entity.tickCount + partialTick;
        setupRotations(entity, ps, bob, bodyRot, partialTick, 1F);
        ps.scale(-1F, -1F, 1F);
        ps.translate(0F, -1.501F, 0F);
        // Head yaw is always passed as 0, where Minecraft passes head yaw minus body yaw.
        model.setupAnim(entity, 0F, 0F, bob, 0F, pitch);
        if (!entity.isInvisible()) {
            model.renderToBuffer(ps, buffers.getBuffer(model.renderType(getTextureLocation(entity))), light,
                    OverlayTexture.NO_OVERLAY, -1);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(ps, buffers, light, entity, 0F, 0F, partialTick, bob, 0F, pitch);
        }
        ps.popPose();
        super.render(entity, entityYaw, partialTick, ps, buffers, light);
    }

    protected void setupRotations(T entity, PoseStack ps, float bob, float bodyRot, float partialTick, float scale) {
        ps.mulPose(Axis.YP.rotationDegrees(180F - bodyRot));
    }

    private static float wrap(float deg) {
        float d = deg % 360F;
        return d >= 180F ? d - 360F : d < -180F ? d + 360F : d;
    }
}
