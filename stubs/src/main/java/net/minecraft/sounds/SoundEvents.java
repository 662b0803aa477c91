// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Creates each sound directly and unregistered, unlike Minecraft, which registers every one in its
 * sound event registry.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_BREAK = s("block.amethyst_block.break"),
            AMETHYST_BLOCK_RESONATE = s("block.amethyst_block.resonate"),
            AMETHYST_CLUSTER_BREAK = s("block.amethyst_cluster.break"),
            BEACON_POWER_SELECT = s("block.beacon.power_select"), ELYTRA_FLYING = s("item.elytra.flying"),
            FIREWORK_ROCKET_BLAST = s("entity.firework_rocket.blast"), GLASS_BREAK = s("block.glass.break"),
            LIGHTNING_BOLT_IMPACT = s("entity.lightning_bolt.impact"), PLAYER_ATTACK_SWEEP = s("entity.player.attack.sweep"),
            ROOTED_DIRT_BREAK = s("block.rooted_dirt.break"), WARDEN_SONIC_BOOM = s("entity.warden.sonic_boom");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(s("entity.generic.explode"));

    private static SoundEvent s(String path) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path)); }

    private SoundEvents() {}
}
