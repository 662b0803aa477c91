// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }
}
