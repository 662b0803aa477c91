// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return () -> value; }
}
