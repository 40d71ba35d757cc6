// Stand-in launcher's client side (host, not the mod's code): the client of the single-player game, its registration,
// and the console verbs a player's keyboard, mouse and screen stand for.
package launcher;

import java.io.PrintStream;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

final class ClientHost {
    private static final Map<String, Integer> KEYS = Map.of("SPACE", GLFW.GLFW_KEY_SPACE, "ESC", GLFW.GLFW_KEY_ESCAPE,
            "ENTER", GLFW.GLFW_KEY_ENTER, "SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT, "UP", GLFW.GLFW_KEY_UP,
            "DOWN", GLFW.GLFW_KEY_DOWN, "LEFT", GLFW.GLFW_KEY_LEFT, "RIGHT", GLFW.GLFW_KEY_RIGHT);

    private final Minecraft mc = new Minecraft();
    private final PrintStream out;
    private final Runnable gameTick;

    /** The client; created before the mod loads, as the game's window is. gameTick advances server and client. */
    ClientHost(PrintStream out, Runnable gameTick) {
        this.out = out;
        this.gameTick = gameTick;
    }

    /** The client registration events, fired on the mod bus after client setup. */
    void registerClient(IEventBus modBus) {
        ForgeHooksClient.initClientHooks(mc, modBus);
    }

    /** Joins the integrated server's world as its player. */
    void join(ServerPlayer player) {
        mc.f_91073_ = new ClientLevel(player.serverLevel());
        mc.f_91074_ = new LocalPlayer(mc, mc.f_91073_, player);
    }

    void tick() {
        mc.tick();
    }

    /** The client verbs; false when the line is none of them. */
    boolean handle(String[] a) {
        switch (a[0]) {
            case "key" -> {
                int code = code(a[1]);
                String mode = a.length > 2 ? a[2] : "press";
                if (!mode.equals("release")) mc.keyboardHandler.keyPress(0, code, 0, GLFW.GLFW_PRESS, 0);
                if (mode.equals("press")) gameTick.run();
                if (!mode.equals("hold")) mc.keyboardHandler.keyPress(0, code, 0, GLFW.GLFW_RELEASE, 0);
                out.println("key " + a[1] + " " + mode + (mc.f_91080_ == null ? "" : "; screen " + mc.f_91080_.getClass().getSimpleName()));
            }
            case "click" -> {
                mc.mouseHandler.onMove(0, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                mc.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
                mc.mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
                out.println("clicked " + a[1] + " " + a[2]);
            }
            case "config" -> ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                    .ifPresent(f -> mc.m_91152_(f.screenFunction().apply(mc, null)));
            case "tabs" -> tabs();
            case "screen", "render" -> {
                mc.gameRenderer.render(0f, 0L, a[0].equals("render"));
                mc.gameRenderer.frameText().forEach(out::println);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** The creative inventory's tabs (what it shows when opened): each tab's title, icon and items. */
    private void tabs() {
        for (ForgeRegistry<?> reg : ForgeRegistry.all()) {
            if (!reg.getRegistryName().equals(Registries.f_279569_.location())) continue;
            for (ResourceLocation id : reg.getKeys()) {
                CreativeModeTab tab = (CreativeModeTab) reg.getValue(id);
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
                StringBuilder items = new StringBuilder();
                for (ItemStack stack : tab.getDisplayItems()) items.append(' ').append(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_());
                out.println("tab " + id + " \"" + tab.getDisplayName().getString() + "\" icon "
                        + ForgeRegistries.ITEMS.getKey(tab.getIconItem().m_41720_()).m_135815_() + ", "
                        + tab.getDisplayItems().size() + " items:" + items);
            }
        }
    }

    /** A key by its name (K, SPACE, UP...) or a key mapping's name (key.worldparasite.lash). */
    private int code(String key) {
        String k = key.toUpperCase(Locale.ROOT);
        if (KEYS.containsKey(k)) return KEYS.get(k);
        if (k.length() == 1) return k.charAt(0);
        for (KeyMapping m : mc.f_91066_.keyMappings) if (m.getName().equals(key)) return m.getKey();
        throw new IllegalArgumentException("Unknown key: " + key);
    }
}
