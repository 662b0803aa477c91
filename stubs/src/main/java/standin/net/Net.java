// Stand-in host: the connection between the server and the client in the same process.
package standin.net;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Payloads are encoded to bytes for each player in range; bytes for {@link #clientPlayer} are
 * decoded with the registered codec and handed to the handler, whose work waits in
 * {@link #clientWork} until the client tick calls {@link #runClientWork()}.
 */
public final class Net {
    private record Reg(StreamCodec<Object, Object> codec, IPayloadHandler<CustomPacketPayload> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Reg> TO_CLIENT = new HashMap<>();
    public static final Queue<Runnable> clientWork = new ArrayDeque<>();
    public static final List<CustomPacketPayload> received = new ArrayList<>();
    public static int sent;
    public static UUID clientPlayer;

    private Net() {}

    @SuppressWarnings("unchecked")
    public static void register(CustomPacketPayload.Type<?> type, StreamCodec<?, ?> codec, IPayloadHandler<?> handler) {
        TO_CLIENT.put(type, new Reg((StreamCodec<Object, Object>) codec, (IPayloadHandler<CustomPacketPayload>) handler));
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return TO_CLIENT.containsKey(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Reg reg = TO_CLIENT.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        ByteBuf out = Unpooled.buffer();
        reg.codec.encode(new RegistryFriendlyByteBuf(out), payload);
        byte[] bytes = ByteBufUtil.getBytes(out);
        sent++;
        if (player.getUUID().equals(clientPlayer)) receive(reg, bytes);
    }

    private static void receive(Reg reg, byte[] bytes) {
        ByteBuf in = Unpooled.wrappedBuffer(bytes);
        CustomPacketPayload payload = (CustomPacketPayload) reg.codec.decode(new RegistryFriendlyByteBuf(in));
        if (in.isReadable()) throw new IllegalStateException(in.readableBytes() + " bytes left after " + payload.type().id());
        received.add(payload);
        reg.handler.handle(payload, clientWork::add);
    }

    /** Called by the client at the start of each client tick. */
    public static void runClientWork() {
        for (Runnable r; (r = clientWork.poll()) != null; ) r.run();
    }

    public static void reset() {
        clientWork.clear();
        received.clear();
        sent = 0;
    }
}
