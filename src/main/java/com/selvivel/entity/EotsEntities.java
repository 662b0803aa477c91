/*
 * Registers four wind projectile entity types under the mod id. Each supplier runs only after
 * ENTITIES has been registered with the mod event bus and registration fires, so the holders
 * cannot be read before then. Every type sends position updates each tick (update interval 1).
 */
package com.selvivel.entity;

import com.selvivel.SelviVel;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EotsEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, SelviVel.MOD_ID);

    /**
     * Sizes are width and height in blocks. The orb is a 0.9 cube and the shard a 0.4 cube, and
     * both are tracked within 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GaleOrb>> GALE_ORB = ENTITIES.register(
            "gale_orb",
            () -> EntityType.Builder.<GaleOrb>of(GaleOrb::new, MobCategory.MISC)
                    .sized(0.9F, 0.9F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("gale_orb"));

    public static final DeferredHolder<EntityType<?>, EntityType<GaleShard>> GALE_SHARD = ENTITIES.register(
            "gale_shard",
            () -> EntityType.Builder.<GaleShard>of(GaleShard::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("gale_shard"));

    /**
     * Tracked out to 10 chunks, the widest range of the four.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GaleTornado>> GALE_TORNADO = ENTITIES.register(
            "gale_tornado",
            () -> EntityType.Builder.<GaleTornado>of(GaleTornado::new, MobCategory.MISC)
                    .sized(2.4F, 6.0F)            // hitbox: wide, tall column
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("gale_tornado"));

    /**
     * A flat box, 2.2 wide and 0.5 tall, for the planar blade. GaleCrescent inflates this box for
     * its own hit sweep.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GaleCrescent>> GALE_CRESCENT = ENTITIES.register(
            "gale_crescent",
            () -> EntityType.Builder.<GaleCrescent>of(GaleCrescent::new, MobCategory.MISC)
                    .sized(2.2F, 0.5F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("gale_crescent"));

    private EotsEntities() {
    }
}
