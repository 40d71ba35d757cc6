// Stand-in for Forge's ForgeHooksClient (host, not the mod's code): where the client hands input to Forge's events, and
// the client's registration steps at start-up (key mappings, model layers, renderers, layers, HUD overlays).
package net.minecraftforge.client;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkHooks;

public class ForgeHooksClient {
    private ForgeHooksClient() {
    }

    public static void onKeyInput(int key, int scanCode, int action, int modifiers) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public static void onMovementInputUpdate(Player player, Input input) {
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, input));
    }

    /** The server opened a menu for this client's player: build the client menu and open its registered screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openMenuScreen(Minecraft minecraft, NetworkHooks.OpenScreen packet) {
        if (minecraft.f_91074_ == null) return;
        Inventory inventory = minecraft.f_91074_.m_150109_();
        MenuScreens.getScreenFactory((MenuType) packet.getType(), minecraft, packet.getWindowId(), packet.getTitle())
                .ifPresent(factory -> {
                    AbstractContainerMenu menu = packet.createMenu(inventory);
                    Screen screen = ((MenuScreens.ScreenConstructor) factory).create(menu, inventory, packet.getTitle());
                    minecraft.f_91074_.containerMenu = menu;
                    minecraft.m_91152_(screen);
                });
    }

    /**
     * The client's start-up registration on the mod bus, in the game's order: key mappings, layer definitions,
     * renderer providers, renderers built, extra layers, HUD overlays. Run after FMLClientSetupEvent.
     */
    public static void initClientHooks(Minecraft minecraft, IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(dispatcher.getEntityModels()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = dispatcher.createContext();
        Map<EntityType<?>, EntityRenderer<?>> renderers = dispatcher.createRenderers(context);
        Map<String, EntityRenderer<? extends Player>> skins = dispatcher.createPlayerRenderers(context);
        modBus.post(new EntityRenderersEvent.AddLayers(renderers, skins));
        modBus.post(new RegisterGuiOverlaysEvent(minecraft.gui.overlays, minecraft.gui.order));
        NetworkHooks.clientScreenOpener = packet -> openMenuScreen(minecraft, packet);
    }
}
