// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Collects vertices per render type; a batch's vertices are counted when it ends. Stand-in:
     * no GPU; {@link #drawn} counts vertices per render type name and 0xRRGGBB colour, and
     * {@link #frame} keeps the vertices drawn since it was last cleared,
     * positions shifted by the origin (the camera, so they are world positions).
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Batch> open = new LinkedHashMap<>();
        public final Map<String, Map<Integer, Integer>> drawn = new TreeMap<>();
        public final List<Vertex> frame = new ArrayList<>();
        public double originX, originY, originZ;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return open.computeIfAbsent(type, Batch::new);
        }

        public void endBatch(RenderType type) {
            Batch b = open.remove(type);
            if (b != null) b.end();
        }

        public void endBatch() {
            open.values().forEach(Batch::end);
            open.clear();
        }

        public static final class Vertex {
            public final float x, y, z;
            public int argb = -1;

            Vertex(float x, float y, float z) {
                this.x = x;
                this.y = y;
                this.z = z;
            }
        }

        private final class Batch implements VertexConsumer {
            final RenderType type;
            final List<Vertex> verts = new ArrayList<>();

            Batch(RenderType type) {
                this.type = type;
            }

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                verts.add(new Vertex((float) (x + originX), (float) (y + originY), (float) (z + originZ)));
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                verts.get(verts.size() - 1).argb = argb;
                return this;
            }

            void end() {
                Map<Integer, Integer> byColour = drawn.computeIfAbsent(type.toString(), k -> new TreeMap<>());
                for (Vertex v : verts) {
                    byColour.merge(v.argb & 0xFFFFFF, 1, Integer::sum);
                    frame.add(v);
                }
                verts.clear();
            }
        }
    }
}
