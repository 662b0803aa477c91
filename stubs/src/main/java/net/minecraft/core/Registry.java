// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.core;

/** Only a type for registry keys; the entries live in the loader's registers. */
public interface Registry<T> {
}
