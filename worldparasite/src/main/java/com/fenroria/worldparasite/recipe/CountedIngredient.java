package com.fenroria.worldparasite.recipe;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * 재료 + 필요 개수. {@link net.minecraft.world.item.crafting.Ingredient}만으로는 "N개
 * 필요"를 표현하지 못해서 개수를 함께 담는다.
 */
public record CountedIngredient(Ingredient ingredient, int count) {

    public static CountedIngredient fromJson(JsonObject json) {
        Ingredient ingredient = Ingredient.m_43917_(json);
        // count defaults to 1 when omitted. Nothing here rejects zero or negative values.
        int count = GsonHelper.m_13824_(json, "count", 1);
        return new CountedIngredient(ingredient, count);
    }

    public static CountedIngredient fromNetwork(FriendlyByteBuf buf) {
        Ingredient ingredient = Ingredient.m_43940_(buf);
        int count = buf.m_130242_();
        return new CountedIngredient(ingredient, count);
    }

    /**
     * The ingredient is written before the count, which is the order fromNetwork reads them.
     */
    public void toNetwork(FriendlyByteBuf buf) {
        ingredient.m_43923_(buf);
        buf.m_130130_(count);
    }

    /** {@code stack}이 매칭되면서 이 개수를 만족시킬 만큼 들어 있으면 true. */
    public boolean test(ItemStack stack) {
        // The whole count must sit in this one stack. Example: a count of 4 spread as 2 + 2 over
        // two slots fails both tests.
        return ingredient.test(stack) && stack.m_41613_() >= count;
    }
}
