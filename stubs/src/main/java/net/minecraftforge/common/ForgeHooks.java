// Stand-in for Forge's ForgeHooks (host, not the mod's code): furnace burn times and the mod-given entity attributes.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Burn times come from a fixed table of vanilla item ids, and recipeType is ignored. In Forge the
 * item is asked first and a burn-time event may change the result, so here any non-minecraft item
 * burns for 0 ticks whatever its item says.
 */
public final class ForgeHooks {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE_ATTRIBUTES = new HashMap<>();
    /** Vanilla furnace fuels by item id (ticks). */
    private static final Map<String, Integer> FUEL = new HashMap<>();
    /** Overworld wood kinds (nether stems don't burn). */
    private static final String[] WOODS = { "oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "bamboo" };
    /** Wooden item families by id suffix (ticks), for ids not listed in FUEL. */
    private static final Map<String, Integer> WOOD_SUFFIX = new HashMap<>();

    static {
        fuel(20000, "lava_bucket");
        fuel(16000, "coal_block");
        fuel(4001, "dried_kelp_block");
        fuel(2400, "blaze_rod");
        fuel(1600, "coal", "charcoal");
        fuel(1200, "oak_boat", "spruce_boat", "birch_boat", "jungle_boat", "acacia_boat", "dark_oak_boat", "mangrove_boat", "cherry_boat", "bamboo_raft");
        fuel(300, "crafting_table", "bookshelf", "chest", "trapped_chest", "barrel", "ladder", "jukebox", "note_block", "lectern",
                "composter", "daylight_detector", "cartography_table", "fletching_table", "smithing_table", "loom", "chiseled_bookshelf",
                "bamboo_block", "stripped_bamboo_block", "mangrove_roots");
        fuel(200, "wooden_sword", "wooden_shovel", "wooden_pickaxe", "wooden_axe", "wooden_hoe", "bow", "crossbow", "fishing_rod");
        fuel(100, "stick", "bowl", "dead_bush", "azalea", "flowering_azalea");
        fuel(50, "bamboo", "scaffolding");
        WOOD_SUFFIX.put("_planks", 300);
        WOOD_SUFFIX.put("_log", 300);
        WOOD_SUFFIX.put("_wood", 300);
        WOOD_SUFFIX.put("_fence", 300);
        WOOD_SUFFIX.put("_fence_gate", 300);
        WOOD_SUFFIX.put("_stairs", 300);
        WOOD_SUFFIX.put("_trapdoor", 300);
        WOOD_SUFFIX.put("_pressure_plate", 300);
        WOOD_SUFFIX.put("_banner", 300);
        WOOD_SUFFIX.put("_slab", 150);
        WOOD_SUFFIX.put("_door", 200);
        WOOD_SUFFIX.put("_sign", 200);
        WOOD_SUFFIX.put("_hanging_sign", 800);
        WOOD_SUFFIX.put("_button", 100);
        WOOD_SUFFIX.put("_sapling", 100);
        WOOD_SUFFIX.put("_wool", 100);
        WOOD_SUFFIX.put("_carpet", 67);
    }

    private ForgeHooks() {}

    private static void fuel(int ticks, String... ids) {
        for (String id : ids) FUEL.put(id, ticks);
    }

    /** Burn time in ticks of one item of the stack; 0 for non-fuels. */
    public static int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !"minecraft".equals(id.m_135827_())) return 0;
        String path = id.m_135815_();
        Integer t = FUEL.get(path);
        if (t != null) return t;
        String wood = path.startsWith("stripped_") ? path.substring(9) : path;
        boolean wooden = false;
        for (String w : WOODS) wooden |= wood.startsWith(w + "_");
        String best = null;
        // When several suffixes match, the longest wins: oak_hanging_sign matches both _sign and
        // _hanging_sign and gets 800, while stone_button picks _button but is not wooden, so it
        // gives 0.
        for (String suffix : WOOD_SUFFIX.keySet()) {
            if (path.endsWith(suffix) && (best == null || suffix.length() > best.length())) best = suffix;
        }
        if (best == null) return 0;
        boolean anyColour = best.equals("_wool") || best.equals("_carpet") || best.equals("_banner") || best.equals("_sapling");
        return anyColour || wooden ? WOOD_SUFFIX.get(best) : 0;
    }

    /** Attributes that mods gave their entity types in EntityAttributeCreationEvent; living entities read them when created. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributesView() {
        return Collections.unmodifiableMap(FORGE_ATTRIBUTES);
    }

    /** The map the loader's EntityAttributeCreationEvent writes into. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributesForCreationEvent() {
        return FORGE_ATTRIBUTES;
    }
}
