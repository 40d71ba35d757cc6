/*
 * Registers two menu types, machine and generator, in the worldparasite namespace through a
 * DeferredRegister. Each is built with IForgeMenuType.create from the menu constructor that takes
 * a FriendlyByteBuf, which finds the block entity from the sent position.
 */
package com.fenroria.worldparasite.menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "worldparasite");

    /**
     * The supplier runs only when the register is processed, so MACHINE.get() in MachineMenu works
     * only after that.
     */
    public static final RegistryObject<MenuType<MachineMenu>> MACHINE =
            MENUS.register("machine", () -> IForgeMenuType.create(MachineMenu::new));

    public static final RegistryObject<MenuType<GeneratorMenu>> GENERATOR =
            MENUS.register("generator", () -> IForgeMenuType.create(GeneratorMenu::new));

    private ModMenus() {}
}
