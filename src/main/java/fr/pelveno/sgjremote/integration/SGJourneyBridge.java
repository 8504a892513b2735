/*
 * Reads saved stargates from reflected classes and turns them into StargateEntry rows sent with
 * SyncGateListPacket. It also carries out rename, dial, disconnect and iris commands for a
 * ServerPlayer. A gate is found by its id (dimension, "@", fixed address, rebuilt by convertGate)
 * or by its normalized comma-separated address, and resolveRuntimeGate then finds its live block
 * entity. Cinematic dials and iris moves are queued in two static maps keyed by a UUID derived
 * from level and position. onServerTick advances each queued task once per server tick until it
 * reports done, and onServerStopped empties both maps.
 */
package fr.pelveno.sgjremote.integration;

import fr.pelveno.sgjremote.data.GateNameSavedData;
import fr.pelveno.sgjremote.data.StargateEntry;
import fr.pelveno.sgjremote.network.NetworkHandler;
import fr.pelveno.sgjremote.network.packet.SyncGateListPacket;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "sgjremote")
public final class SGJourneyBridge {
    /**
     * Fully qualified names of the reflected classes. Class.forName throws ClassNotFoundException
     * when a class is absent, and each caller's catch turns that into an empty list, a null or a
     * failure message.
     */
    private static final String BLOCK_ENTITY_LIST_CLASS =
            "net.povstalec.sgjourney.common.data.BlockEntityList";

    private static final String DIALING_CLASS =
            "net.povstalec.sgjourney.common.sgjourney.Dialing";

    private static final String ADDRESS_MUTABLE_CLASS =
            "net.povstalec.sgjourney.common.sgjourney.Address$Mutable";

    private static final String FEEDBACK_CLASS =
            "net.povstalec.sgjourney.common.sgjourney.StargateInfo$Feedback";

    /**
     * Holds at most one cinematic dial per gate, because the key is the source gate's
     * gateSequenceId. LinkedHashMap makes onServerTick visit tasks in insertion order.
     */
    private static final Map<UUID, SequenceTask> ACTIVE_SEQUENCES = new LinkedHashMap<>();
    /**
     * Running iris moves, keyed the same way. A second open or close on the same gate replaces the
     * earlier task instead of running beside it.
     */
    private static final Map<UUID, IrisTask> ACTIVE_IRIS_TASKS = new LinkedHashMap<>();

    private SGJourneyBridge() {
    }

    /**
     * Builds the full gate list and sends it to this player only. The command methods call it
     * after a change so the client list shows the new name or state.
     */
    public static void sendKnownGatesTo(ServerPlayer player) {
        List<StargateEntry> entries = getKnownGates(player.f_8924_);
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncGateListPacket(entries)
        );
    }

    /**
     * Returns every gate that convertGate can read, sorted by dimension and then by name; a gate
     * whose reflection fails is dropped. Any exception from the lookup itself, such as a missing
     * class, prints the stack trace and yields an immutable empty list, so callers never get null.
     */
    public static List<StargateEntry> getKnownGates(MinecraftServer server) {
        try {
            Collection<?> gates = getSavedStargates(server);
            List<StargateEntry> result = new ArrayList<>();
            GateNameSavedData names = GateNameSavedData.get(server);

            for (Object gate : gates) {
                StargateEntry entry = convertGate(server, gate, names);
                if (entry != null) {
                    result.add(entry);
                }
            }

            result.sort(Comparator
                    .comparing(StargateEntry::dimension)
                    .thenComparing(StargateEntry::name));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return List.of();
        }
    }

    /**
     * Stores the name under gateId without checking that such a gate exists, then resends the
     * list. A blank name makes convertGate fall back to the generated "Gate ..." label on the next
     * listing.
     */
    public static void renameGate(ServerPlayer player, String gateId, String newName) {
        GateNameSavedData names = GateNameSavedData.get(player.f_8924_);
        names.setName(gateId, newName);

        player.m_5661_(Component.m_237113_("Gate name updated"), false);
        sendKnownGatesTo(player);
    }

    /**
     * Dials from the gate whose id is gateId to the gate whose fixed address equals the typed text
     * after normalizeAddress. The checks run in this order: source exists, address is not blank,
     * target is not the source's own address, target exists, both block entities resolve, symbols
     * parse. With cinematic set and a known gate type, a tick-driven sequence is queued and the
     * method returns; otherwise, UNKNOWN included, it falls through to the reflected dialStargate
     * call. Any exception, such as parseInt overflowing on a digit run beyond int range, ends in
     * "Dial failed:" plus the exception's simple class name.
     */
    public static void dialGate(ServerPlayer player, String gateId, String addressText, boolean cinematic) {
        try {
            Object sourceGate = findGateById(player.f_8924_, gateId);
            if (sourceGate == null) {
                player.m_5661_(Component.m_237113_("Unknown source Stargate: " + gateId), false);
                return;
            }

            // Example: "27 - 7 - 15" becomes "27,7,15". Text with no digits becomes "" and is
            // rejected here.
            String normalizedTargetAddress = normalizeAddress(addressText);
            if (normalizedTargetAddress.isBlank()) {
                player.m_5661_(Component.m_237113_("Invalid address format"), false);
                return;
            }

            // Both sides are normalized before comparing, so "1-2-3" and "1,2,3" count as the same
            // address. A source whose fixed address cannot be read gives "", which never equals
            // the non-blank target.
            String sourceFixedAddress = normalizeAddress(getFixedGateAddress(sourceGate));
            if (sourceFixedAddress.equals(normalizedTargetAddress)) {
                player.m_5661_(Component.m_237113_("Cannot dial the same Stargate"), false);
                return;
            }

            // Matching uses only the fixed address from get9ChevronAddress, not the current
            // address shown in the list.
            Object targetGate = findGateByExactAddress(player.f_8924_, normalizedTargetAddress);
            if (targetGate == null) {
                player.m_5661_(Component.m_237113_("Target gate not found in Stargate network"), false);
                return;
            }

            GateRuntime sourceRuntime = resolveRuntimeGate(player.f_8924_, sourceGate);
            GateRuntime targetRuntime = resolveRuntimeGate(player.f_8924_, targetGate);

            if (sourceRuntime == null) {
                player.m_5661_(Component.m_237113_("Source gate block entity is not loaded"), false);
                return;
            }
            if (targetRuntime == null) {
                player.m_5661_(Component.m_237113_("Target gate block entity is not loaded"), false);
                return;
            }

            int[] symbols = parseAddressSymbols(normalizedTargetAddress);
            if (symbols.length == 0) {
                player.m_5661_(Component.m_237113_("Invalid address format"), false);
                return;
            }

            // Any sequence still running on the source gate is dropped first. A new dial,
            // cinematic or not, therefore cancels an earlier cinematic one instead of interleaving
            // symbols with it.
            UUID sequenceId = gateSequenceId(sourceRuntime.level, sourceRuntime.pos);
            ACTIVE_SEQUENCES.remove(sequenceId);

            if (cinematic) {
                GateType gateType = detectGateType(sourceRuntime.blockEntity);

                // Pegasus and Universe gates get the same buffered sequence, with 14 and 18 idle
                // ticks between symbols. UNKNOWN yields null, so the code below dials at once
                // instead.
                SequenceTask sequence = switch (gateType) {
                    case MILKY_WAY -> new MilkyWaySequence(player.m_20148_(), sourceRuntime, symbols);
                    case PEGASUS -> new BufferedDHDDialSequence(player.m_20148_(), sourceRuntime, symbols, 14);
                    case UNIVERSE -> new BufferedDHDDialSequence(player.m_20148_(), sourceRuntime, symbols, 18);
                    case UNKNOWN -> null;
                };

                if (sequence != null) {
                    ACTIVE_SEQUENCES.put(sequenceId, sequence);
                    player.m_5661_(Component.m_237113_("Cinematic dial started (" + gateType + ")"), false);
                    return;
                }
            }

            // Builds the reflected mutable address from the same normalized text; null means the
            // construction or one of the symbols failed.
            Object mutableAddress = parseAddress(normalizedTargetAddress);
            if (mutableAddress == null) {
                player.m_5661_(Component.m_237113_("Invalid address format"), false);
                return;
            }

            Class<?> dialingClass = Class.forName(DIALING_CLASS);
            Method dialMethod = findDialMethod(dialingClass);
            if (dialMethod == null) {
                player.m_5661_(Component.m_237113_("Dial API not found in SGJourney"), false);
                return;
            }

            Object result;
            // The five-parameter variant gets one extra true. Both calls pass the saved gate
            // object as the source, not the block entity.
            if (dialMethod.getParameterCount() == 5) {
                result = dialMethod.invoke(null, player.f_8924_, sourceGate, mutableAddress, true, true);
            } else {
                result = dialMethod.invoke(null, player.f_8924_, sourceGate, mutableAddress, true);
            }

            player.m_5661_(Component.m_237113_("Dial result: " + stringify(result)), false);
            sendKnownGatesTo(player);
        } catch (Exception e) {
            e.printStackTrace();
            player.m_5661_(Component.m_237113_("Dial failed: " + e.getClass().getSimpleName()), false);
        }
    }

    /**
     * Cancels any queued dial sequence and iris task for the gate, then calls resetStargate with
     * the CONNECTION_ENDED_BY_DISCONNECT feedback constant, so a half-finished cinematic dial
     * cannot keep engaging symbols after the reset. The block entity must resolve, even though the
     * reset is invoked on the saved gate object.
     */
    public static void disconnectGate(ServerPlayer player, String gateId) {
        try {
            Object gate = findGateById(player.f_8924_, gateId);
            if (gate == null) {
                player.m_5661_(Component.m_237113_("Unknown Stargate: " + gateId), false);
                return;
            }

            GateRuntime runtime = resolveRuntimeGate(player.f_8924_, gate);
            if (runtime == null) {
                player.m_5661_(Component.m_237113_("Selected gate block entity is not loaded"), false);
                return;
            }

            ACTIVE_SEQUENCES.remove(gateSequenceId(runtime.level, runtime.pos));
            ACTIVE_IRIS_TASKS.remove(gateSequenceId(runtime.level, runtime.pos));

            Class<?> feedbackClass = Class.forName(FEEDBACK_CLASS);
            // Enum.valueOf throws IllegalArgumentException when the constant is absent, reported
            // as "Disconnect failed: IllegalArgumentException".
            Object disconnectFeedback = Enum.valueOf(
                    feedbackClass.asSubclass(Enum.class),
                    "CONNECTION_ENDED_BY_DISCONNECT"
            );

            // getMethod needs the exact parameter types; any other signature throws
            // NoSuchMethodException, which the catch below handles.
            Method resetMethod = gate.getClass().getMethod("resetStargate", MinecraftServer.class, feedbackClass, boolean.class);
            Object result = resetMethod.invoke(gate, player.f_8924_, disconnectFeedback, true);

            player.m_5661_(Component.m_237113_("Disconnect result: " + stringify(result)), false);
            sendKnownGatesTo(player);
        } catch (Exception e) {
            e.printStackTrace();
            player.m_5661_(Component.m_237113_("Disconnect failed: " + e.getClass().getSimpleName()), false);
        }
    }

    public static void openIris(ServerPlayer player, String gateId) {
        setIrisTarget(player, gateId, IrisTarget.OPEN);
    }

    public static void closeIris(ServerPlayer player, String gateId) {
        setIrisTarget(player, gateId, IrisTarget.CLOSED);
    }

    /**
     * Cancels the gate's iris task and leaves the iris at whatever progress it had reached.
     * Unknown or unloaded gates and exceptions return without a message, unlike setIrisTarget.
     */
    public static void stopIris(ServerPlayer player, String gateId) {
        try {
            Object gate = findGateById(player.f_8924_, gateId);
            if (gate == null) return;

            GateRuntime runtime = resolveRuntimeGate(player.f_8924_, gate);
            if (runtime == null) return;

            ACTIVE_IRIS_TASKS.remove(gateSequenceId(runtime.level, runtime.pos));
            player.m_5661_(Component.m_237113_("Iris motion stopped"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues an IrisTask after checking that the gate exists, its block entity resolves and
     * irisInfo returns non-null. The movement itself happens over later ticks in onServerTick, so
     * the "Opening iris" or "Closing iris" text only means the task was queued.
     */
    private static void setIrisTarget(ServerPlayer player, String gateId, IrisTarget target) {
        try {
            Object gate = findGateById(player.f_8924_, gateId);
            if (gate == null) {
                player.m_5661_(Component.m_237113_("Unknown Stargate"), false);
                return;
            }

            GateRuntime runtime = resolveRuntimeGate(player.f_8924_, gate);
            if (runtime == null) {
                player.m_5661_(Component.m_237113_("Selected gate block entity is not loaded"), false);
                return;
            }

            if (!hasIris(runtime.blockEntity)) {
                player.m_5661_(Component.m_237113_("This Stargate has no iris"), false);
                return;
            }

            ACTIVE_IRIS_TASKS.put(
                    gateSequenceId(runtime.level, runtime.pos),
                    new IrisTask(player.m_20148_(), runtime, target)
            );

            player.m_5661_(Component.m_237113_(target == IrisTarget.OPEN ? "Opening iris" : "Closing iris"), false);
        } catch (Exception e) {
            e.printStackTrace();
            player.m_5661_(Component.m_237113_("Iris action failed"), false);
        }
    }

    /**
     * Runs only in the END phase, so each task advances once per tick rather than at both phases.
     * Both maps are walked with explicit iterators, so finished tasks can be removed during the
     * walk without a ConcurrentModificationException. A task that throws is logged and removed
     * while the others keep running.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!ACTIVE_SEQUENCES.isEmpty()) {
            Iterator<Map.Entry<UUID, SequenceTask>> iterator = ACTIVE_SEQUENCES.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<UUID, SequenceTask> entry = iterator.next();

                try {
                    if (entry.getValue().tick()) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iterator.remove();
                }
            }
        }

        if (!ACTIVE_IRIS_TASKS.isEmpty()) {
            Iterator<Map.Entry<UUID, IrisTask>> iterator = ACTIVE_IRIS_TASKS.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<UUID, IrisTask> entry = iterator.next();

                try {
                    if (entry.getValue().tick()) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Drops all tasks, since each one holds a GateRuntime with the stopped server's ServerLevel
     * and block entity. The maps are static, so without this a later server in the same process
     * would tick stale objects.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE_SEQUENCES.clear();
        ACTIVE_IRIS_TASKS.clear();
    }

    /**
     * Calls the static get(server) on the reflected list class, then getStargates on the result.
     * Only a Map result is used, and its values are the saved gate objects; reflection failures
     * propagate to the caller.
     */
    private static Collection<?> getSavedStargates(MinecraftServer server) throws Exception {
        Class<?> listClass = Class.forName(BLOCK_ENTITY_LIST_CLASS);
        Method getMethod = listClass.getMethod("get", MinecraftServer.class);
        Object list = getMethod.invoke(null, server);

        Method getStargates = listClass.getMethod("getStargates");
        Object mapObj = getStargates.invoke(list);

        if (mapObj instanceof Map<?, ?> map) {
            return map.values();
        }

        return List.of();
    }

    /**
     * Linear search that rebuilds each gate's StargateEntry in order to compare its id. It costs
     * as much as a full listing and runs resolveRuntimeGate for every loaded gate; it returns null
     * when no readable gate matches.
     */
    private static Object findGateById(MinecraftServer server, String gateId) throws Exception {
        GateNameSavedData names = GateNameSavedData.get(server);

        for (Object gate : getSavedStargates(server)) {
            StargateEntry entry = convertGate(server, gate, names);
            if (entry != null && entry.id().equals(gateId)) {
                return gate;
            }
        }

        return null;
    }

    /**
     * Returns the first saved gate whose normalized fixed address equals the argument. The
     * argument must already be normalized, as dialGate ensures.
     */
    private static Object findGateByExactAddress(MinecraftServer server, String normalizedAddress) throws Exception {
        for (Object gate : getSavedStargates(server)) {
            String gateAddress = normalizeAddress(getFixedGateAddress(gate));
            if (gateAddress.equals(normalizedAddress)) {
                return gate;
            }
        }

        return null;
    }

    /**
     * Reads six reflected methods and turns a saved gate into a StargateEntry. Any failure,
     * including unboxing a null Boolean, returns null, so one unreadable gate is skipped. The id
     * is the dimension plus "@" plus the fixed address, e.g. "dim@1,2,3", and it keys both custom
     * names and findGateById. The shown address is the current one unless that is blank or "-", in
     * which case the fixed address is shown.
     */
    private static StargateEntry convertGate(MinecraftServer server, Object gate, GateNameSavedData names) {
        try {
            Method get9ChevronAddress = gate.getClass().getMethod("get9ChevronAddress");
            Method getDimension = gate.getClass().getMethod("getDimension");
            Method getPosition = gate.getClass().getMethod("getPosition", MinecraftServer.class);
            Method isConnected = gate.getClass().getMethod("isConnected", MinecraftServer.class);
            Method isLoaded = gate.getClass().getMethod("isLoaded", MinecraftServer.class);
            Method getAddress = gate.getClass().getMethod("getAddress", MinecraftServer.class);

            Object addr9Obj = get9ChevronAddress.invoke(gate);
            Object dimObj = getDimension.invoke(gate);
            Object posObj = getPosition.invoke(gate, server);
            boolean connected = (Boolean) isConnected.invoke(gate, server);
            boolean loaded = (Boolean) isLoaded.invoke(gate, server);
            Object currentAddrObj = getAddress.invoke(gate, server);

            BlockPos pos = vecToBlockPos(posObj);

            String fixedAddress = formatAddress(addr9Obj);
            String currentAddress = formatAddress(currentAddrObj);
            String shownAddress = isBlankAddress(currentAddress) ? fixedAddress : currentAddress;
            String dimension = formatDimension(dimObj);

            String id = dimension + "@" + fixedAddress;
            String customName = names.getName(id);
            // Without a custom name the label is "Gate " plus the first ten characters of the
            // fixed address, e.g. "Gate 1,2,3,4,5," for "1,2,3,4,5,6".
            String name = customName.isBlank() ? "Gate " + shortId(fixedAddress) : customName;
            // computeState is consulted only for gates reported loaded, which avoids a
            // block-entity lookup for the rest.
            String state = loaded ? computeState(server, gate) : "Unloaded";

            return new StargateEntry(
                    id,
                    name,
                    dimension,
                    pos,
                    shownAddress,
                    connected,
                    loaded,
                    state,
                    "SGJourneySavedData"
            );
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Derives a label from three block-entity getters read by name, giving false or -1 when a
     * getter is missing. Connected with a positive open time gives Connected; otherwise dialing
     * out gives Dialing; otherwise not connected gives Idle. The remaining case (connected, open
     * time not positive, not dialing out) gives Incoming. An unresolved block entity gives
     * Unloaded and an exception gives Idle.
     */
    private static String computeState(MinecraftServer server, Object gate) {
        try {
            GateRuntime runtime = resolveRuntimeGate(server, gate);
            if (runtime == null) {
                return "Unloaded";
            }

            BlockEntity be = runtime.blockEntity;
            boolean connected = booleanNoArg(be, "isConnected");
            boolean dialingOut = booleanNoArg(be, "isDialingOut");
            int openTime = intNoArg(be, "getOpenTime", -1);

            if (connected && openTime > 0) return "Connected";
            if (dialingOut) return "Dialing";
            if (!connected) return "Idle";
            return "Incoming";
        } catch (Exception ignored) {
            return "Idle";
        }
    }

    /**
     * Returns the formatted get9ChevronAddress value, or "" if it cannot be read. It is used for
     * equality checks, where "" never matches a normalized non-blank target.
     */
    private static String getFixedGateAddress(Object gate) {
        try {
            Method get9ChevronAddress = gate.getClass().getMethod("get9ChevronAddress");
            Object addr9Obj = get9ChevronAddress.invoke(gate);
            return formatAddress(addr9Obj);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Finds the live level, position and block entity for a saved gate. The position comes from
     * getBlockPos when the class has it, otherwise from getPosition(server), converted by
     * vecToBlockPos. It returns null when the dimension is not a ResourceKey, the m_129880_ lookup
     * yields null, no block entity is found, or any reflection fails; callers treat null as not
     * loaded.
     */
    private static GateRuntime resolveRuntimeGate(MinecraftServer server, Object gate) {
        try {
            Method getDimension = gate.getClass().getMethod("getDimension");
            Method getBlockPos = null;

            try {
                getBlockPos = gate.getClass().getMethod("getBlockPos");
            } catch (NoSuchMethodException ignored) {
            }

            Object dimObj = getDimension.invoke(gate);
            if (!(dimObj instanceof ResourceKey<?>)) {
                return null;
            }

            // Unchecked cast guarded only by the instanceof check above; the key's type argument
            // is not verified at run time.
            ResourceKey<Level> levelKey = (ResourceKey<Level>) dimObj;
            ServerLevel level = server.m_129880_(levelKey);
            if (level == null) {
                return null;
            }

            BlockPos pos;
            if (getBlockPos != null) {
                pos = vecToBlockPos(getBlockPos.invoke(gate));
            } else {
                Method getPosition = gate.getClass().getMethod("getPosition", MinecraftServer.class);
                pos = vecToBlockPos(getPosition.invoke(gate, server));
            }

            // Force-load the chunk so the block entity can be looked up
            level.m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
            BlockEntity be = level.m_7702_(pos);
            if (be == null) {
                return null;
            }

            return new GateRuntime(level, pos, be);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Classifies the gate by substrings of the lower-cased block-entity class name, checked in
     * this order; e.g. a class ending in MilkyWayStargateEntity matches "milkyway". Anything else
     * is UNKNOWN, which dialGate dials without a sequence.
     */
    private static GateType detectGateType(BlockEntity blockEntity) {
        String name = blockEntity.getClass().getName().toLowerCase(Locale.ROOT);

        if (name.contains("milkyway")) return GateType.MILKY_WAY;
        if (name.contains("pegasus") || name.contains("atlantis")) return GateType.PEGASUS;
        if (name.contains("universe")) return GateType.UNIVERSE;

        return GateType.UNKNOWN;
    }

    /**
     * Builds a key from the m_46472_().m_135782_() text and the three position values joined by
     * "|", then hashes it with UUID.nameUUIDFromBytes into a name-based UUID. The same gate
     * location always yields the same UUID, which lets both task maps hold one task per gate.
     */
    private static UUID gateSequenceId(ServerLevel level, BlockPos pos) {
        String key = level.m_46472_().m_135782_().toString() + "|" + pos.m_123341_() + "|" + pos.m_123342_() + "|" + pos.m_123343_();
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Creates the reflected mutable address through its public no-argument constructor and adds
     * each comma-separated integer in order. Null or blank text, a missing class or method, or a
     * part beyond int range returns null.
     */
    private static Object parseAddress(String text) {
        try {
            if (text == null || text.isBlank()) return null;

            Class<?> mutableClass = Class.forName(ADDRESS_MUTABLE_CLASS);
            Constructor<?> ctor = mutableClass.getConstructor();
            Object mutable = ctor.newInstance();

            Method addSymbol = mutableClass.getMethod("addSymbol", int.class);

            for (String raw : normalizeAddress(text).split(",")) {
                String trimmed = raw.trim();
                if (trimmed.isEmpty()) continue;
                addSymbol.invoke(mutable, Integer.parseInt(trimmed));
            }

            return mutable;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Turns text into an int array, e.g. "27-7-15" becomes {27, 7, 15}; blank text gives an empty
     * array. Empty parts are skipped and the array is trimmed to the count actually read.
     * Integer.parseInt throws NumberFormatException for a digit run beyond int range, and this
     * method does not catch it.
     */
    private static int[] parseAddressSymbols(String text) {
        String normalized = normalizeAddress(text);
        if (normalized.isBlank()) return new int[0];

        String[] parts = normalized.split(",");
        int[] symbols = new int[parts.length];
        int index = 0;

        for (String raw : parts) {
            String trimmed = raw.trim();
            if (trimmed.isEmpty()) continue;
            symbols[index++] = Integer.parseInt(trimmed);
        }

        return index == symbols.length ? symbols : Arrays.copyOf(symbols, index);
    }

    // Accepts both the 4- and 5-argument dialStargate variants
    private static Method findDialMethod(Class<?> dialingClass) {
        // Takes the first public dialStargate in getMethods order that has four or five
        // parameters, without checking the parameter types. getMethods order is unspecified, so if
        // two overloads match, which one is chosen is not fixed.
        for (Method method : dialingClass.getMethods()) {
            if (!method.getName().equals("dialStargate")) continue;

            Class<?>[] params = method.getParameterTypes();
            if (params.length == 4 || params.length == 5) {
                return method;
            }
        }

        return null;
    }

    /**
     * Tries three ways to render an address as comma-separated integers: size plus an indexed
     * getter, then getSymbols as an Iterable, then the digit runs of toString. Each way falls
     * through to the next when it throws or produces nothing, so the result is "" only when all
     * three yield no digits, or for null.
     */
    private static String formatAddress(Object addressObj) {
        if (addressObj == null) return "";

        try {
            Method sizeMethod = findMethod(addressObj.getClass(), "size");
            Method getMethod = findIndexedGetter(addressObj.getClass());

            if (sizeMethod != null && getMethod != null) {
                int size = ((Number) sizeMethod.invoke(addressObj)).intValue();
                List<String> parts = new ArrayList<>();

                // Symbols that render blank are dropped rather than kept as empty slots, so the
                // joined result has no empty parts.
                for (int i = 0; i < size; i++) {
                    Object symbol = getMethod.invoke(addressObj, i);
                    String symbolText = extractSymbolValue(symbol);
                    if (!symbolText.isBlank()) parts.add(symbolText);
                }

                if (!parts.isEmpty()) return String.join(",", parts);
            }
        } catch (Exception ignored) {
        }

        try {
            Method symbolsMethod = findMethod(addressObj.getClass(), "getSymbols");
            if (symbolsMethod != null) {
                Object symbolsObj = symbolsMethod.invoke(addressObj);
                String fromIterable = formatIterableSymbols(symbolsObj);
                if (!fromIterable.isBlank()) return fromIterable;
            }
        } catch (Exception ignored) {
        }

        return cleanAddressString(stringify(addressObj));
    }

    /**
     * Joins the numeric value of each Iterable element with commas. A non-Iterable input, or no
     * usable element, gives "".
     */
    private static String formatIterableSymbols(Object symbolsObj) {
        if (symbolsObj instanceof Iterable<?> iterable) {
            List<String> parts = new ArrayList<>();

            for (Object symbol : iterable) {
                String text = extractSymbolValue(symbol);
                if (!text.isBlank()) parts.add(text);
            }

            return parts.isEmpty() ? "" : String.join(",", parts);
        }

        return "";
    }

    /**
     * Gets one symbol's integer as text, truncating Numbers with intValue. Otherwise the first
     * zero-parameter method among getId, id, ordinal, getSymbol and symbol that returns a
     * non-null, non-blank value decides, even if that value has no digits; e.g. "abc" returns "".
     * Only when none applies, or one throws, are the digits of the symbol's own toString used.
     */
    private static String extractSymbolValue(Object symbol) {
        if (symbol == null) return "";
        if (symbol instanceof Number number) return Integer.toString(number.intValue());

        try {
            for (String methodName : List.of("getId", "id", "ordinal", "getSymbol", "symbol")) {
                Method method = findMethod(symbol.getClass(), methodName);
                if (method == null || method.getParameterCount() != 0) continue;

                Object value = method.invoke(symbol);
                if (value instanceof Number number) return Integer.toString(number.intValue());
                if (value != null && !value.toString().isBlank()) return extractFirstInteger(value.toString());
            }
        } catch (Exception ignored) {
        }

        return extractFirstInteger(symbol.toString());
    }

    /**
     * Returns the first run of consecutive digits: "Symbol#12a" gives "12", "a1b2" gives "1", and
     * text with no digits gives "". Signs are ignored, so "-5" gives "5".
     */
    private static String extractFirstInteger(String text) {
        if (text == null) return "";

        StringBuilder digits = new StringBuilder();
        boolean found = false;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
                found = true;
            } else if (found) {
                break;
            }
        }

        return digits.toString();
    }

    /**
     * Keeps every run of digits and joins the runs with commas, treating any other character as a
     * separator; e.g. "[1 2, 30]" gives "1,2,30". Blank input, or the text "null" in any letter
     * case, gives "". The result never has empty parts or leading or trailing commas.
     */
    private static String cleanAddressString(String raw) {
        if (raw == null) return "";
        String trimmed = raw.trim();
        if (trimmed.isEmpty() || trimmed.equalsIgnoreCase("null")) return "";

        StringBuilder out = new StringBuilder();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);

            if (Character.isDigit(c)) {
                current.append(c);
            } else if (!current.isEmpty()) {
                if (!out.isEmpty()) out.append(",");
                out.append(current);
                current.setLength(0);
            }
        }

        // Flushes the final run, which the loop emits only when a non-digit follows it.
        if (!current.isEmpty()) {
            if (!out.isEmpty()) out.append(",");
            out.append(current);
        }

        return out.toString();
    }

    /**
     * Dashes and spaces become commas before cleaning; e.g. "-1-2-3-" gives "1,2,3" and null gives
     * "".
     */
    private static String normalizeAddress(String address) {
        return cleanAddressString(address == null ? "" : address.replace('-', ',').replace(' ', ','));
    }

    /**
     * Treats null, whitespace or a lone "-" as no address, so convertGate falls back to the fixed
     * address.
     */
    private static boolean isBlankAddress(String address) {
        return address == null || address.isBlank() || address.equals("-");
    }

    /**
     * Keeps the text after the last '/' of toString, removes every ']' and trims; e.g. "X[a /
     * b:c]" gives "b:c". With no slash, or a slash as the last character, the whole text is kept
     * apart from the ']' removal; null gives "unknown".
     */
    private static String formatDimension(Object dimObj) {
        if (dimObj == null) return "unknown";

        String raw = dimObj.toString();
        int slash = raw.lastIndexOf('/');

        if (slash >= 0 && slash + 1 < raw.length()) {
            raw = raw.substring(slash + 1);
        }

        return raw.replace("]", "").trim();
    }

    /**
     * Exact-signature lookup among public methods that returns null instead of throwing. Overload
     * resolution picks this version whenever parameter types are passed.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... params) {
        try {
            return clazz.getMethod(name, params);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Name-only lookup, chosen when no parameter types are given. It returns the first public
     * method of that name in getMethods order, whatever its parameters, so a caller that needs a
     * particular arity must check it, as extractSymbolValue does.
     */
    private static Method findMethod(Class<?> clazz, String name) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name)) return method;
        }
        return null;
    }

    /**
     * Searches the names get, getSymbol and symbolAt, in that order, for a public method with one
     * int or Integer parameter. The first match wins, so get(int) is preferred over
     * getSymbol(int).
     */
    private static Method findIndexedGetter(Class<?> clazz) {
        for (String name : List.of("get", "getSymbol", "symbolAt")) {
            for (Method method : clazz.getMethods()) {
                if (!method.getName().equals(name)) continue;
                if (method.getParameterCount() != 1) continue;

                Class<?> p = method.getParameterTypes()[0];
                if (p == int.class || p == Integer.class) return method;
            }
        }

        return null;
    }

    /**
     * Reflective read of a no-argument boolean. A missing method, a null or non-Boolean result, or
     * an exception all read as false.
     */
    private static boolean booleanNoArg(Object target, String methodName) {
        try {
            Method m = target.getClass().getMethod(methodName);
            Object value = m.invoke(target);
            return value instanceof Boolean && (Boolean) value;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Same pattern for numbers: the result is truncated with intValue, and anything else returns
     * fallback, which computeState passes as -1.
     */
    private static int intNoArg(Object target, String methodName, int fallback) {
        try {
            Method m = target.getClass().getMethod(methodName);
            Object value = m.invoke(target);
            return value instanceof Number ? ((Number) value).intValue() : fallback;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * An iris counts as present when irisInfo exists and returns non-null.
     */
    private static boolean hasIris(BlockEntity be) {
        try {
            Method irisInfo = be.getClass().getMethod("irisInfo");
            return irisInfo.invoke(be) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Reads the iris progress as a short through two reflective calls. Any failure or non-number
     * gives 0, which IrisTask then sees as an ordinary value.
     */
    private static short irisProgress(BlockEntity be) {
        try {
            Object irisInfo = be.getClass().getMethod("irisInfo").invoke(be);
            Object progress = irisInfo.getClass().getMethod("getIrisProgress").invoke(irisInfo);
            return progress instanceof Number ? ((Number) progress).shortValue() : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Used for the CLOSED target. Unlike the readers it lets failures propagate, so onServerTick
     * removes the task.
     */
    private static void increaseIris(BlockEntity be) throws Exception {
        Object irisInfo = be.getClass().getMethod("irisInfo").invoke(be);
        irisInfo.getClass().getMethod("increaseIrisProgress").invoke(irisInfo);
    }

    /**
     * Used for the OPEN target; exceptions also propagate.
     */
    private static void decreaseIris(BlockEntity be) throws Exception {
        Object irisInfo = be.getClass().getMethod("irisInfo").invoke(be);
        irisInfo.getClass().getMethod("decreaseIrisProgress").invoke(irisInfo);
    }

    /**
     * A Vec3 is converted with BlockPos.m_274561_ from its three fields, a BlockPos passes through
     * unchanged, and anything else, null included, becomes the constant BlockPos.f_121853_.
     */
    private static BlockPos vecToBlockPos(Object posObj) {
        if (posObj instanceof Vec3 vec) {
            return BlockPos.m_274561_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
        }
        if (posObj instanceof BlockPos pos) {
            return pos;
        }
        return BlockPos.f_121853_;
    }

    /**
     * Null or blank gives "unknown"; a longer value is cut to its first ten characters.
     */
    private static String shortId(String value) {
        if (value == null || value.isBlank()) return "unknown";
        return value.length() <= 10 ? value : value.substring(0, 10);
    }

    private static String stringify(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    /**
     * Dial styles chosen by detectGateType; only UNKNOWN has no cinematic sequence.
     */
    private enum GateType {
        MILKY_WAY,
        PEGASUS,
        UNIVERSE,
        UNKNOWN
    }

    private enum IrisTarget {
        OPEN,
        CLOSED
    }

    /**
     * Snapshot taken by resolveRuntimeGate. The sequences keep level and pos but look the block
     * entity up again, while the snapshot's blockEntity class decides which reflected methods they
     * bind.
     */
    private record GateRuntime(ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
    }

    /**
     * Contract for queued dial work: tick runs once per server tick and returns true when the task
     * is finished and should be removed. A thrown exception also removes the task.
     */
    private interface SequenceTask {
        boolean tick() throws Exception;
    }

    /**
     * Shared cursor state: index is the next symbol to engage, and waitTicks counts idle ticks
     * before the next step. Both change only inside tick.
     */
    private abstract static class BaseSequenceTask implements SequenceTask {
        protected final UUID playerId;
        protected final GateRuntime runtime;
        protected final int[] symbols;
        protected int index = 0;
        protected int waitTicks = 0;

        protected BaseSequenceTask(UUID playerId, GateRuntime runtime, int[] symbols) {
            this.playerId = playerId;
            this.runtime = runtime;
            this.symbols = symbols;
        }

        /**
         * Looks the block entity up again at the saved position on each tick, after the same chunk
         * call as resolveRuntimeGate, so a removed gate returns null and ends the sequence.
         */
        protected BlockEntity currentBlockEntity() {
            runtime.level.m_6325_(runtime.pos.m_123341_() >> 4, runtime.pos.m_123343_() >> 4);
            return runtime.level.m_7702_(runtime.pos);
        }
    }

    /**
     * Engages one symbol through dhdEngageSymbol(int) and then idles for delayBetweenSymbols
     * ticks. With three symbols and a delay of 14, the symbols go in on ticks 1, 16 and 31, and
     * the task reports done on tick 31, right after the last symbol.
     */
    private static final class BufferedDHDDialSequence extends BaseSequenceTask {
        private final Method dhdEngageSymbolMethod;
        private final int delayBetweenSymbols;

        private BufferedDHDDialSequence(UUID playerId, GateRuntime runtime, int[] symbols, int delayBetweenSymbols) {
            super(playerId, runtime, symbols);
            // Resolved once from the class captured at dial time. If the method is absent, the
            // first tick ends the task without engaging anything.
            this.dhdEngageSymbolMethod = findMethod(runtime.blockEntity.getClass(), "dhdEngageSymbol", int.class);
            this.delayBetweenSymbols = delayBetweenSymbols;
        }

        @Override
        public boolean tick() throws Exception {
            BlockEntity be = currentBlockEntity();
            if (be == null || dhdEngageSymbolMethod == null) return true;

            if (waitTicks > 0) {
                waitTicks--;
                return false;
            }

            if (index >= symbols.length) return true;

            dhdEngageSymbolMethod.invoke(be, symbols[index]);
            index++;
            waitTicks = delayBetweenSymbols;

            return index >= symbols.length;
        }
    }

    /**
     * For each symbol it starts a rotation, polls until rotation stops on the target symbol, opens
     * a chevron, waits 8 ticks, closes the chevron, then waits 10 ticks before the next symbol.
     * Each reflected method is optional, and a missing one is skipped.
     */
    private static final class MilkyWaySequence extends BaseSequenceTask {
        private enum Phase {
            START_ROTATION,
            WAIT_ROTATION,
            WAIT_OPEN
        }

        private final Method startRotationMethod;
        private final Method isRotatingMethod;
        private final Method getCurrentSymbolMethod;
        private final Method bestSymbolDirectionMethod;
        private final Method openChevronMethod;
        private final Method closeChevronMethod;

        private Phase phase = Phase.START_ROTATION;
        /**
         * Symbol currently being rotated to; it stays -1 until the first START_ROTATION step.
         */
        private int currentTargetSymbol = -1;

        private MilkyWaySequence(UUID playerId, GateRuntime runtime, int[] symbols) {
            super(playerId, runtime, symbols);
            this.startRotationMethod = findMethod(runtime.blockEntity.getClass(), "startRotation", int.class, boolean.class);
            this.isRotatingMethod = findMethod(runtime.blockEntity.getClass(), "isRotating");
            this.getCurrentSymbolMethod = findMethod(runtime.blockEntity.getClass(), "getCurrentSymbol");
            this.bestSymbolDirectionMethod = findMethod(runtime.blockEntity.getClass(), "bestSymbolDirection", int.class);
            this.openChevronMethod = findMethod(runtime.blockEntity.getClass(), "openChevron");
            this.closeChevronMethod = findMethod(runtime.blockEntity.getClass(), "closeChevron");
        }

        @Override
        public boolean tick() throws Exception {
            BlockEntity be = currentBlockEntity();
            if (be == null) return true;

            if (waitTicks > 0) {
                waitTicks--;
                return false;
            }

            if (index >= symbols.length) return true;

            switch (phase) {
                case START_ROTATION -> {
                    currentTargetSymbol = symbols[index];

                    // Defaults to clockwise unless bestSymbolDirection exists and returns a
                    // Boolean.
                    boolean clockwise = true;
                    if (bestSymbolDirectionMethod != null) {
                        Object dir = bestSymbolDirectionMethod.invoke(be, currentTargetSymbol);
                        if (dir instanceof Boolean) {
                            clockwise = (Boolean) dir;
                        }
                    }

                    if (startRotationMethod != null) {
                        startRotationMethod.invoke(be, currentTargetSymbol, clockwise);
                    }

                    phase = Phase.WAIT_ROTATION;
                    return false;
                }

                case WAIT_ROTATION -> {
                    boolean rotating = false;
                    // -999 stands for an unreadable current symbol. The chevron step needs
                    // rotation stopped and an Integer current symbol equal to the target.
                    int currentSymbol = -999;

                    if (isRotatingMethod != null) {
                        Object result = isRotatingMethod.invoke(be);
                        if (result instanceof Boolean) rotating = (Boolean) result;
                    }

                    if (getCurrentSymbolMethod != null) {
                        Object result = getCurrentSymbolMethod.invoke(be);
                        if (result instanceof Integer) currentSymbol = (Integer) result;
                    }

                    if (!rotating && currentSymbol == currentTargetSymbol) {
                        if (openChevronMethod != null) {
                            openChevronMethod.invoke(be);
                        }

                        // Keeps the chevron open for 8 idle ticks before WAIT_OPEN closes it.
                        waitTicks = 8;
                        phase = Phase.WAIT_OPEN;
                    }

                    return false;
                }

                case WAIT_OPEN -> {
                    if (closeChevronMethod != null) {
                        closeChevronMethod.invoke(be);
                    }

                    // The cursor advances only here, after the chevron has closed. After the last
                    // symbol, the next non-waiting tick sees index past the end and finishes the
                    // task.
                    index++;
                    waitTicks = 10;
                    phase = Phase.START_ROTATION;
                    return false;
                }
            }

            // Needed because Java does not treat a switch statement as exhaustive over the enum,
            // even though every case returns.
            return true;
        }
    }

    /**
     * Steps an iris once per tick toward target until its progress has stayed unchanged for four
     * consecutive ticks. Unlike the sequences, it looks the block entity up without the chunk call
     * and ends as soon as the block entity is missing.
     */
    private static final class IrisTask {
        private final UUID playerId;
        private final GateRuntime runtime;
        private final IrisTarget target;
        private short lastProgress = Short.MIN_VALUE;
        private int stableTicks = 0;

        private IrisTask(UUID playerId, GateRuntime runtime, IrisTarget target) {
            this.playerId = playerId;
            this.runtime = runtime;
            this.target = target;
        }

        private boolean tick() throws Exception {
            BlockEntity be = runtime.level.m_7702_(runtime.pos);
            if (be == null) return true;

            // Example: once the progress stops moving, before equals after on four consecutive
            // ticks, and the fourth such tick returns true. Any change in between resets the count
            // to zero.
            short before = irisProgress(be);

            if (target == IrisTarget.CLOSED) {
                increaseIris(be);
            } else {
                decreaseIris(be);
            }

            short after = irisProgress(be);

            if (after == before) {
                stableTicks++;
            } else {
                stableTicks = 0;
            }

            lastProgress = after;

            // Done once the iris progress has stopped changing for a few ticks
            return stableTicks >= 4;
        }
    }
}
