// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
