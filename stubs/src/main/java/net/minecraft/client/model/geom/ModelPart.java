// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

/** A posed box tree; positions in pixels (1/16 block), angles in radians. */
public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1F, yScale = 1F, zScale = 1F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final float[] initial = new float[6];

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** Sets the pose and remembers it as the one {@link #resetPose()} restores. */
    public ModelPart setInitialPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        float[] p = {x, y, z, xRot, yRot, zRot};
        System.arraycopy(p, 0, initial, 0, 6);
        resetPose();
        return this;
    }

    public void resetPose() {
        x = initial[0];
        y = initial[1];
        z = initial[2];
        xRot = initial[3];
        yRot = initial[4];
        zRot = initial[5];
        xScale = yScale = zScale = 1F;
    }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void translateAndRotate(PoseStack ps) {
        ps.translate(x / 16F, y / 16F, z / 16F);
        if (xRot != 0F || yRot != 0F || zRot != 0F) ps.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1F || yScale != 1F || zScale != 1F) ps.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack ps, VertexConsumer vc, int light, int overlay, int color) {
        if (!visible) return;
        ps.pushPose();
        translateAndRotate(ps);
        for (Cube c : cubes) c.compile(ps.last(), vc, light, overlay, color);
        for (ModelPart child : children.values()) child.render(ps, vc, light, overlay, color);
        ps.popPose();
    }

    /** An axis-aligned box from (x, y, z) with size (w, h, d), in pixels. */
    public static final class Cube {
        private static final int[][] FACES = {
            {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        private final float x0, y0, z0, x1, y1, z1;

        public Cube(float x, float y, float z, float w, float h, float d) {
            x0 = x / 16F;
            y0 = y / 16F;
            z0 = z / 16F;
            x1 = (x + w) / 16F;
            y1 = (y + h) / 16F;
            z1 = (z + d) / 16F;
        }

        /**
         * Light and overlay are ignored here, and each vertex gets only a position and a colour;
         * Minecraft's cube also writes texture coordinates, overlay, light and a normal for every
         * vertex.
         */
        void compile(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, int color) {
            for (int f = 0; f < 6; f++) {
                for (int i : FACES[f]) {
                    vc.addVertex(pose.pose(), (i & 4) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 1) == 0 ? z0 : z1)
                            .setColor(color);
                }
            }
        }
    }
}
