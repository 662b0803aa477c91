// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.phys.shapes;

/** A block's collision shape: empty or the full cube. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(), BLOCK = new VoxelShape();

    private VoxelShape() {}

    public boolean isEmpty() { return this == EMPTY; }
}
