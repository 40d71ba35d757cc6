/*
 * Registers every item of the worldparasite mod on one Forge DeferredRegister, ITEMS, whose
 * suppliers run only when the item registry fires, so each block, fluid or entity lookup inside a
 * lambda is put off until then. Named fields hold the standalone items, machines, ores and armour.
 * The static block runs after all field initializers and adds block items for the parasite-side
 * blocks plus one spawn egg per ParasiteMobType, without naming fields for them. Those unnamed
 * entries are reachable only through PARASITE_BLOCK_ITEMS and MOB_EGG_ITEMS, which are both filled
 * during class initialization.
 */
package com.fenroria.worldparasite.registry;

import com.fenroria.worldparasite.entity.parasite.ParasiteMobType;
import com.fenroria.worldparasite.item.AntitoxinItem;
import com.fenroria.worldparasite.item.ApSerumItem;
import com.fenroria.worldparasite.item.ApexCatalystItem;
import com.fenroria.worldparasite.item.AssimilatedMatterItem;
import com.fenroria.worldparasite.item.CleansedCoreBlockItem;
import com.fenroria.worldparasite.item.CorruptionArmorMaterial;
import com.fenroria.worldparasite.item.CorruptionLocatorItem;
import com.fenroria.worldparasite.item.CulturedOrganItem;
import com.fenroria.worldparasite.item.FieldJournalItem;
import com.fenroria.worldparasite.item.ProgenitorHeartItem;
import com.fenroria.worldparasite.item.PurgingFlaskItem;
import com.fenroria.worldparasite.item.UnstableApItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * Every registration goes through this register, so each id below becomes an item under the
     * worldparasite namespace. Ids must therefore stay unique across the whole class, including
     * the generated block-item and spawn-egg ids.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "worldparasite");

    /** BlockItems registered for every parasite-side block. */
    public static final List<RegistryObject<Item>> PARASITE_BLOCK_ITEMS = new ArrayList<>();
    /** Spawn eggs, one per parasite mob type. */
    public static final List<RegistryObject<Item>> MOB_EGG_ITEMS = new ArrayList<>();

    /**
     * Registers a plain BlockItem for the given block and records it in PARASITE_BLOCK_ITEMS,
     * which is the only place the entry is kept, because the static block drops the return value.
     * block.get() sits inside the supplier, so the block is resolved at item-registry time rather
     * than now, while ModBlocks entries are still unfilled holders.
     */
    private static RegistryObject<Item> parasiteBlockItem(String id, RegistryObject<Block> block) {
        RegistryObject<Item> r = ITEMS.register(id, () -> new net.minecraft.world.item.BlockItem(block.get(), new Item.Properties()));
        // Appended in call order, so the list follows the order of the calls in the static block.
        PARASITE_BLOCK_ITEMS.add(r);
        return r;
    }

    /**
     * Entries built from a custom item class get their behaviour from that class; the ones built
     * as new Item(...) carry nothing beyond the base Item.
     */
    public static final RegistryObject<Item> CLEANSING_BREW = ITEMS.register("cleansing_brew", () -> new PurgingFlaskItem(new Item.Properties().m_41487_(16)));
    /**
     * Block items created with BlockItem directly, like this one, are not added to
     * PARASITE_BLOCK_ITEMS. Only calls to parasiteBlockItem add to that list, so the purifier,
     * altar, machines, ores and cleansed core stay out of it.
     */
    public static final RegistryObject<Item> PURIFIER = ITEMS.register("purifier", () -> new BlockItem(ModBlocks.PURIFIER.get(), new Item.Properties()));
    public static final RegistryObject<Item> CLEANSING_ALTAR = ITEMS.register("cleansing_altar", () -> new BlockItem(ModBlocks.CLEANSING_ALTAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> CORRUPTION_LOCATOR = ITEMS.register("corruption_locator", () -> new CorruptionLocatorItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FIELD_JOURNAL = ITEMS.register("field_journal", () -> new FieldJournalItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PURIFIER_LENS = ITEMS.register("purifier_lens", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> RESONANCE_MATRIX = ITEMS.register("resonance_matrix", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> ASSIMILATED_MATTER = ITEMS.register("assimilated_matter", () -> new AssimilatedMatterItem(new Item.Properties()));
    public static final RegistryObject<Item> CORRUPTIN_EXTRACT = ITEMS.register("corruptin_extract", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PARASITE_CELLS = ITEMS.register("parasite_cells", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> UNSTABLE_AP = ITEMS.register("unstable_ap", () -> new UnstableApItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> NEURAL_INHIBITOR = ITEMS.register("neural_inhibitor", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MEMBRANE_RESIN = ITEMS.register("membrane_resin", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> REINFORCED_MEMBRANE = ITEMS.register("reinforced_membrane", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BIO_FILTER = ITEMS.register("bio_filter", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ANTITOXIN = ITEMS.register("antitoxin", () -> new AntitoxinItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> STABLE_AP = ITEMS.register("stable_ap", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> AP_SERUM = ITEMS.register("ap_serum", () -> new ApSerumItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> EMPTY_CANISTER = ITEMS.register("empty_canister", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HYDROGEN_CANISTER = ITEMS.register("hydrogen_canister", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> OXYGEN_CANISTER = ITEMS.register("oxygen_canister", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> NITROGEN_CANISTER = ITEMS.register("nitrogen_canister", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> AMMONIA_CANISTER = ITEMS.register("ammonia_canister", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SULFUR = ITEMS.register("sulfur", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> NITER = ITEMS.register("niter", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SULFURIC_ACID = ITEMS.register("sulfuric_acid", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> NITRIC_ACID = ITEMS.register("nitric_acid", () -> new Item(new Item.Properties().m_41487_(16)));
    /**
     * The fluid is passed as the RegistryObject itself rather than through get(), so the bucket
     * looks the fluid up later instead of while items are being created. Items.f_42446_ is handed
     * to m_41495_ on the same properties.
     */
    public static final RegistryObject<Item> CORRUPTED_WATER_BUCKET = ITEMS.register("corrupted_water_bucket", () -> new BucketItem(ModFluids.CORRUPTED_WATER, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1)));
    public static final RegistryObject<Item> CONTAINMENT_CELL = ITEMS.register("containment_cell", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> HEART_ESSENCE = ITEMS.register("heart_essence", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DISSOLUTION_CHARGE = ITEMS.register("dissolution_charge", () -> new Item(new Item.Properties().m_41487_(16)));
    /**
     * Uses CleansedCoreBlockItem rather than BlockItem, but like the other block items it reads
     * ModBlocks.CLEANSED_CORE only inside the supplier, so it depends on blocks being registered
     * before items.
     */
    public static final RegistryObject<Item> CLEANSED_CORE = ITEMS.register("cleansed_core",
            () -> new CleansedCoreBlockItem(ModBlocks.CLEANSED_CORE.get(),
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CONCENTRATED_BIOMASS = ITEMS.register("concentrated_biomass", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MUTAGEN = ITEMS.register("mutagen", () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> APEX_CATALYST = ITEMS.register("apex_catalyst", () -> new ApexCatalystItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * CLEANSED_CORE, APEX_CATALYST and this heart are the only items given Rarity.EPIC. This heart
     * and CLEANSED_CORE are the only two that also call m_41486_.
     */
    public static final RegistryObject<Item> PROGENITOR_HEART = ITEMS.register("progenitor_heart",
            () -> new ProgenitorHeartItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The four cultured organs share CulturedOrganItem and differ only in the grafted block and
     * the integer passed with it: 0, 1, 2 and 3 in this order. Changing a pairing changes which
     * value that item's class receives alongside that block.
     */
    public static final RegistryObject<Item> CULTURED_GANGLION = ITEMS.register("cultured_ganglion", () -> new CulturedOrganItem(ModBlocks.GRAFTED_GANGLION.get(), 0, new Item.Properties().m_41487_(4)));
    public static final RegistryObject<Item> CULTURED_SPIRE = ITEMS.register("cultured_spire", () -> new CulturedOrganItem(ModBlocks.GRAFTED_SPIRE.get(), 1, new Item.Properties().m_41487_(4)));
    public static final RegistryObject<Item> CULTURED_MAW = ITEMS.register("cultured_maw", () -> new CulturedOrganItem(ModBlocks.GRAFTED_MAW.get(), 2, new Item.Properties().m_41487_(4)));
    public static final RegistryObject<Item> CULTURED_SCLERITE = ITEMS.register("cultured_sclerite", () -> new CulturedOrganItem(ModBlocks.GRAFTED_SCLERITE.get(), 3, new Item.Properties().m_41487_(4)));
    // machines
    public static final RegistryObject<Item> COMBUSTION_GENERATOR = ITEMS.register("combustion_generator", () -> new BlockItem(ModBlocks.COMBUSTION_GENERATOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> ENERGY_CABLE = ITEMS.register("energy_cable", () -> new BlockItem(ModBlocks.ENERGY_CABLE.get(), new Item.Properties()));
    public static final RegistryObject<Item> ELECTROLYZER = ITEMS.register("electrolyzer", () -> new BlockItem(ModBlocks.ELECTROLYZER.get(), new Item.Properties()));
    public static final RegistryObject<Item> ATMOSPHERIC_CONDENSER = ITEMS.register("atmospheric_condenser", () -> new BlockItem(ModBlocks.ATMOSPHERIC_CONDENSER.get(), new Item.Properties()));
    public static final RegistryObject<Item> HABER_REACTOR = ITEMS.register("haber_reactor", () -> new BlockItem(ModBlocks.HABER_REACTOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> ACID_SYNTHESIZER = ITEMS.register("acid_synthesizer", () -> new BlockItem(ModBlocks.ACID_SYNTHESIZER.get(), new Item.Properties()));
    public static final RegistryObject<Item> BIOREACTOR = ITEMS.register("bioreactor", () -> new BlockItem(ModBlocks.BIOREACTOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SYNTHESIZER = ITEMS.register("synthesizer", () -> new BlockItem(ModBlocks.SYNTHESIZER.get(), new Item.Properties()));
    public static final RegistryObject<Item> CONCENTRATOR = ITEMS.register("concentrator", () -> new BlockItem(ModBlocks.CONCENTRATOR.get(), new Item.Properties()));
    // ores and resource blocks
    public static final RegistryObject<Item> SULFUR_ORE = ITEMS.register("sulfur_ore", () -> new BlockItem(ModBlocks.SULFUR_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEEPSLATE_SULFUR_ORE = ITEMS.register("deepslate_sulfur_ore", () -> new BlockItem(ModBlocks.DEEPSLATE_SULFUR_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> NITER_ORE = ITEMS.register("niter_ore", () -> new BlockItem(ModBlocks.NITER_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEEPSLATE_NITER_ORE = ITEMS.register("deepslate_niter_ore", () -> new BlockItem(ModBlocks.DEEPSLATE_NITER_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SULFUR_BLOCK = ITEMS.register("sulfur_block", () -> new BlockItem(ModBlocks.SULFUR_BLOCK.get(), new Item.Properties()));
    /**
     * All four containment pieces share CorruptionArmorMaterial.CONTAINMENT and differ only in
     * ArmorItem.Type, so the set's per-slot stats all come from that one material.
     */
    public static final RegistryObject<Item> CONTAINMENT_HELMET = ITEMS.register("containment_helmet", () -> new ArmorItem(CorruptionArmorMaterial.CONTAINMENT, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> CONTAINMENT_CHESTPLATE = ITEMS.register("containment_chestplate", () -> new ArmorItem(CorruptionArmorMaterial.CONTAINMENT, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> CONTAINMENT_LEGGINGS = ITEMS.register("containment_leggings", () -> new ArmorItem(CorruptionArmorMaterial.CONTAINMENT, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> CONTAINMENT_BOOTS = ITEMS.register("containment_boots", () -> new ArmorItem(CorruptionArmorMaterial.CONTAINMENT, ArmorItem.Type.BOOTS, new Item.Properties()));

    static {
        // Block items for all parasite-side blocks.
        parasiteBlockItem("corrupted_dirt", ModBlocks.CORRUPTED_DIRT);
        // Each call registers an item whose id is the block field's name in lower case and adds it
        // to PARASITE_BLOCK_ITEMS. Because the returned object is discarded, code needing one of
        // these items must find it through the list or the registry.
        parasiteBlockItem("corrupted_grass", ModBlocks.CORRUPTED_GRASS);
        parasiteBlockItem("corrupted_stone", ModBlocks.CORRUPTED_STONE);
        parasiteBlockItem("corrupted_deepslate", ModBlocks.CORRUPTED_DEEPSLATE);
        parasiteBlockItem("corrupted_sand", ModBlocks.CORRUPTED_SAND);
        parasiteBlockItem("corrupted_gravel", ModBlocks.CORRUPTED_GRAVEL);
        parasiteBlockItem("corrupted_wood", ModBlocks.CORRUPTED_WOOD);
        parasiteBlockItem("corrupted_leaves", ModBlocks.CORRUPTED_LEAVES);
        parasiteBlockItem("corrupted_ore", ModBlocks.CORRUPTED_ORE);
        parasiteBlockItem("corrupted_bricks", ModBlocks.CORRUPTED_BRICKS);
        parasiteBlockItem("corrupted_metal", ModBlocks.CORRUPTED_METAL);
        parasiteBlockItem("corrupted_glass", ModBlocks.CORRUPTED_GLASS);
        parasiteBlockItem("corrupted_ice", ModBlocks.CORRUPTED_ICE);
        parasiteBlockItem("corrupted_growth", ModBlocks.CORRUPTED_GROWTH);
        parasiteBlockItem("parasite_tendril", ModBlocks.PARASITE_TENDRIL);
        parasiteBlockItem("parasite_core_mass", ModBlocks.PARASITE_CORE_MASS);
        parasiteBlockItem("parasite_heart", ModBlocks.PARASITE_HEART);
        parasiteBlockItem("severed_heart", ModBlocks.SEVERED_HEART);
        parasiteBlockItem("parasite_ganglion", ModBlocks.PARASITE_GANGLION);
        parasiteBlockItem("spore_spire", ModBlocks.SPORE_SPIRE);
        parasiteBlockItem("parasite_maw", ModBlocks.PARASITE_MAW);
        parasiteBlockItem("parasite_sclerite", ModBlocks.PARASITE_SCLERITE);
        // The ap_ and drained_ groups follow the same pattern. After the static block the list
        // holds 41 entries: 22 corrupted and parasite blocks, 11 ap blocks and 8 drained blocks,
        // in exactly this order.
        parasiteBlockItem("ap_corrupted_dirt", ModBlocks.AP_CORRUPTED_DIRT);
        parasiteBlockItem("ap_corrupted_grass", ModBlocks.AP_CORRUPTED_GRASS);
        parasiteBlockItem("ap_corrupted_stone", ModBlocks.AP_CORRUPTED_STONE);
        parasiteBlockItem("ap_corrupted_deepslate", ModBlocks.AP_CORRUPTED_DEEPSLATE);
        parasiteBlockItem("ap_corrupted_sand", ModBlocks.AP_CORRUPTED_SAND);
        parasiteBlockItem("ap_corrupted_gravel", ModBlocks.AP_CORRUPTED_GRAVEL);
        parasiteBlockItem("ap_corrupted_wood", ModBlocks.AP_CORRUPTED_WOOD);
        parasiteBlockItem("ap_corrupted_leaves", ModBlocks.AP_CORRUPTED_LEAVES);
        parasiteBlockItem("ap_corrupted_ore", ModBlocks.AP_CORRUPTED_ORE);
        parasiteBlockItem("ap_tendril", ModBlocks.AP_TENDRIL);
        parasiteBlockItem("ap_core_mass", ModBlocks.AP_CORE_MASS);
        parasiteBlockItem("drained_dirt", ModBlocks.DRAINED_DIRT);
        parasiteBlockItem("drained_grass", ModBlocks.DRAINED_GRASS);
        parasiteBlockItem("drained_stone", ModBlocks.DRAINED_STONE);
        parasiteBlockItem("drained_deepslate", ModBlocks.DRAINED_DEEPSLATE);
        parasiteBlockItem("drained_sand", ModBlocks.DRAINED_SAND);
        parasiteBlockItem("drained_gravel", ModBlocks.DRAINED_GRAVEL);
        parasiteBlockItem("drained_wood", ModBlocks.DRAINED_WOOD);
        parasiteBlockItem("drained_leaves", ModBlocks.DRAINED_LEAVES);

        // spawn eggs, one per mob type, coloured by faction
        for (ParasiteMobType type : ParasiteMobType.values()) {
            // Only Faction.WP selects the first palette. Every other faction falls through to the
            // second pair.
            boolean wp = type.faction() == ParasiteMobType.Faction.WP;
            // These are the egg's background and highlight RGB colours. A WP type gets 0x5C2E6C
            // and 0xA8487C; any other type gets 0x2E5C8C and 0x53E0C8.
            int background = wp ? 0x5C2E6C : 0x2E5C8C;
            int highlight = wp ? 0xA8487C : 0x53E0C8;
            // The id is the type's id followed by "_spawn_egg", so a type with id "x" registers
            // "x_spawn_egg". The outer supplier builds the egg at item-registry time, and the
            // inner one puts off ModParasiteMobs.typeObject(type) until the egg asks for its
            // entity type, so entity types need not exist yet when items register. Each lambda
            // captures its own loop value of type, which keeps every egg bound to the type it was
            // made for.
            RegistryObject<Item> egg = ITEMS.register(type.id() + "_spawn_egg",
                    () -> new ForgeSpawnEggItem(
                            () -> ModParasiteMobs.typeObject(type),
                            background, highlight, new Item.Properties()));
            // Eggs are added in ParasiteMobType.values() order, which is the enum's declaration
            // order, so MOB_EGG_ITEMS holds one entry per constant.
            MOB_EGG_ITEMS.add(egg);
        }
    }

    /**
     * The constructor is private and empty, so the class is never instantiated. All of its state
     * is static and built once at class initialization. Reading either list from outside triggers
     * that initialization, so both lists are filled before any outside reader sees them.
     */
    private ModItems() {
    }
}
