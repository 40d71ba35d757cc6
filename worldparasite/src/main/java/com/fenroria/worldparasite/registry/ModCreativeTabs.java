/*
 * Registers three creative tabs under the worldparasite namespace through one DeferredRegister.
 * Each tab is built inside a supplier, so no ModItems or ModBlocks lookup runs when the class
 * loads. Those lookups run when the DeferredRegister fills the creative tab registry, which needs
 * TABS to be registered on the mod event bus. The main tab lists a fixed sequence of items, while
 * the mob egg and block tabs copy whatever ModItems.MOB_EGG_ITEMS and
 * ModItems.PARASITE_BLOCK_ITEMS hold when their output lambda runs.
 */
package com.fenroria.worldparasite.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    /**
     * All three register calls below add to this one register, so none of the tabs exists until it
     * is attached to the event bus.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "worldparasite");

    /**
     * The name comes from the translation key itemGroup.worldparasite, and the ItemStack lambda
     * wraps AP_SERUM, so that item must be registered before the lambda runs or get() fails.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.worldparasite"))
            .m_257737_(() -> new ItemStack(ModItems.AP_SERUM.get()))
            .m_257501_((parameters, output) -> {
                // Items go to output one at a time in this order, so reordering these lines
                // reorders the tab. An item that ModItems registers but that is left out here
                // never appears in this tab.
                output.m_246326_(ModItems.CLEANSING_BREW.get());
                output.m_246326_(ModItems.ANTITOXIN.get());
                output.m_246326_(ModItems.CORRUPTION_LOCATOR.get());
                output.m_246326_(ModItems.FIELD_JOURNAL.get());
                output.m_246326_(ModItems.BIO_FILTER.get());
                output.m_246326_(ModItems.REINFORCED_MEMBRANE.get());
                output.m_246326_(ModItems.CONTAINMENT_HELMET.get());
                output.m_246326_(ModItems.CONTAINMENT_CHESTPLATE.get());
                output.m_246326_(ModItems.CONTAINMENT_LEGGINGS.get());
                output.m_246326_(ModItems.CONTAINMENT_BOOTS.get());
                output.m_246326_(ModItems.ASSIMILATED_MATTER.get());
                output.m_246326_(ModItems.CORRUPTIN_EXTRACT.get());
                output.m_246326_(ModItems.PARASITE_CELLS.get());
                output.m_246326_(ModItems.UNSTABLE_AP.get());
                output.m_246326_(ModItems.NEURAL_INHIBITOR.get());
                output.m_246326_(ModItems.MEMBRANE_RESIN.get());
                output.m_246326_(ModItems.STABLE_AP.get());
                output.m_246326_(ModItems.AP_SERUM.get());
                output.m_246326_(ModItems.EMPTY_CANISTER.get());
                output.m_246326_(ModItems.HYDROGEN_CANISTER.get());
                output.m_246326_(ModItems.OXYGEN_CANISTER.get());
                output.m_246326_(ModItems.NITROGEN_CANISTER.get());
                output.m_246326_(ModItems.AMMONIA_CANISTER.get());
                output.m_246326_(ModItems.SULFUR.get());
                output.m_246326_(ModItems.NITER.get());
                output.m_246326_(ModItems.SULFURIC_ACID.get());
                output.m_246326_(ModItems.NITRIC_ACID.get());
                output.m_246326_(ModItems.CORRUPTED_WATER_BUCKET.get());
                output.m_246326_(ModItems.CONTAINMENT_CELL.get());
                output.m_246326_(ModItems.HEART_ESSENCE.get());
                output.m_246326_(ModItems.DISSOLUTION_CHARGE.get());
                output.m_246326_(ModItems.CLEANSED_CORE.get());
                output.m_246326_(ModItems.CONCENTRATED_BIOMASS.get());
                output.m_246326_(ModItems.MUTAGEN.get());
                output.m_246326_(ModItems.APEX_CATALYST.get());
                output.m_246326_(ModItems.PROGENITOR_HEART.get());
                output.m_246326_(ModItems.CULTURED_GANGLION.get());
                output.m_246326_(ModItems.CULTURED_SPIRE.get());
                output.m_246326_(ModItems.CULTURED_MAW.get());
                output.m_246326_(ModItems.CULTURED_SCLERITE.get());
                output.m_246326_(ModItems.PURIFIER.get());
                output.m_246326_(ModItems.PURIFIER_LENS.get());
                output.m_246326_(ModItems.RESONANCE_MATRIX.get());
                output.m_246326_(ModItems.CLEANSING_ALTAR.get());
                output.m_246326_(ModItems.COMBUSTION_GENERATOR.get());
                output.m_246326_(ModItems.ENERGY_CABLE.get());
                output.m_246326_(ModItems.ELECTROLYZER.get());
                output.m_246326_(ModItems.ATMOSPHERIC_CONDENSER.get());
                output.m_246326_(ModItems.HABER_REACTOR.get());
                output.m_246326_(ModItems.ACID_SYNTHESIZER.get());
                output.m_246326_(ModItems.BIOREACTOR.get());
                output.m_246326_(ModItems.SYNTHESIZER.get());
                output.m_246326_(ModItems.CONCENTRATOR.get());
                output.m_246326_(ModItems.SULFUR_ORE.get());
                output.m_246326_(ModItems.DEEPSLATE_SULFUR_ORE.get());
                output.m_246326_(ModItems.NITER_ORE.get());
                output.m_246326_(ModItems.DEEPSLATE_NITER_ORE.get());
                output.m_246326_(ModItems.SULFUR_BLOCK.get());
            })
            .m_257652_());

    /**
     * When MOB_EGG_ITEMS is empty, the ItemStack lambda falls back to AP_SERUM instead of calling
     * get(0), which would throw on an empty list. Otherwise it uses the first egg, so list order
     * decides which egg it wraps.
     */
    public static final RegistryObject<CreativeModeTab> MOB_EGGS = TABS.register("mob_eggs", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.worldparasite.mob_eggs"))
            .m_257737_(() -> new ItemStack(ModItems.MOB_EGG_ITEMS.isEmpty() ? ModItems.AP_SERUM.get() : ModItems.MOB_EGG_ITEMS.get(0).get()))
            .m_257501_((parameters, output) -> {
                // The list is read each time this lambda runs, so every egg added before then is
                // included in list order, and an empty list leaves the tab with no entries.
                for (RegistryObject<Item> entry : ModItems.MOB_EGG_ITEMS) {
                    output.m_246326_(entry.get());
                }
            })
            .m_257652_());

    /**
     * This tab's ItemStack is built from the CORRUPTED_STONE block rather than an item, and
     * nothing here requires that block to be among PARASITE_BLOCK_ITEMS.
     */
    public static final RegistryObject<CreativeModeTab> BLOCKS = TABS.register("blocks", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.worldparasite.blocks"))
            .m_257737_(() -> new ItemStack(ModBlocks.CORRUPTED_STONE.get()))
            .m_257501_((parameters, output) -> {
                // Each RegistryObject is resolved with get() only here, so every entry must
                // already be registered when the tab is filled.
                for (RegistryObject<Item> item : ModItems.PARASITE_BLOCK_ITEMS) {
                    output.m_246326_(item.get());
                }
            })
            .m_257652_());

    /**
     * Private, so the class is used only through its static fields.
     */
    private ModCreativeTabs() {
    }
}
