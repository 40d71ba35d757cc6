// Stand-in for Minecraft's Ingredient (host, not the mod's code): a set of accepted items, read from JSON or the network.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemLike item : items) stacks.add(new ItemStack(item));
        return of(stacks.toArray(new ItemStack[0]));
    }

    public static Ingredient of(ItemStack... stacks) {
        List<ItemStack> kept = new ArrayList<>();
        for (ItemStack s : stacks) if (!s.m_41619_()) kept.add(s);
        return kept.isEmpty() ? f_43901_ : new Ingredient(kept.toArray(new ItemStack[0]));
    }

    /** getItems */
    public ItemStack[] m_43908_() {
        return items;
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    /** True for a stack of one of the items (tags and count are not compared); the empty ingredient accepts only empty stacks. */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.m_41619_();
        for (ItemStack s : items) if (s.m_41720_() == stack.m_41720_()) return true;
        return false;
    }

    /** toNetwork: the item stacks as a counted list. */
    public void m_43923_(FriendlyByteBuf buf) {
        buf.m_130130_(items.length);
        for (ItemStack s : items) buf.m_130055_(s);
    }

    /** fromNetwork */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        ItemStack[] stacks = new ItemStack[n];
        for (int i = 0; i < n; i++) stacks[i] = buf.m_130267_();
        return of(stacks);
    }

    /** fromJson: {"item": id} or an array of such entries. */
    public static Ingredient m_43917_(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<ItemStack> stacks = new ArrayList<>();
        if (json.isJsonObject()) {
            stacks.add(valueFromJson(json.getAsJsonObject()));
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement e : array) {
                if (!e.isJsonObject()) throw new JsonSyntaxException("Expected item to be object, was " + e);
                stacks.add(valueFromJson(e.getAsJsonObject()));
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(stacks.toArray(new ItemStack[0]));
    }

    private static ItemStack valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        // An entry with only a tag fails here, unlike Minecraft, which accepts tag entries and
        // matches each item in the tag.
        if (!json.has("item")) throw new JsonParseException("An ingredient entry needs either a tag or an item");
        ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
        Item item = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
        // minecraft:air passes this check here, unlike Minecraft, which rejects air in an
        // ingredient entry with an invalid-item error.
        if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
        return new ItemStack(item);
    }
}
