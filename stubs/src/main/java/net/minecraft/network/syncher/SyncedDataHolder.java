// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
