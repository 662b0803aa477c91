// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
