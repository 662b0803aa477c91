// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Remaining cooldown ticks per item, counted down by the owner's tick. */
public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public void addCooldown(Item item, int ticks) { remaining.put(item, ticks); }
    public boolean isOnCooldown(Item item) { return remaining(item) > 0; }
    public int remaining(Item item) { return remaining.getOrDefault(item, 0); }

    public void tick() {
        remaining.replaceAll((i, t) -> t - 1);
        remaining.values().removeIf(t -> t <= 0);
    }
}
