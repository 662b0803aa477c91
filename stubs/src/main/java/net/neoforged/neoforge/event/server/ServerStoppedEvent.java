// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {}
