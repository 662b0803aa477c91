// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.neoforge.network;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import standin.net.Net;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded,
                                         double x, double y, double z, double radius, CustomPacketPayload payload) {
        for (ServerPlayer p : level.players()) {
            // Unlike NeoForge, which sends over each player's connection, this goes through Net,
            // which decodes only for Net.clientPlayer.
            if (p != excluded && p.distanceToSqr(x, y, z) < radius * radius) Net.send(p, payload);
        }
    }
}
