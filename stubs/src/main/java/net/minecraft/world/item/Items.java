// Stand-in for Minecraft's Items (host, not the mod's code): the vanilla items the mod and the host use, each with its minecraft: id.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** Vanilla items by id; ForgeRegistries.ITEMS registers these. */
    public static final Map<ResourceLocation, Item> VANILLA = new LinkedHashMap<>();

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    /** BUCKET */
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    /** Furnace fuels, so the host can feed a generator. */
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1)));

    private Items() {
    }

    private static Item register(String id, Item item) {
        VANILLA.put(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
