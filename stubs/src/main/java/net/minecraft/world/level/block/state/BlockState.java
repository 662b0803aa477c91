// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean isAir() { return block == Blocks.AIR; }
    /**
     * Ignores level and position: solid gives the full cube, anything else empty.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.isSolid() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
}
