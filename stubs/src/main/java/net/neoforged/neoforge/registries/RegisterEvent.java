// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Fired once on the mod bus; every DeferredRegister binds its holders and records them here. */
public class RegisterEvent extends Event {
    private final Map<ResourceKey<?>, Map<ResourceLocation, Object>> entries = new LinkedHashMap<>();

    public void register(ResourceKey<?> registryKey, ResourceLocation id, Object value) {
        if (entries.computeIfAbsent(registryKey, k -> new LinkedHashMap<>()).putIfAbsent(id, value) != null)
            throw new IllegalStateException("Duplicate registry entry " + id);
    }

    /** Registry key to id to value, in registration order. */
    public Map<ResourceKey<?>, Map<ResourceLocation, Object>> getEntries() { return entries; }
}
