// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderBuffers;

/** The client singleton; the stand-in client (standin.client) creates it and sets its level. */
public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public boolean isPaused() { return false; }

    public RenderBuffers renderBuffers() { return renderBuffers; }
}
