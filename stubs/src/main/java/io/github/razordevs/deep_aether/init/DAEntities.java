// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether.init;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DAEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "deep_aether");

    public static final DeferredHolder<EntityType<?>, EntityType<EOTSSegment>> EOTS_SEGMENT = ENTITIES.register("eots_segment", () -> {
        EntityType<EOTSSegment> type = EntityType.Builder.<EOTSSegment>of(EOTSSegment::new, MobCategory.MONSTER)
                .sized(1.0F, 1.0F).clientTrackingRange(10).updateInterval(1).build("eots_segment");
        // Attributes go straight into DefaultAttributes here; vanilla DefaultAttributes keeps a
        // fixed map with no put, and NeoForge mods add attributes through
        // EntityAttributeCreationEvent.
        DefaultAttributes.put(type, EOTSSegment.createAttributes().build());
        return type;
    });

    public static final DeferredHolder<EntityType<?>, EntityType<EOTSController>> EOTS_CONTROLLER = ENTITIES.register("eots_controller", () -> {
        EntityType<EOTSController> type = EntityType.Builder.<EOTSController>of(EOTSController::new, MobCategory.MONSTER)
                .sized(1.0F, 1.0F).clientTrackingRange(10).updateInterval(3).build("eots_controller");
        DefaultAttributes.put(type, EOTSController.createAttributes().build());
        return type;
    });

    private DAEntities() {}
}
