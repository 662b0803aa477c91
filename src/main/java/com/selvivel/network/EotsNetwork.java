package com.selvivel.network;

import com.selvivel.client.fx.FxManager;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Payload registration. {@link FxPacket}s are handled on the client by {@link FxManager}.
 */
public final class EotsNetwork {

    private EotsNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is the payload protocol version. Packet handling is queued so that FxManager runs as
        // main-thread work.
        event.registrar("1")
                .playToClient(FxPacket.TYPE, FxPacket.STREAM_CODEC,
                        (FxPacket packet, IPayloadContext context) -> context.enqueueWork(() -> FxManager.accept(packet)));
    }

    /** Sends the given payload to every player within range of the point. */
    public static void sendNear(ServerLevel level, double x, double y, double z, double range,
                                CustomPacketPayload packet) {
        // The null excluded player means no one in range is skipped.
        PacketDistributor.sendToPlayersNear(level, null, x, y, z, range, packet);
    }
}
