// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Override public T tryCast(B b) { return cls.isInstance(b) ? cls.cast(b) : null; }
        };
    }

    @Nullable T tryCast(B base);
}
