// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are built with; the stand-in has no model or texture managers. */
    class Context {
        public Context() {}
    }
}
