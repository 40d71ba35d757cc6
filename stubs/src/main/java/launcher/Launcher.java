// Stand-in launcher (host, not the mod's code): does Forge's and the game's part for one single-player session. It
// loads the mod, starts a flat overworld with one operator player and its client, then reads console lines (README).
package launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mezz.jei.api.runtime.JeiRuntime;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.GameModeCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Launcher {
    private final Path runDir;
    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private ClientHost client;
    private JeiRuntime jei;

    public Launcher(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    /** java launcher.Launcher [runDir]: starts the game, then reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws IOException {
        Launcher launcher = new Launcher(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        launcher.start();
        launcher.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads the mod as Forge does, starts the world and logs the player in. */
    public void start() {
        client = new ClientHost(out, this::gameTick);
        ModLoader.load(modRoot(), runDir, client::registerClient);
        server = new MinecraftServer(runDir.toFile());
        ServerLifecycleHooks.handleServerAboutToStart(server);
        GameModeCommand.register(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        level = server.m_129783_();
        player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        player.messages = out::println;
        server.m_6846_().placeNewPlayer(player);
        NetworkRegistry.setConnectedPlayer(player);
        client.join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        out.println("World Parasite started: " + player.getName().getString() + " at " + player.m_20183_() + ". Type a line (see README), or stop.");
    }

    /** Reads lines until "stop" or the end of input, then stops the game. */
    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("stop")) break;
            try {
                handle(line);
            } catch (CommandSyntaxException | IllegalArgumentException e) {
                out.println(e.getMessage());
            } catch (RuntimeException e) {
                out.println("Error: " + e);
                e.printStackTrace(out);
            }
        }
        stop();
    }

    private void handle(String line) throws CommandSyntaxException {
        if (line.startsWith("/")) {
            dispatcher.execute(line.substring(1), new CommandSourceStack(player, player.m_20182_(), level, server, 4, c -> out.println(c.getString())));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> {
                // The world advances only on these lines and on a key press, not on the game's own
                // clock of twenty ticks a second.
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) gameTick();
            }
            case "hold" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                out.println("Holding " + describe(stack));
            }
            case "use" -> {
                // The game's item use first checks the item's cooldown and fires Forge's
                // right-click-item event; here the held stack's use runs directly.
                InteractionResultHolder<ItemStack> r = player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
                player.setItemInHand(InteractionHand.MAIN_HAND, r.getObject());
                out.println("use: " + r.getResult());
            }
            case "useon" -> {
                BlockPos pos = pos(a, 1);
                BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
                // The game fires Forge's right-click-block event and the item's onItemUseFirst
                // first, and it skips the block's use when the player sneaks with an item in hand.
                // Here the block always tries first, then the held item.
                InteractionResult r = level.m_8055_(pos).use(level, player, InteractionHand.MAIN_HAND, hit);
                if (!r.consumesAction()) r = player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
                out.println("useon: " + r);
            }
            // Only the held item's interaction runs here. The game's player interaction also fires
            // Forge's entity-interact event and lets the entity's own interact handle it first.
            case "useentity" -> out.println("useentity: " + player.getMainHandItem().interactLivingEntity(player, living(a[1]), InteractionHand.MAIN_HAND));
            case "attack" -> {
                player.attack(entity(a[1]));
                out.println("attacked " + entity(a[1]).getName().getString());
            }
            case "place" -> place(pos(a, 1), block(a[4]));
            case "break" -> {
                BlockPos pos = pos(a, 1);
                BlockState state = level.m_8055_(pos);
                // As the game's: a block of negative hardness (bedrock) can't be broken outside creative.
                if (state.getDestroySpeed(level, pos) < 0 && !player.m_7500_()) out.println("break refused: unbreakable");
                else if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) out.println("break refused");
                else {
                    level.m_7471_(pos, false);
                    out.println("broke " + id(state.m_60734_()));
                }
            }
            case "move" -> {
                player.m_6034_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                out.println("moved to " + player.m_20183_());
            }
            case "block" -> {
                BlockPos pos = pos(a, 1);
                BlockEntity be = level.m_7702_(pos);
                out.println(level.m_8055_(pos) + (be == null ? "" : " " + be.saveWithoutMetadata()));
            }
            case "player" -> out.println(describe(player) + (level.isThundering() ? " [thunderstorm]" : level.isRaining() ? " [rain]" : ""));
            case "entities" -> {
                double r = a.length > 1 ? Double.parseDouble(a[1]) : 32;
                for (Entity e : level.m_6443_(Entity.class, new AABB(player.m_20183_()).m_82400_(r), e -> e != player)) out.println(describe(e));
            }
            case "send" -> send(a);
            case "summon" -> {
                ResourceLocation id = new ResourceLocation(a[1].contains(":") ? a[1] : "minecraft:" + a[1]);
                if (!ForgeRegistries.ENTITY_TYPES.containsKey(id)) throw new IllegalArgumentException("Unknown entity: " + a[1]);
                Entity e = ForgeRegistries.ENTITY_TYPES.getValue(id).spawn(level, a.length > 4 ? pos(a, 2) : player.m_20183_(), MobSpawnType.COMMAND);
                out.println(e == null ? "summon refused" : "summoned " + describe(e));
            }
            case "insert" -> {
                BlockPos pos = pos(a, 1);
                BlockEntity be = level.m_7702_(pos);
                IItemHandler items = be == null ? null : be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
                if (items == null) throw new IllegalArgumentException("No item handler at " + pos);
                ItemStack rest = items.insertItem(Integer.parseInt(a[4]), player.getMainHandItem(), false);
                player.setItemInHand(InteractionHand.MAIN_HAND, rest);
                out.println("insert: holding " + describe(rest) + ", slot holds " + describe(items.getStackInSlot(Integer.parseInt(a[4]))));
            }
            case "jei" -> {
                if (jei == null) jei = JeiRuntime.start(JeiRuntime.findPlugins());
                jei.pages().forEach(out::println);
            }
            default -> {
                if (!client.handle(a)) out.println("Unknown line: " + line + " (see README for the verbs)");
            }
        }
    }

    /** One game tick: the integrated server, then the client. */
    private void gameTick() {
        server.tickServer();
        client.tick();
    }

    private void place(BlockPos pos, Block block) {
        BlockState against = level.m_8055_(pos.m_7495_());
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos.m_7495_(), false);
        BlockState state = block.m_5573_(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, ItemStack.f_41583_, hit));
        if (state == null) state = block.m_49966_();
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 3);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player))) {
            level.m_7731_(pos, old, 3);
            out.println("place refused");
            return;
        }
        block.m_6402_(level, pos, state, player, ItemStack.f_41583_);
        out.println("placed " + id(block));
    }

    /** send <Packet> [args...]: builds the mod's packet by its public constructor and sends it as the client would. */
    private void send(String[] a) {
        if (a.length < 2) throw new IllegalArgumentException("send <packet> [args...]");
        String pkg = "com.fenroria.worldparasite.network.";
        try {
            Class<?> type = Class.forName(pkg + a[1], true, Launcher.class.getClassLoader());
            for (Constructor<?> c : type.getConstructors()) {
                if (c.getParameterCount() != a.length - 2) continue;
                Object[] args = new Object[c.getParameterCount()];
                try {
                    for (int i = 0; i < args.length; i++) args[i] = arg(c.getParameterTypes()[i], a[i + 2]);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                Class.forName(pkg + "ModPackets", true, Launcher.class.getClassLoader())
                        .getMethod("sendToServer", Object.class).invoke(null, c.newInstance(args));
                out.println("sent " + a[1]);
                return;
            }
            throw new IllegalArgumentException("No constructor of " + a[1] + " takes those arguments");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown packet: " + a[1]);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object arg(Class<?> type, String s) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == boolean.class || type == Boolean.class) {
            if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
            return Boolean.parseBoolean(s);
        }
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, s.toUpperCase(java.util.Locale.ROOT));
        if (type == String.class) return s;
        throw new IllegalArgumentException(s);
    }

    /** Saves the world and the player and stops the server. */
    public void stop() {
        server.stop();
        ServerLifecycleHooks.handleServerStopped(server);
        out.println("Stopped; the world is saved in " + runDir);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static ResourceLocation key(String id) {
        return new ResourceLocation(id.contains(":") ? id : "worldparasite:" + id);
    }

    private static Item item(String id) {
        if (!ForgeRegistries.ITEMS.containsKey(key(id))) throw new IllegalArgumentException("Unknown item: " + id);
        return ForgeRegistries.ITEMS.getValue(key(id));
    }

    private static Block block(String id) {
        if (!ForgeRegistries.BLOCKS.containsKey(key(id))) throw new IllegalArgumentException("Unknown block: " + id);
        return ForgeRegistries.BLOCKS.getValue(key(id));
    }

    private static String id(Block block) {
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(block));
    }

    private Entity entity(String id) {
        Entity e = level.m_6815_(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("No entity with id " + id);
        return e;
    }

    private LivingEntity living(String id) {
        if (entity(id) instanceof LivingEntity living) return living;
        throw new IllegalArgumentException("Not a living entity: " + id);
    }

    static String describe(ItemStack stack) {
        return stack.m_41619_() ? "nothing" : stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())
                + (stack.m_41783_() == null ? "" : " " + stack.m_41783_());
    }

    private static String describe(Entity e) {
        StringBuilder s = new StringBuilder("#" + e.m_19879_() + " " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())
                + " \"" + e.getName().getString() + "\" at " + String.format("%.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_()));
        if (e instanceof LivingEntity l) {
            s.append(String.format(" health %.1f/%.1f", l.m_21223_(), l.m_21233_()));
            if (!l.getMainHandItem().m_41619_()) s.append(" holding ").append(describe(l.getMainHandItem()));
            l.getActiveEffects().forEach(effect -> s.append(" [").append(effect).append("]"));
        }
        CompoundTag caps = e.saveWithoutId(new CompoundTag()).m_128469_("ForgeCaps");
        if (!caps.isEmpty()) s.append(" caps ").append(caps);
        if (e instanceof ServerPlayer p && !p.m_8960_().done().isEmpty()) s.append(" advancements ").append(p.m_8960_().done());
        return s.toString();
    }

    /** The mod's class folder or jar: where its META-INF/mods.toml is. */
    private static Path modRoot() {
        URL url = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
        if (url == null) throw new IllegalStateException("No mod on the class path (META-INF/mods.toml)");
        try {
            String s = url.toString();
            if (s.startsWith("jar:")) return Path.of(new URL(s.substring(4, s.indexOf("!/"))).toURI());
            return Path.of(url.toURI()).getParent().getParent();
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
