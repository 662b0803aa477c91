package com.selvivel.network;

import com.selvivel.SelviVel;
import com.selvivel.fx.FxType;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One telegraph/FX instruction sent from the server to nearby clients.
 * The meaning of (a, b, c) and (radius, extra) depends on {@code kind}; see {@link FxType}.
 * a, b, c usually carry a direction or a second point, radius the size and extra a second size.
 */
public record FxPacket(int kind, double x, double y, double z, float a, float b, float c,
                       float radius, float extra, int duration, int color) implements CustomPacketPayload {

    public static final Type<FxPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(SelviVel.MOD_ID, "fx"));

    /**
     * Fields go on the wire in declaration order; the reader must use the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FxPacket> STREAM_CODEC =
            StreamCodec.of(FxPacket::write, FxPacket::read);

    private static void write(RegistryFriendlyByteBuf buf, FxPacket p) {
        buf.writeInt(p.kind);
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
        buf.writeFloat(p.a);
        buf.writeFloat(p.b);
        buf.writeFloat(p.c);
        buf.writeFloat(p.radius);
        buf.writeFloat(p.extra);
        buf.writeInt(p.duration);
        buf.writeInt(p.color);
    }

    private static FxPacket read(RegistryFriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the reads follow the write order.
        return new FxPacket(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readInt(), buf.readInt());
    }

    @Override
    public Type<FxPacket> type() {
        return TYPE;
    }
}
