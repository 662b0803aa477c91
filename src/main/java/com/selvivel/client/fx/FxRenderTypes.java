/*
 * Two shared render types for quad-based position-colour effects: FX blends translucently and GLOW
 * uses the additive lightning blend. Both use 8192-byte buffers, sorting, no face culling, a
 * less-or-equal depth test and a colour-only write mask. Solid geometry in front therefore hides
 * the effects, but the effects write no depth, so they never hide one another. Renderers fetch
 * them from a MultiBufferSource and feed four vertices per quad.
 */
package com.selvivel.client.fx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Depth-tested, unculled position-colour render types for particle-like FX
 * (glows, ribbons, rings). They write colour only, not depth.
 */
public final class FxRenderTypes extends RenderType {

    /**
     * Extending RenderType makes its protected state shards, such as POSITION_COLOR_SHADER,
     * NO_CULL and COLOR_WRITE, reachable from the static fields. This constructor only forwards to
     * super, and nothing here creates an instance.
     */
    private FxRenderTypes(String name, VertexFormat fmt, VertexFormat.Mode mode, int bufSize,
                          boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, fmt, mode, bufSize, crumbling, sort, setup, clear);
    }

    /** Depth-tested translucent blend for ribbons, rings, glows. */
    public static final RenderType FX = create("selvivel_fx",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS, 8192, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .createCompositeState(false));

    /** Depth-tested additive blend for bright cores. */
    public static final RenderType GLOW = create("selvivel_glow",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS, 8192, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY) // additive
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .createCompositeState(false));
}
