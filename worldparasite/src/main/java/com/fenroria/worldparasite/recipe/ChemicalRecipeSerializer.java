/*
 * Builds ChemicalRecipe from datapack JSON and moves it between server and client. m_6178_ writes
 * the fields, and m_8005_ reads them back in the same sequence: machine, energy, time, input count
 * and inputs, output count and outputs. Both directions use the CountedIngredient codecs for
 * inputs.
 */
package com.fenroria.worldparasite.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * datapack JSON 레시피와 네트워크를 오가며 {@link ChemicalRecipe}를 코덱.
 *
 * JSON 형태:
 * <pre>
 * {
 *   "type": "worldparasite:chemical",
 *   "machine": "machine_id",
 *   "energy": 20,
 *   "time": 100,
 *   "ingredients": [ {"item":"x:y"}, {"item":"x:z","count":2} ],
 *   "results": [ {"item":"x:w","count":3} ]
 * }
 * </pre>
 */
public class ChemicalRecipeSerializer implements RecipeSerializer<ChemicalRecipe> {

    @Override
    public ChemicalRecipe m_6729_(ResourceLocation id, JsonObject json) {
        // The machine string is read as given. No check ties it to a known machine here.
        String machine = GsonHelper.m_13906_(json, "machine");
        // 20 and 100 are passed along with the keys, the same values shown in the JSON example
        // above.
        int energy = GsonHelper.m_13824_(json, "energy", 20);
        int time = GsonHelper.m_13824_(json, "time", 100);

        List<CountedIngredient> inputs = new ArrayList<>();
        JsonArray ingredients = GsonHelper.m_13933_(json, "ingredients");
        for (int i = 0; i < ingredients.size(); i++) {
            // Each array element must be a JSON object, and getAsJsonObject fails otherwise. An
            // optional "count" defaults to 1 in CountedIngredient.fromJson.
            inputs.add(CountedIngredient.fromJson(ingredients.get(i).getAsJsonObject()));
        }

        List<ItemStack> outputs = new ArrayList<>();
        JsonArray results = GsonHelper.m_13933_(json, "results");
        for (int i = 0; i < results.size(); i++) {
            // Each result is parsed with ShapedRecipe's static item-stack helper, so results use
            // the same object form as vanilla shaped recipe output.
            outputs.add(ShapedRecipe.m_151274_(results.get(i).getAsJsonObject()));
        }

        return new ChemicalRecipe(id, machine, inputs, outputs, energy, time);
    }

    /**
     * Must read exactly what m_6178_ writes, in the same order, since the stream has no field
     * names.
     */
    @Override
    public ChemicalRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        String machine = buf.m_130277_();
        int energy = buf.m_130242_();
        int time = buf.m_130242_();

        // Each list is preceded by its length. Example: two inputs are sent as 2 followed by two
        // ingredient-then-count blocks.
        int inCount = buf.m_130242_();
        List<CountedIngredient> inputs = new ArrayList<>(inCount);
        for (int i = 0; i < inCount; i++) inputs.add(CountedIngredient.fromNetwork(buf));

        int outCount = buf.m_130242_();
        List<ItemStack> outputs = new ArrayList<>(outCount);
        for (int i = 0; i < outCount; i++) outputs.add(buf.m_130267_());

        return new ChemicalRecipe(id, machine, inputs, outputs, energy, time);
    }

    /**
     * Write side of the client copy. Changing a field here requires the matching change in
     * m_8005_.
     */
    @Override
    public void m_6178_(FriendlyByteBuf buf, ChemicalRecipe recipe) {
        buf.m_130070_(recipe.getMachine());
        buf.m_130130_(recipe.getEnergyPerTick());
        buf.m_130130_(recipe.getTime());

        buf.m_130130_(recipe.getInputs().size());
        for (CountedIngredient in : recipe.getInputs()) in.toNetwork(buf);

        buf.m_130130_(recipe.getOutputs().size());
        for (ItemStack out : recipe.getOutputs()) buf.m_130055_(out);
    }
}
