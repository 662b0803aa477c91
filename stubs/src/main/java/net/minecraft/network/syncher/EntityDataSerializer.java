// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.network.syncher;

/** Marks the value type of a synced entry; values are copied as they are (they are immutable). */
public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id); }
}
