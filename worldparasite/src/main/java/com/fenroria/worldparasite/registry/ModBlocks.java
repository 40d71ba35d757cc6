/*
 * Declares every block of the mod in one Forge DeferredRegister under the worldparasite namespace,
 * each held as a RegistryObject whose supplier runs only when the block registry event fires. Most
 * entries delegate to dedicated block classes. Drained terrain, ores, the sulfur block, ice and
 * corrupted water are built inline from BlockBehaviour property chains, and the ashen helper
 * supplies the chain shared by most drained terrain. ModBlockEntities reads several of these
 * RegistryObjects inside its own suppliers to bind block-entity types. The chemistry machines pair
 * one shared MachineBlock class with one MachineType constant each.
 */
package com.fenroria.worldparasite.registry;

import com.fenroria.worldparasite.block.ApCoreMassBlock;
import com.fenroria.worldparasite.block.ApCorruptedBlock;
import com.fenroria.worldparasite.block.ApOrganBlock;
import com.fenroria.worldparasite.block.ApTendrilBlock;
import com.fenroria.worldparasite.block.CleansedCoreBlock;
import com.fenroria.worldparasite.block.CleansingAltarBlock;
import com.fenroria.worldparasite.block.CorruptedBricksBlock;
import com.fenroria.worldparasite.block.CorruptedDeepslateBlock;
import com.fenroria.worldparasite.block.CorruptedDirtBlock;
import com.fenroria.worldparasite.block.CorruptedGlassBlock;
import com.fenroria.worldparasite.block.CorruptedGrassBlock;
import com.fenroria.worldparasite.block.CorruptedGravelBlock;
import com.fenroria.worldparasite.block.CorruptedGrowthBlock;
import com.fenroria.worldparasite.block.CorruptedLeavesBlock;
import com.fenroria.worldparasite.block.CorruptedMetalBlock;
import com.fenroria.worldparasite.block.CorruptedOreBlock;
import com.fenroria.worldparasite.block.CorruptedSandBlock;
import com.fenroria.worldparasite.block.CorruptedStoneBlock;
import com.fenroria.worldparasite.block.CorruptedWoodBlock;
import com.fenroria.worldparasite.block.EnergyCableBlock;
import com.fenroria.worldparasite.block.ParasiteCoreMassBlock;
import com.fenroria.worldparasite.block.ParasiteHeartBlock;
import com.fenroria.worldparasite.block.ParasiteOrganBlock;
import com.fenroria.worldparasite.block.ParasiteTendrilBlock;
import com.fenroria.worldparasite.block.PurifierBlock;
import com.fenroria.worldparasite.block.SeveredHeartBlock;
import com.fenroria.worldparasite.block.machine.GeneratorBlock;
import com.fenroria.worldparasite.block.machine.MachineBlock;
import com.fenroria.worldparasite.machine.MachineType;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All blocks.
 */
public final class ModBlocks {

    /**
     * Blocks exist only once this register is attached to a mod event bus. Calling get() on any
     * entry before the block registry event has run throws, so such reads belong inside suppliers
     * or after registration.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "worldparasite");

    // The core mass and the heart.
    public static final RegistryObject<Block> PARASITE_CORE_MASS = BLOCKS.register(
            "parasite_core_mass", ParasiteCoreMassBlock::new);
    /**
     * The heart is listed as the only valid block of the parasite_heart block-entity type in
     * ModBlockEntities.
     */
    public static final RegistryObject<Block> PARASITE_HEART = BLOCKS.register(
            "parasite_heart", ParasiteHeartBlock::new);

    // Tendrils.
    public static final RegistryObject<Block> PARASITE_TENDRIL = BLOCKS.register(
            "parasite_tendril", ParasiteTendrilBlock::new);
    /**
     * This entry is separate from PARASITE_TENDRIL, and only PARASITE_TENDRIL is listed for the
     * tendril block-entity type in ModBlockEntities.
     */
    public static final RegistryObject<Block> AP_TENDRIL = BLOCKS.register(
            "ap_tendril", ApTendrilBlock::new);

    // Grafted corrupted terrain.
    public static final RegistryObject<Block> AP_CORRUPTED_DIRT = BLOCKS.register(
            "ap_corrupted_dirt", ApCorruptedBlock::new);
    /**
     * All nine ap_corrupted entries use ApCorruptedBlock's no-argument constructor. Nothing passed
     * here tells the instances apart except the registry name each one is stored under.
     */
    public static final RegistryObject<Block> AP_CORRUPTED_STONE = BLOCKS.register(
            "ap_corrupted_stone", ApCorruptedBlock::new);
    public static final RegistryObject<Block> AP_CORRUPTED_GRASS = BLOCKS.register(
            "ap_corrupted_grass", ApCorruptedBlock::new);
    public static final RegistryObject<Block> AP_CORRUPTED_WOOD = BLOCKS.register(
            "ap_corrupted_wood", ApCorruptedBlock::new);
    public static final RegistryObject<Block> AP_CORRUPTED_LEAVES = BLOCKS.register(
            "ap_corrupted_leaves", ApCorruptedBlock::new);
    public static final RegistryObject<Block> AP_CORRUPTED_SAND = BLOCKS.register(
            "ap_corrupted_sand", ApCorruptedBlock::new);
    public static final RegistryObject<Block> AP_CORRUPTED_GRAVEL = BLOCKS.register(
            "ap_corrupted_gravel", ApCorruptedBlock::new);
    public static final RegistryObject<Block> AP_CORRUPTED_DEEPSLATE = BLOCKS.register(
            "ap_corrupted_deepslate", ApCorruptedBlock::new);
    /**
     * The ore variant is built like the rest of the grafted terrain, with no arguments.
     */
    public static final RegistryObject<Block> AP_CORRUPTED_ORE = BLOCKS.register(
            "ap_corrupted_ore", ApCorruptedBlock::new);

    // Grafted core mass.
    public static final RegistryObject<Block> AP_CORE_MASS = BLOCKS.register(
            "ap_core_mass", ApCoreMassBlock::new);

    // Power cable.
    public static final RegistryObject<Block> ENERGY_CABLE = BLOCKS.register(
            "energy_cable", EnergyCableBlock::new);

    /**
     * This block is the valid host of the severed_heart block-entity type.
     */
    public static final RegistryObject<Block> SEVERED_HEART = BLOCKS.register(
            "severed_heart", SeveredHeartBlock::new);

    /**
     * The cleansed core has no block-entity type bound to it in ModBlockEntities.
     */
    public static final RegistryObject<Block> CLEANSED_CORE = BLOCKS.register(
            "cleansed_core", CleansedCoreBlock::new);

    // Drained versions of the terrain.
    public static final RegistryObject<Block> DRAINED_LEAVES = BLOCKS.register("drained_leaves",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283750_)
                    .m_60978_(0.2F).m_60918_(SoundType.f_56740_).m_60955_().m_222994_()));
    /**
     * Drained dirt, grass and gravel pass the same colour and sound to ashen. They therefore get
     * identical properties and differ only as separately registered blocks.
     */
    public static final RegistryObject<Block> DRAINED_DIRT = BLOCKS.register("drained_dirt",
            () -> ashen(MapColor.f_283818_, SoundType.f_56739_));
    public static final RegistryObject<Block> DRAINED_GRASS = BLOCKS.register("drained_grass",
            () -> ashen(MapColor.f_283818_, SoundType.f_56739_));
    /**
     * Drained stone, deepslate and sand each pass their own MapColor and SoundType constants, and
     * every other property comes from ashen.
     */
    public static final RegistryObject<Block> DRAINED_STONE = BLOCKS.register("drained_stone",
            () -> ashen(MapColor.f_283947_, SoundType.f_56742_));
    public static final RegistryObject<Block> DRAINED_DEEPSLATE = BLOCKS.register("drained_deepslate",
            () -> ashen(MapColor.f_283875_, SoundType.f_154677_));
    public static final RegistryObject<Block> DRAINED_SAND = BLOCKS.register("drained_sand",
            () -> ashen(MapColor.f_283779_, SoundType.f_56746_));
    public static final RegistryObject<Block> DRAINED_GRAVEL = BLOCKS.register("drained_gravel",
            () -> ashen(MapColor.f_283818_, SoundType.f_56739_));
    /**
     * Drained wood reuses the dirt colour but passes its own sound.
     */
    public static final RegistryObject<Block> DRAINED_WOOD = BLOCKS.register("drained_wood",
            () -> ashen(MapColor.f_283818_, SoundType.f_56736_));

    /**
     * Builds a plain Block with no behaviour of its own. Its chain mirrors drained leaves except
     * that it passes 0.6F instead of 0.2F to m_60978_ and omits m_60955_. Each call creates a
     * fresh instance, which matters because one Block object can be registered under only one
     * name.
     */
    private static Block ashen(MapColor color, SoundType sound) {
        return new Block(BlockBehaviour.Properties.m_284310_().m_284180_(color)
                .m_60978_(0.6F).m_60918_(sound).m_222994_());
    }

    // Sulfur ores.
    public static final RegistryObject<Block> SULFUR_ORE = BLOCKS.register("sulfur_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                    .m_60913_(3.0F, 3.0F).m_60999_().m_60918_(SoundType.f_56742_)));
    /**
     * The deepslate ore variants pass 4.5F instead of 3.0F as the first argument to m_60913_ and
     * use the deepslate colour and sound constants. The second argument stays 3.0F for both
     * variants.
     */
    public static final RegistryObject<Block> DEEPSLATE_SULFUR_ORE = BLOCKS.register("deepslate_sulfur_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283875_)
                    .m_60913_(4.5F, 3.0F).m_60999_().m_60918_(SoundType.f_154677_)));
    // Niter ores.
    public static final RegistryObject<Block> NITER_ORE = BLOCKS.register("niter_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                    .m_60913_(3.0F, 3.0F).m_60999_().m_60918_(SoundType.f_56742_)));
    /**
     * Deepslate niter ore has the same properties as DEEPSLATE_SULFUR_ORE, just as NITER_ORE
     * matches SULFUR_ORE. The ore pairs differ only by registry name.
     */
    public static final RegistryObject<Block> DEEPSLATE_NITER_ORE = BLOCKS.register("deepslate_niter_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283875_)
                    .m_60913_(4.5F, 3.0F).m_60999_().m_60918_(SoundType.f_154677_)));
    /**
     * The sulfur block is a plain Block rather than a DropExperienceBlock. It keeps the same
     * m_60913_ and m_60999_ settings as the stone ores but uses its own colour.
     */
    public static final RegistryObject<Block> SULFUR_BLOCK = BLOCKS.register("sulfur_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_)
                    .m_60913_(3.0F, 3.0F).m_60999_().m_60918_(SoundType.f_56742_)));

    // The purifier and the cleansing altar.
    public static final RegistryObject<Block> PURIFIER = BLOCKS.register(
            "purifier", PurifierBlock::new);
    /**
     * The purifier and the altar are each the valid block of the same-named block-entity type in
     * ModBlockEntities.
     */
    public static final RegistryObject<Block> CLEANSING_ALTAR = BLOCKS.register(
            "cleansing_altar", CleansingAltarBlock::new);

    // The generator and the chemistry machines.
    public static final RegistryObject<Block> COMBUSTION_GENERATOR = BLOCKS.register(
            "combustion_generator", GeneratorBlock::new);
    /**
     * Each machine is a MachineBlock holding one MachineType constant. All seven are bound to the
     * single machine block-entity type, so the MachineType passed here is what sets them apart.
     */
    public static final RegistryObject<Block> ELECTROLYZER = BLOCKS.register(
            "electrolyzer", () -> new MachineBlock(MachineType.ELECTROLYZER));
    public static final RegistryObject<Block> ATMOSPHERIC_CONDENSER = BLOCKS.register(
            "atmospheric_condenser", () -> new MachineBlock(MachineType.ATMOSPHERIC_CONDENSER));
    public static final RegistryObject<Block> HABER_REACTOR = BLOCKS.register(
            "haber_reactor", () -> new MachineBlock(MachineType.HABER_REACTOR));
    public static final RegistryObject<Block> ACID_SYNTHESIZER = BLOCKS.register(
            "acid_synthesizer", () -> new MachineBlock(MachineType.ACID_SYNTHESIZER));
    public static final RegistryObject<Block> BIOREACTOR = BLOCKS.register(
            "bioreactor", () -> new MachineBlock(MachineType.BIOREACTOR));
    public static final RegistryObject<Block> SYNTHESIZER = BLOCKS.register(
            "synthesizer", () -> new MachineBlock(MachineType.SYNTHESIZER));
    /**
     * A machine added here also has to be added to the MACHINE array in ModBlockEntities to get
     * its block entity.
     */
    public static final RegistryObject<Block> CONCENTRATOR = BLOCKS.register(
            "concentrator", () -> new MachineBlock(MachineType.CONCENTRATOR));

    // Corrupted terrain.
    public static final RegistryObject<Block> CORRUPTED_DIRT = BLOCKS.register(
            "corrupted_dirt", CorruptedDirtBlock::new);
    /**
     * Unlike the ap_corrupted variants, each corrupted terrain entry has a block class of its own.
     */
    public static final RegistryObject<Block> CORRUPTED_STONE = BLOCKS.register(
            "corrupted_stone", CorruptedStoneBlock::new);
    public static final RegistryObject<Block> CORRUPTED_GRASS = BLOCKS.register(
            "corrupted_grass", CorruptedGrassBlock::new);
    public static final RegistryObject<Block> CORRUPTED_WOOD = BLOCKS.register(
            "corrupted_wood", CorruptedWoodBlock::new);
    public static final RegistryObject<Block> CORRUPTED_LEAVES = BLOCKS.register(
            "corrupted_leaves", CorruptedLeavesBlock::new);
    public static final RegistryObject<Block> CORRUPTED_SAND = BLOCKS.register(
            "corrupted_sand", CorruptedSandBlock::new);
    public static final RegistryObject<Block> CORRUPTED_GRAVEL = BLOCKS.register(
            "corrupted_gravel", CorruptedGravelBlock::new);
    public static final RegistryObject<Block> CORRUPTED_DEEPSLATE = BLOCKS.register(
            "corrupted_deepslate", CorruptedDeepslateBlock::new);
    public static final RegistryObject<Block> CORRUPTED_ORE = BLOCKS.register(
            "corrupted_ore", CorruptedOreBlock::new);

    // Corrupted structure blocks.
    public static final RegistryObject<Block> CORRUPTED_BRICKS = BLOCKS.register(
            "corrupted_bricks", CorruptedBricksBlock::new);
    /**
     * The metal, like the bricks and glass before it, is delegated to its own class.
     */
    public static final RegistryObject<Block> CORRUPTED_METAL = BLOCKS.register(
            "corrupted_metal", CorruptedMetalBlock::new);
    public static final RegistryObject<Block> CORRUPTED_GLASS = BLOCKS.register(
            "corrupted_glass", CorruptedGlassBlock::new);
    /**
     * Corrupted ice is built inline, passing 0.98F to m_60911_ along with its own colour and
     * sound. Both lambdas, given to m_60971_ and m_60924_, ignore their state, level and position
     * arguments and return false for every block.
     */
    public static final RegistryObject<Block> CORRUPTED_ICE = BLOCKS.register(
            "corrupted_ice", () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                    .m_60978_(0.5F).m_60911_(0.98F).m_60918_(SoundType.f_56744_).m_60955_()
                    .m_60971_((state, level, pos) -> false)
                    .m_60924_((state, level, pos) -> false)));
    /**
     * The growth block is delegated to its own class, with no properties set here.
     */
    public static final RegistryObject<Block> CORRUPTED_GROWTH = BLOCKS.register(
            "corrupted_growth", CorruptedGrowthBlock::new);

    // Parasite organs.
    public static final RegistryObject<Block> PARASITE_GANGLION = BLOCKS.register(
            "parasite_ganglion", () -> new ParasiteOrganBlock(ParasiteOrganBlock.Kind.GANGLION, 9));
    /**
     * The int passed with each Kind is 9 for the ganglion, 6 for the spire, 5 for the maw and 4
     * for the sclerite.
     */
    public static final RegistryObject<Block> SPORE_SPIRE = BLOCKS.register(
            "spore_spire", () -> new ParasiteOrganBlock(ParasiteOrganBlock.Kind.SPIRE, 6));
    public static final RegistryObject<Block> PARASITE_MAW = BLOCKS.register(
            "parasite_maw", () -> new ParasiteOrganBlock(ParasiteOrganBlock.Kind.MAW, 5));
    /**
     * Only the sclerite also passes 6.0F, which selects a different ParasiteOrganBlock constructor
     * from the other three organs.
     */
    public static final RegistryObject<Block> PARASITE_SCLERITE = BLOCKS.register(
            "parasite_sclerite", () -> new ParasiteOrganBlock(ParasiteOrganBlock.Kind.SCLERITE, 4, 6.0F));

    // Grafted counterparts of the organs.
    public static final RegistryObject<Block> GRAFTED_GANGLION = BLOCKS.register(
            "grafted_ganglion", () -> new ApOrganBlock(ParasiteOrganBlock.Kind.GANGLION, 9));
    /**
     * Grafted organs repeat the Kind and int of their parasite counterparts, so the two lists are
     * kept in step by hand.
     */
    public static final RegistryObject<Block> GRAFTED_SPIRE = BLOCKS.register(
            "grafted_spire", () -> new ApOrganBlock(ParasiteOrganBlock.Kind.SPIRE, 6));
    public static final RegistryObject<Block> GRAFTED_MAW = BLOCKS.register(
            "grafted_maw", () -> new ApOrganBlock(ParasiteOrganBlock.Kind.MAW, 5));
    /**
     * GRAFTED_SCLERITE omits the 6.0F that PARASITE_SCLERITE passes.
     */
    public static final RegistryObject<Block> GRAFTED_SCLERITE = BLOCKS.register(
            "grafted_sclerite", () -> new ApOrganBlock(ParasiteOrganBlock.Kind.SCLERITE, 4));

    /** The corrupted water liquid block. */
    public static final RegistryObject<LiquidBlock> CORRUPTED_WATER_BLOCK = BLOCKS.register(
            "corrupted_water", () -> new LiquidBlock(ModFluids.CORRUPTED_WATER,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                            .m_280170_().m_60910_().m_60978_(100.0F)
                            .m_222994_().m_278788_()
                            .m_60918_(SoundType.f_279557_)
                            .m_278166_(PushReaction.DESTROY)));

    /**
     * This is a static holder only; the private constructor keeps it from being instantiated.
     */
    private ModBlocks() {
    }
}
