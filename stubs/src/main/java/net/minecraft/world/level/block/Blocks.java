// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(false), STONE = new Block(true);

    private Blocks() {}
}
