// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.sounds;

public enum SoundSource { HOSTILE }
