// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
