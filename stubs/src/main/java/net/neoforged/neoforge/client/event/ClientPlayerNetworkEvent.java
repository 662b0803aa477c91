// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves the game. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
