// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; }

    @Override public ParticleType<BlockParticleOption> getType() { return type; }
}
