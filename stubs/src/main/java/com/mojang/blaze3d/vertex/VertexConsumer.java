// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Receives vertices one attribute at a time: addVertex first, then its other attributes. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    /** Colour as 0xAARRGGBB. */
    VertexConsumer setColor(int argb);

    default VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
        Vector3f v = m.transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor(c(a) << 24 | c(r) << 16 | c(g) << 8 | c(b));
    }

    private static int c(float f) {
        return Math.round(Math.max(0F, Math.min(1F, f)) * 255F);
    }
}
