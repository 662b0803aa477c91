// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadContext {
    /** Runs the task on the client thread at its next tick. */
    void enqueueWork(Runnable task);
}
