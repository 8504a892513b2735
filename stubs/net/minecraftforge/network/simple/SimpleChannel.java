// Stand-in for Forge's SimpleChannel: one client and its player on the server, in one process.
// A message goes through its encoder into bytes, out of its decoder, then to its handler.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private ServerPlayer player;

    public SimpleChannel(Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    /** A message registered with a direction is dropped when it comes the other way. */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        // The index is ignored, so registering a class again replaces its codec. Forge sends the
        // index as the packet discriminator.
        codecs.put(type, new Codec<>(encoder, decoder, handler, direction));
    }

    /** Host side, the handshake: each side tests the peer's version; refused means not connected. */
    public boolean connect(ServerPlayer player, String peerVersion) {
        boolean accepted = clientAcceptedVersions.test(peerVersion) && serverAcceptedVersions.test(peerVersion);
        this.player = accepted ? player : null;
        return accepted;
    }

    public <M> void sendToServer(M message) {
        if (player != null) {
            deliver(message, player, NetworkDirection.PLAY_TO_SERVER);
        }
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Only the one connected player can be reached here, while Forge's distributor can target
        // any player.
        if (player != null && target.target() == player) {
            deliver(message, null, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender, NetworkDirection direction) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec.direction().filter(expected -> expected != direction).isPresent()) {
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encoder().accept(message, buf);
        M received = codec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the caller's thread, while Forge calls it on the network
        // thread.
        codec.handler().accept(received, () -> context);
    }
}
