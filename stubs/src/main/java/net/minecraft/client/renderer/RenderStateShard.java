// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client.renderer;

/** A named piece of render state; the stand-in keeps only the name. */
public abstract class RenderStateShard {
    protected final String name;

    protected RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.name = name;
    }

    protected static final RenderStateShard POSITION_COLOR_SHADER = shard("position_color_shader");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = shard("translucent_transparency");
    protected static final RenderStateShard LIGHTNING_TRANSPARENCY = shard("lightning_transparency");
    protected static final RenderStateShard NO_CULL = shard("no_cull");
    protected static final RenderStateShard COLOR_WRITE = shard("color_write");
    protected static final RenderStateShard LEQUAL_DEPTH_TEST = shard("lequal_depth_test");

    private static RenderStateShard shard(String name) {
        return new RenderStateShard(name, () -> {}, () -> {}) {};
    }

    @Override
    public String toString() { return name; }
}
