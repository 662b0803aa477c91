// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.item;

public class Item {
}
