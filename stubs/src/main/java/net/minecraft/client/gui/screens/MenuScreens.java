// Stand-in for Minecraft's MenuScreens (host, not the mod's code): which screen opens for which menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, Minecraft minecraft, int windowId, Component title) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    /** Host: opens the registered screen for a menu the player now has open; false when none is registered. */
    public static <T extends AbstractContainerMenu> boolean open(MenuType<T> type, T menu, Minecraft minecraft, Component title) {
        Optional<ScreenConstructor<T, ?>> factory = getScreenFactory(type, minecraft, menu.containerId, title);
        factory.ifPresent(f -> f.fromPacket(title, menu, minecraft));
        return factory.isPresent();
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);

        default void fromPacket(Component title, T menu, Minecraft minecraft) {
            U screen = create(menu, minecraft.f_91074_.m_150109_(), title);
            minecraft.m_91152_(screen);
        }
    }
}
