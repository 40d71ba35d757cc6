/*
 * Declares the mod's block-entity types in a Forge DeferredRegister under the worldparasite
 * namespace. Each type is built lazily from a block-entity constructor and the blocks from
 * ModBlocks that may carry it. The suppliers run only when Forge fires the block-entity-type
 * registry event, which comes after blocks are registered, so the ModBlocks get() calls inside
 * them find their blocks. Nothing here is created until BLOCK_ENTITIES is attached to a mod event
 * bus.
 */
package com.fenroria.worldparasite.registry;

import com.fenroria.worldparasite.blockentity.CleansingAltarBlockEntity;
import com.fenroria.worldparasite.blockentity.ParasiteCoreBlockEntity;
import com.fenroria.worldparasite.blockentity.ParasiteHeartBlockEntity;
import com.fenroria.worldparasite.blockentity.PurifierBlockEntity;
import com.fenroria.worldparasite.blockentity.SeveredHeartBlockEntity;
import com.fenroria.worldparasite.blockentity.TendrilBlockEntity;
import com.fenroria.worldparasite.blockentity.machine.GeneratorBlockEntity;
import com.fenroria.worldparasite.blockentity.machine.MachineBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All block-entity types.
 */
public final class ModBlockEntities {

    /**
     * Every entry below is added to this register. Its string name is joined to the namespace to
     * form the id stored in saved chunks, so renaming an entry changes what existing worlds refer
     * to.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "worldparasite");

    /**
     * The core's block-entity type is bound to the PARASITE_CORE_MASS block, not to a block named
     * parasite_core. Only blocks listed in the array may host a type, and the get() call sits
     * inside the supplier because calling it at class load would come before blocks exist.
     */
    public static final RegistryObject<BlockEntityType<ParasiteCoreBlockEntity>> PARASITE_CORE =
            BLOCK_ENTITIES.register("parasite_core", () ->
                    BlockEntityType.Builder.m_155273_(ParasiteCoreBlockEntity::new,
                            new Block[]{ModBlocks.PARASITE_CORE_MASS.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ParasiteHeartBlockEntity>> PARASITE_HEART =
            BLOCK_ENTITIES.register("parasite_heart", () ->
                    BlockEntityType.Builder.m_155273_(ParasiteHeartBlockEntity::new,
                            new Block[]{ModBlocks.PARASITE_HEART.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<TendrilBlockEntity>> TENDRIL =
            BLOCK_ENTITIES.register("tendril", () ->
                    BlockEntityType.Builder.m_155273_(TendrilBlockEntity::new,
                            new Block[]{ModBlocks.PARASITE_TENDRIL.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<PurifierBlockEntity>> PURIFIER =
            BLOCK_ENTITIES.register("purifier", () ->
                    BlockEntityType.Builder.m_155273_(PurifierBlockEntity::new,
                            new Block[]{ModBlocks.PURIFIER.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CleansingAltarBlockEntity>> CLEANSING_ALTAR =
            BLOCK_ENTITIES.register("cleansing_altar", () ->
                    BlockEntityType.Builder.m_155273_(CleansingAltarBlockEntity::new,
                            new Block[]{ModBlocks.CLEANSING_ALTAR.get()}).m_58966_(null));

    /**
     * One shared type serves all seven chemistry machine blocks, so each of them yields a
     * MachineBlockEntity. A new MachineBlock registered in ModBlocks also has to be added to this
     * array for this type to accept it.
     */
    public static final RegistryObject<BlockEntityType<MachineBlockEntity>> MACHINE =
            BLOCK_ENTITIES.register("machine", () ->
                    BlockEntityType.Builder.m_155273_(MachineBlockEntity::new,
                            new Block[]{ModBlocks.ELECTROLYZER.get(), ModBlocks.ATMOSPHERIC_CONDENSER.get(),
                            ModBlocks.HABER_REACTOR.get(), ModBlocks.ACID_SYNTHESIZER.get(),
                            ModBlocks.BIOREACTOR.get(), ModBlocks.SYNTHESIZER.get(),
                            ModBlocks.CONCENTRATOR.get()}).m_58966_(null));

    /**
     * Only the combustion generator is bound to the generator type, which is kept apart from the
     * MACHINE type.
     */
    public static final RegistryObject<BlockEntityType<GeneratorBlockEntity>> GENERATOR =
            BLOCK_ENTITIES.register("generator", () ->
                    BlockEntityType.Builder.m_155273_(GeneratorBlockEntity::new,
                            new Block[]{ModBlocks.COMBUSTION_GENERATOR.get()}).m_58966_(null));

    /**
     * The severed heart gets its own type, bound to the SEVERED_HEART block.
     */
    public static final RegistryObject<BlockEntityType<SeveredHeartBlockEntity>> SEVERED_HEART =
            BLOCK_ENTITIES.register("severed_heart", () ->
                    BlockEntityType.Builder.m_155273_(SeveredHeartBlockEntity::new,
                            new Block[]{ModBlocks.SEVERED_HEART.get()}).m_58966_(null));

    /**
     * This is a static holder only; the private constructor keeps it from being instantiated.
     */
    private ModBlockEntities() {
    }
}
