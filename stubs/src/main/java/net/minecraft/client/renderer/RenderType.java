// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
    }

    protected static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state is dropped and a new type is made each call; in Minecraft the state
        // sets how the type draws.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
    }

    /**
     * The texture is ignored and each call gives a new type, where Minecraft caches one type per
     * texture.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entity("entity_cutout_no_cull");
    }

    public static RenderType energySwirl(ResourceLocation texture, float u, float v) {
        return entity("energy_swirl");
    }

    private static RenderType entity(String name) {
        return new RenderType(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, true, () -> {}, () -> {});
    }

    public static final class CompositeState {
        CompositeState(List<RenderStateShard> states) {}

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> states = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard s) {
                states.add(s);
                return this;
            }

            public CompositeStateBuilder setShaderState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setTransparencyState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setCullState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard s) { return add(s); }

            public CompositeStateBuilder setDepthTestState(RenderStateShard s) { return add(s); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(states));
            }
        }
    }
}
