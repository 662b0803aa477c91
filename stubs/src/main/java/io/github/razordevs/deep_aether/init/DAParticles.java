// Stand-in for Deep Aether: written from selvivel's calls, not from its source.
package io.github.razordevs.deep_aether.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DAParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "deep_aether");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EOTS_EXPLOSION =
            PARTICLES.register("eots_explosion", () -> new SimpleParticleType("deep_aether:eots_explosion"));

    private DAParticles() {}
}
