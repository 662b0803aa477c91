// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.item;

public class Item {
    private final String id;

    public Item(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
