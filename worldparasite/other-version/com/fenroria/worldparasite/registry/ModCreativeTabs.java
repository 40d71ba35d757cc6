/*
 * Declares three creative-mode tabs under the "worldparasite" namespace and keeps them in one
 * deferred register, TABS. Each tab is built by a supplier that runs only when the registry fires,
 * so the item lookups inside it happen late. Those lookups call get() on ModItems and ModBlocks
 * entries, and their registration must have finished before the tabs are built. The main tab lists
 * items by hand, while the egg and block tabs loop over lists kept in ModItems.
 */
package com.fenroria.worldparasite.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Creative tabs. Each tab lists its contents in its own display items callback.
 */
public final class ModCreativeTabs {
    /**
     * The private constructor means the class only holds static registry fields and is never
     * instantiated.
     */
    private ModCreativeTabs() {}

    /**
     * Every tab below is added through TABS, and none of them exists until TABS has been
     * registered with the mod's event bus. Calling get() on MAIN, MOB_EGGS or BLOCKS before then
     * fails.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "worldparasite");

    /**
     * The icon supplier builds a new AP_SERUM stack each time it runs. The contents lambda below
     * also calls get() on each ModItems entry every time the tab contents are rebuilt, so it never
     * holds stale references.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.worldparasite"))
                    .m_257737_(() -> new ItemStack(ModItems.AP_SERUM.get()))
                    .m_257501_((params, out) -> {
                        // Items show up in the tab in the same order as these calls, so moving a
                        // line changes where that item appears.
                        out.m_246326_(ModItems.CLEANSING_BREW.get());
                        out.m_246326_(ModItems.ANTITOXIN.get());
                        out.m_246326_(ModItems.SUPPRESSION_CHARGE.get());
                        out.m_246326_(ModItems.DIRECTIVE_LURE.get());
                        out.m_246326_(ModItems.CORRUPTION_LOCATOR.get());
                        out.m_246326_(ModItems.FIELD_JOURNAL.get());
                        out.m_246326_(ModItems.BIO_FILTER.get());
                        out.m_246326_(ModItems.REINFORCED_MEMBRANE.get());
                        out.m_246326_(ModItems.CONTAINMENT_HELMET.get());
                        out.m_246326_(ModItems.CONTAINMENT_CHESTPLATE.get());
                        out.m_246326_(ModItems.CONTAINMENT_LEGGINGS.get());
                        out.m_246326_(ModItems.CONTAINMENT_BOOTS.get());
                        out.m_246326_(ModItems.ASSIMILATED_MATTER.get());
                        out.m_246326_(ModItems.CORRUPTIN_EXTRACT.get());
                        out.m_246326_(ModItems.PARASITE_CELLS.get());
                        out.m_246326_(ModItems.UNSTABLE_AP.get());
                        out.m_246326_(ModItems.NEURAL_INHIBITOR.get());
                        out.m_246326_(ModItems.MEMBRANE_RESIN.get());
                        out.m_246326_(ModItems.STABLE_AP.get());
                        // AP_SERUM is the tab icon as well as a listed entry. Taking it out of
                        // ModItems would break both uses.
                        out.m_246326_(ModItems.AP_SERUM.get());
                        out.m_246326_(ModItems.EMPTY_CANISTER.get());
                        out.m_246326_(ModItems.HYDROGEN_CANISTER.get());
                        out.m_246326_(ModItems.OXYGEN_CANISTER.get());
                        out.m_246326_(ModItems.NITROGEN_CANISTER.get());
                        out.m_246326_(ModItems.AMMONIA_CANISTER.get());
                        out.m_246326_(ModItems.SULFUR.get());
                        out.m_246326_(ModItems.NITER.get());
                        out.m_246326_(ModItems.SULFURIC_ACID.get());
                        out.m_246326_(ModItems.NITRIC_ACID.get());
                        out.m_246326_(ModItems.SCULK_LYSATE.get());
                        out.m_246326_(ModItems.CORRUPTED_WATER_BUCKET.get());
                        out.m_246326_(ModItems.CONTAINMENT_CELL.get());
                        out.m_246326_(ModItems.HEART_ESSENCE.get());
                        out.m_246326_(ModItems.DISSOLUTION_CHARGE.get());
                        out.m_246326_(ModItems.CLEANSED_CORE.get());
                        out.m_246326_(ModItems.CONCENTRATED_BIOMASS.get());
                        out.m_246326_(ModItems.MUTAGEN.get());
                        out.m_246326_(ModItems.APEX_CATALYST.get());
                        out.m_246326_(ModItems.PROGENITOR_HEART.get());
                        out.m_246326_(ModItems.CULTURED_GANGLION.get());
                        out.m_246326_(ModItems.CULTURED_SPIRE.get());
                        out.m_246326_(ModItems.CULTURED_MAW.get());
                        out.m_246326_(ModItems.CULTURED_SCLERITE.get());
                        out.m_246326_(ModItems.CULTURED_GLAND.get());
                        // Cleansing mechanism
                        out.m_246326_(ModItems.PURIFIER.get());
                        // Lens, matrix and altar sit right after PURIFIER so that all the
                        // cleansing parts stay together in the tab.
                        out.m_246326_(ModItems.PURIFIER_LENS.get());
                        out.m_246326_(ModItems.RESONANCE_MATRIX.get());
                        out.m_246326_(ModItems.CLEANSING_ALTAR.get());
                        // Machines + world materials
                        out.m_246326_(ModItems.COMBUSTION_GENERATOR.get());
                        // The machines are followed by the sulfur and niter ores, stone first and
                        // then deepslate, which keeps each ore pair next to each other.
                        out.m_246326_(ModItems.ENERGY_CABLE.get());
                        out.m_246326_(ModItems.ELECTROLYZER.get());
                        out.m_246326_(ModItems.ATMOSPHERIC_CONDENSER.get());
                        out.m_246326_(ModItems.HABER_REACTOR.get());
                        out.m_246326_(ModItems.ACID_SYNTHESIZER.get());
                        out.m_246326_(ModItems.BIOREACTOR.get());
                        out.m_246326_(ModItems.SYNTHESIZER.get());
                        out.m_246326_(ModItems.CONCENTRATOR.get());
                        out.m_246326_(ModItems.SULFUR_ORE.get());
                        out.m_246326_(ModItems.DEEPSLATE_SULFUR_ORE.get());
                        out.m_246326_(ModItems.NITER_ORE.get());
                        out.m_246326_(ModItems.DEEPSLATE_NITER_ORE.get());
                        // Decorative block (items)
                        out.m_246326_(ModItems.SULFUR_BLOCK.get());
                    })
                    .m_257652_());

    /**
     * The icon uses the first egg in MOB_EGG_ITEMS. When that list is empty it falls back to
     * AP_SERUM, because calling get(0) on an empty list would throw IndexOutOfBoundsException.
     */
    public static final RegistryObject<CreativeModeTab> MOB_EGGS = TABS.register("mob_eggs", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.worldparasite.mob_eggs"))
                    .m_257737_(() -> new ItemStack(ModItems.MOB_EGG_ITEMS.isEmpty()
                            ? ModItems.AP_SERUM.get()
                            : ModItems.MOB_EGG_ITEMS.get(0).get()))
                    .m_257501_((params, out) -> {
                        // The tab shows one entry per egg, in list order. If the list is empty,
                        // the tab is empty but still registered.
                        for (var egg : ModItems.MOB_EGG_ITEMS) out.m_246326_(egg.get());
                    })
                    .m_257652_());

    /**
     * Tab dedicated to the parasite's placeable blocks.
     */
    public static final RegistryObject<CreativeModeTab> BLOCKS = TABS.register("blocks", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.worldparasite.blocks"))
                    .m_257737_(() -> new ItemStack(ModBlocks.CORRUPTED_STONE.get()))
                    .m_257501_((params, out) -> {
                        // The contents come from PARASITE_BLOCK_ITEMS in list order. The icon is
                        // taken from ModBlocks.CORRUPTED_STONE and not from this list, so the tab
                        // still has an icon when the list is empty. Adding a block item to
                        // PARASITE_BLOCK_ITEMS is enough to make it appear here, with no change
                        // needed in this class.
                        for (var item : ModItems.PARASITE_BLOCK_ITEMS) out.m_246326_(item.get());
                    })
                    .m_257652_());
}
