// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
