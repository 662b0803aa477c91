// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether;

import io.github.razordevs.deep_aether.client.renderer.entity.EOTSSegmentRenderer;
import io.github.razordevs.deep_aether.init.DAEntities;
import io.github.razordevs.deep_aether.init.DAParticles;
import io.github.razordevs.deep_aether.init.DASounds;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Deep Aether's part of the mod bus: its registers and the segment renderer. */
public final class DeepAether {
    public static void register(IEventBus modBus) {
        DAEntities.ENTITIES.register(modBus);
        DASounds.SOUNDS.register(modBus);
        DAParticles.PARTICLES.register(modBus);
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
                e -> e.registerEntityRenderer(DAEntities.EOTS_SEGMENT.get(), EOTSSegmentRenderer::new));
    }

    private DeepAether() {}
}
