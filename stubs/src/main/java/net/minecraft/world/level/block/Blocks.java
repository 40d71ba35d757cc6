// Stand-in for Minecraft's Blocks (host, not the mod's code): the vanilla blocks the mod names, each a distinct Block with its id and tags.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.OffsetType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.Tags;

public class Blocks {
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();
    /** Every vanilla block here, by id, in creation order (read by the block registry). */
    public static final Map<ResourceLocation, Block> VANILLA = Collections.unmodifiableMap(BY_ID);

    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().m_60910_().m_222994_().air().m_280170_()), BlockTags.f_278394_);
    public static final Block f_50069_ = reg("stone", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)), BlockTags.f_13061_);
    public static final Block f_50387_ = reg("polished_andesite", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)));
    public static final Block f_50497_ = reg("andesite", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)), BlockTags.f_13061_);
    public static final Block f_50470_ = reg("smooth_stone", new Block(stone(MapColor.f_283947_, 2.0F, 6.0F)));
    /**
     * This is a plain Block with no snowy property. The game's grass block has that property and
     * spreads onto nearby dirt on random ticks.
     */
    public static final Block f_50440_ = reg("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F).randomTicks()
            .m_60918_(SoundType.f_56740_)), BlockTags.f_144274_);
    public static final Block f_50493_ = reg("dirt", new Block(soil(0.5F)), BlockTags.f_144274_);
    /**
     * This podzol has no snowy property, unlike the game's podzol.
     */
    public static final Block f_50599_ = reg("podzol", new Block(soil(0.5F)), BlockTags.f_144274_);
    /**
     * This is a plain Block without the snowy property or the spreading that the game's mycelium
     * has.
     */
    public static final Block f_50195_ = reg("mycelium", new Block(soil(0.6F).randomTicks()), BlockTags.f_144274_);
    /**
     * This farmland is a full cube with no moisture property. The game's farmland is slightly
     * lower than a full block and keeps a moisture value.
     */
    public static final Block f_50093_ = reg("farmland", new Block(soil(0.6F).randomTicks()));
    /**
     * This dirt path is a full cube, where the game's dirt path is slightly lower than a full
     * block.
     */
    public static final Block f_152481_ = reg("dirt_path", new Block(soil(0.65F)));
    public static final Block f_50652_ = reg("cobblestone", new Block(stone(MapColor.f_283947_, 2.0F, 6.0F)));
    public static final Block f_50079_ = reg("mossy_cobblestone", new Block(stone(MapColor.f_283947_, 2.0F, 6.0F)));
    public static final Block f_50752_ = reg("bedrock", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_)
            .m_60913_(-1.0F, 3600000.0F).m_222994_()));
    public static final Block f_49990_ = reg("water", new LiquidBlock(() -> Fluids.WATER, Properties.m_284310_()
            .m_280170_().m_60910_().m_60978_(100.0F).m_278166_(PushReaction.DESTROY).m_222994_().m_278788_()
            .m_60918_(SoundType.f_279557_)), BlockTags.f_278394_);
    public static final Block LAVA = reg("lava", new LiquidBlock(() -> Fluids.LAVA, Properties.m_284310_()
            .m_280170_().m_60910_().m_60978_(100.0F).m_278166_(PushReaction.DESTROY).m_222994_().m_278788_()
            .m_60953_(s -> 15).m_60918_(SoundType.f_279557_)), BlockTags.f_278394_);
    public static final Block f_49992_ = reg("sand", new Block(Properties.m_284310_().m_60978_(0.5F)
            .m_60918_(SoundType.f_56746_)), BlockTags.f_13029_);
    public static final Block f_49994_ = reg("gravel", new Block(soil(0.6F)));
    /**
     * This log has no axis property, so it cannot lie sideways as the game's logs can.
     */
    public static final Block f_49999_ = reg("oak_log", new Block(Properties.m_284310_().m_60978_(2.0F)
            .m_60918_(SoundType.f_56736_)), BlockTags.f_13106_);
    /**
     * These leaves lack the distance and persistent properties that the game's leaves use to
     * decay.
     */
    public static final Block f_50050_ = reg("oak_leaves", new Block(Properties.m_284310_().m_60978_(0.2F).randomTicks()
            .m_60918_(SoundType.f_56740_).m_60955_().m_60971_(Blocks::never).m_60924_(Blocks::never)
            .m_60960_(Blocks::never)), BlockTags.f_13035_);
    public static final Block f_50058_ = reg("glass", new Block(Properties.m_284310_().m_60978_(0.3F)
            .m_60918_(SoundType.f_56744_).m_60955_().m_60971_(Blocks::never).m_60924_(Blocks::never)
            .m_60960_(Blocks::never)), Tags.Blocks.GLASS);
    public static final Block f_50074_ = reg("gold_block", new Block(stone(MapColor.f_283757_, 3.0F, 6.0F)
            .m_60918_(SoundType.f_56743_)), Tags.Blocks.STORAGE_BLOCKS);
    public static final Block f_50075_ = reg("iron_block", new Block(stone(MapColor.f_283906_, 5.0F, 6.0F)
            .m_60918_(SoundType.f_56743_)), Tags.Blocks.STORAGE_BLOCKS);
    public static final Block f_50076_ = reg("bricks", new Block(stone(MapColor.f_283947_, 2.0F, 6.0F)));
    public static final Block f_50078_ = reg("bookshelf", new Block(Properties.m_284310_().m_60978_(1.5F)
            .m_60918_(SoundType.f_56736_)));
    public static final Block f_50087_ = reg("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F)
            .m_60918_(SoundType.f_56736_)));
    /**
     * This snow is a single block with no layers property, whereas the game's snow comes in one to
     * eight layers.
     */
    public static final Block f_50125_ = reg("snow", new Block(Properties.m_284310_().m_280170_().m_60978_(0.1F)
            .m_60910_().randomTicks()), BlockTags.f_278394_);
    public static final Block f_50126_ = reg("ice", new Block(Properties.m_284310_().m_60911_(0.98F).randomTicks()
            .m_60978_(0.5F).m_60918_(SoundType.f_56744_).m_60955_()), BlockTags.f_13047_);
    public static final Block f_50155_ = reg("ladder", new LadderBlock(Properties.m_284310_().m_60978_(0.4F).m_60955_()));
    /**
     * These iron bars have no connection properties, unlike the game's, which join to their
     * neighbours.
     */
    public static final Block f_50183_ = reg("iron_bars", new Block(stone(MapColor.NONE, 5.0F, 6.0F)
            .m_60918_(SoundType.f_56743_).m_60955_().m_60971_(Blocks::never)));
    public static final Block f_50222_ = reg("stone_bricks", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)), BlockTags.f_13091_);
    public static final Block f_50223_ = reg("mossy_stone_bricks", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)), BlockTags.f_13091_);
    public static final Block f_50224_ = reg("cracked_stone_bricks", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)), BlockTags.f_13091_);
    public static final Block f_50225_ = reg("chiseled_stone_bricks", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)), BlockTags.f_13091_);
    /**
     * This brewing stand is a plain Block with no block entity, unlike the game's.
     */
    public static final Block f_50255_ = reg("brewing_stand", new Block(stone(MapColor.f_283906_, 0.5F, 0.5F)
            .m_60953_(s -> 1).m_60955_()));
    public static final Block f_50256_ = reg("cauldron", new Block(stone(MapColor.f_283947_, 2.0F, 2.0F).m_60955_()));
    public static final Block f_50034_ = reg("grass", new BushBlock(plant()), BlockTags.f_278394_);
    public static final Block f_50035_ = reg("fern", new BushBlock(plant()), BlockTags.f_278394_);
    /**
     * Tall grass and large fern are single bushes here, without the half property that makes the
     * game's versions two blocks high.
     */
    public static final Block f_50359_ = reg("tall_grass", new BushBlock(plant()), BlockTags.f_278394_);
    public static final Block f_50360_ = reg("large_fern", new BushBlock(plant()), BlockTags.f_278394_);
    public static final Block f_50033_ = reg("cobweb", new Block(Properties.m_284310_().m_60910_().m_60999_().m_60978_(4.0F)));
    public static final Block f_50682_ = reg("lantern", new LanternBlock(Properties.m_284310_().m_284180_(MapColor.f_283906_)
            .m_60999_().m_60978_(3.5F).m_60918_(SoundType.LANTERN).m_60953_(s -> 15).m_60955_()));
    public static final Block f_152496_ = reg("tuff", new Block(stone(MapColor.f_283947_, 1.5F, 6.0F)), BlockTags.f_13061_);
    public static final Block f_152550_ = reg("deepslate", new Block(deepslate(3.0F)), BlockTags.f_13061_);
    public static final Block f_152551_ = reg("cobbled_deepslate", new Block(deepslate(3.5F)));
    public static final Block f_152555_ = reg("polished_deepslate", new Block(deepslate(3.5F)));
    public static final Block f_152559_ = reg("deepslate_tiles", new Block(deepslate(3.5F)));
    public static final Block f_152589_ = reg("deepslate_bricks", new Block(deepslate(3.5F)));
    public static final Block f_152593_ = reg("chiseled_deepslate", new Block(deepslate(3.5F)));
    public static final Block f_152594_ = reg("cracked_deepslate_bricks", new Block(deepslate(3.5F)));
    public static final Block f_152595_ = reg("cracked_deepslate_tiles", new Block(deepslate(3.5F)));
    public static final Block f_220855_ = reg("sculk", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_)
            .m_60978_(0.2F).m_60918_(SoundType.f_222473_)));
    /**
     * This is a plain Block, without the block entity and bloom property of the game's sculk
     * catalyst.
     */
    public static final Block f_220857_ = reg("sculk_catalyst", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_)
            .m_60913_(3.0F, 3.0F).m_60918_(SoundType.f_222473_).m_60953_(s -> 6)));

    private static boolean never(BlockState state, BlockGetter level, BlockPos pos) {
        return false;
    }

    private static Properties stone(MapColor color, float hardness, float resistance) {
        return Properties.m_284310_().m_284180_(color).m_60999_().m_60913_(hardness, resistance).m_60918_(SoundType.f_56742_);
    }

    private static Properties deepslate(float hardness) {
        return stone(MapColor.f_283875_, hardness, 6.0F).m_60918_(SoundType.f_154677_);
    }

    private static Properties soil(float strength) {
        return Properties.m_284310_().m_60978_(strength).m_60918_(SoundType.f_56739_);
    }

    private static Properties plant() {
        return Properties.m_284310_().m_280170_().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)
                .m_222979_(OffsetType.XYZ).m_278166_(PushReaction.DESTROY);
    }

    @SafeVarargs
    private static Block reg(String id, Block block, TagKey<Block>... tags) {
        BY_ID.put(new ResourceLocation("minecraft", id), block);
        Collections.addAll(block.tags, tags);
        return block;
    }
}
