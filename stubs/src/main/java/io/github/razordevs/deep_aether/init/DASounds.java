// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DASounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "deep_aether");

    public static final DeferredHolder<SoundEvent, SoundEvent> EOTS_AMBIENT = sound("eots_ambient");
    public static final DeferredHolder<SoundEvent, SoundEvent> EOTS_BLOWING = sound("eots_blowing");
    public static final DeferredHolder<SoundEvent, SoundEvent> EOTS_SHOOT = sound("eots_shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> EOTS_HURT = sound("eots_hurt");

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("deep_aether", name)));
    }

    private DASounds() {}
}
