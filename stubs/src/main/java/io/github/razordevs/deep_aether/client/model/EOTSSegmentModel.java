// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;

/** Head (bb_main with jaws, frills and fin) for the controlling segment, a plain block for followers. */
public class EOTSSegmentModel extends EntityModel<EOTSSegment> {
    private final ModelPart bb_main;
    private final ModelPart bb_segment;
    private final ModelPart upperMouth;
    private final ModelPart lowerMouth;

    /**
     * Builds the head and body cubes in code and takes no baked part tree, unlike Deep Aether's
     * model, which gets its parts from a layer definition that the renderer context bakes.
     */
    public EOTSSegmentModel() {
        upperMouth = part(-6, -4, -14, 12, 4, 8, Map.of(), 0, -4, -6);
        lowerMouth = part(-6, 0, -14, 12, 3, 8, Map.of(), 0, -4, -6);
        bb_main = part(-8, -16, -8, 16, 16, 16, Map.of(
                "Head", part(-6, -8, -14, 12, 8, 6, Map.of("upperMouth", upperMouth, "lowerMouth", lowerMouth), 0, 0, 0),
                "Head10", part(0, -6, -1, 8, 12, 1, Map.of(), 8, -8, 0),
                "Head11", part(-8, -6, -1, 8, 12, 1, Map.of(), -8, -8, 0),
                "Head2", part(-8, -3, -1, 8, 6, 1, Map.of(), -8, -2, 0),
                "cube_r1", part(-1, -8, -4, 2, 8, 8, Map.of(), 0, -16, 0)), 0, 24, 0);
        bb_segment = part(-7, -14, -7, 14, 14, 14, Map.of(), 0, 24, 0);
    }

    private static ModelPart part(float x, float y, float z, float w, float h, float d, Map<String, ModelPart> children,
                                  float px, float py, float pz) {
        return new ModelPart(List.of(new ModelPart.Cube(x, y, z, w, h, d)), children).setInitialPose(px, py, pz, 0, 0, 0);
    }

    @Override
    public void setupAnim(EOTSSegment entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        boolean head = entity.isControllingSegment();
        bb_main.visible = head;
        bb_segment.visible = !head;
        float jaw = entity.isMouthOpen() ? 0.5F : 0.0F;
        upperMouth.xRot = -jaw;
        lowerMouth.xRot = jaw;
    }

    @Override
    public void renderToBuffer(PoseStack ps, VertexConsumer vc, int light, int overlay, int color) {
        bb_main.render(ps, vc, light, overlay, color);
        bb_segment.render(ps, vc, light, overlay, color);
    }
}
