// Stand-in for Forge's NetworkHooks (host, not the mod's code): opens a menu on the server and hands its screen to the client.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class NetworkHooks {
    /** Set by the client side: opens the screen for the menu the server opened (as the OpenScreen packet does). */
    public static Consumer<OpenScreen> clientScreenOpener;
    private static int containerCounter;

    /**
     * Closes the player's open menu, creates the provider's menu with the next window id, sends the
     * block position as extra data to the connected client (which builds its own menu from it), opens
     * it as the player's container menu and syncs its slots and data to the client menu.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        if (player.containerMenu != null) {
            player.containerMenu.removed(player);
            player.containerMenu = null;
        }
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraData.writeBlockPos(pos);
        OpenScreen packet = new OpenScreen(menu.getType(), windowId, containerSupplier.m_5446_(), extraData);
        if (NetworkRegistry.getConnectedPlayer() == player && clientScreenOpener != null) clientScreenOpener.accept(packet);
        player.containerMenu = menu;
        menu.setSynchronizer(packet);
    }

    /** What the server sends the client when a menu opens; also forwards the server menu's changes to the client's menu. */
    public static final class OpenScreen implements ContainerSynchronizer {
        private final MenuType<?> type;
        private final int windowId;
        private final Component title;
        private final FriendlyByteBuf extraData;
        private AbstractContainerMenu clientMenu;

        OpenScreen(MenuType<?> type, int windowId, Component title, FriendlyByteBuf extraData) {
            this.type = type;
            this.windowId = windowId;
            this.title = title;
            this.extraData = extraData;
        }

        public MenuType<?> getType() { return type; }

        public int getWindowId() { return windowId; }

        public Component getTitle() { return title; }

        /** Builds the client-side menu from the extra data (read once); later server changes are applied to it. */
        public AbstractContainerMenu createMenu(Inventory clientInventory) {
            clientMenu = type.getConstructor() instanceof IContainerFactory<?> f
                    ? f.create(windowId, clientInventory, extraData)
                    : type.create(windowId, clientInventory);
            return clientMenu;
        }

        @Nullable
        public AbstractContainerMenu getClientMenu() {
            return clientMenu;
        }

        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
            if (clientMenu == null) return;
            for (int i = 0; i < items.size(); i++) clientMenu.setItem(i, items.get(i));
            clientMenu.setCarried(carried);
            for (int i = 0; i < data.length; i++) clientMenu.setData(i, data[i]);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (clientMenu != null) clientMenu.setItem(slot, stack);
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            if (clientMenu != null) clientMenu.setCarried(stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            if (clientMenu != null) clientMenu.setData(id, value);
        }
    }
}
