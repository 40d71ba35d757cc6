/*
 * Tests the chemical machines' recipes. One launcher session dumps the JEI pages and checks one
 * page per MachineType with its layout and catalyst. The other tests run in-process on the shared
 * TestGame level. They check the shipped recipe data against each machine's slot counts, the
 * slot-matching and consuming rules of ChemicalRecipe, and the serializer's JSON defaults,
 * refusals and network round trip.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.fenroria.worldparasite.machine.MachineType;
import com.fenroria.worldparasite.recipe.ChemicalRecipe;
import com.fenroria.worldparasite.recipe.ChemicalRecipeSerializer;
import com.fenroria.worldparasite.recipe.CountedIngredient;
import com.fenroria.worldparasite.recipe.ModRecipes;
import com.fenroria.worldparasite.registry.ModItems;
import com.google.gson.JsonParser;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecipesJeiTest {

    @BeforeAll
    static void startGame() {
        // Touching TestGame.LEVEL initializes the shared game, whose registries and loaded recipes
        // the in-process tests read.
        assertNotNull(TestGame.LEVEL);
    }

    @Test
    void jeiShowsOnePagePerMachineWithItsRecipeAndCatalyst(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "jei");
        // Each machine's page header, icon and catalyst lines must appear in exactly this text
        // form, with one recipe and the machine's own block as its single catalyst.
        for (MachineType m : MachineType.values()) {
            String id = m.id();
            assertTrue(out.contains("== block.worldparasite." + id + " [worldparasite:" + id + "] 132x54, 1 recipe(s)\n"
                    + "  icon: item 0,0 block.worldparasite." + id + "\n  catalysts: 1x block.worldparasite." + id + "\n  recipe 1:"), id + "\n" + out);
        }
        // Slot positions are fixed pixel offsets on the 132x54 page.
        assertTrue(out.contains("INPUT @23,6: 3x item.worldparasite.hydrogen_canister"), out);
        assertTrue(out.contains("OUTPUT @104,6: 1x item.worldparasite.ap_serum"), out);
        // The text gives the duration in seconds and the energy per tick. At 20 ticks per second,
        // a 100-tick recipe reads 5s.
        assertTrue(out.contains("text 40,40 #FF606060 \"5s   20 FE/t\""), out);
    }

    @Test
    void shippedRecipesFitTheirMachinesAndOneEndsInTheSerum() {
        List<ChemicalRecipe> all = TestGame.LEVEL.m_7465_().m_44013_(ModRecipes.CHEMICAL_TYPE.get());
        boolean serum = false;
        for (MachineType m : MachineType.values()) {
            // Each machine must own at least one shipped recipe.
            List<ChemicalRecipe> mine = all.stream().filter(r -> r.getMachine().equals(m.id())).toList();
            assertFalse(mine.isEmpty(), m.id());
            for (ChemicalRecipe r : mine) {
                // A recipe may not need more input or output stacks than the machine has slots.
                assertTrue(r.getInputs().size() <= m.inputs() && r.getOutputs().size() <= m.outputs(), r.m_6423_().toString());
                for (CountedIngredient in : r.getInputs()) {
                    // Every item an input accepts must come from the worldparasite namespace, and
                    // the required count must fit in one stack of that item, because matching
                    // needs the whole count in a single slot.
                    for (ItemStack s : in.ingredient().m_43908_()) {
                        assertEquals("worldparasite", ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135827_());
                        assertTrue(in.count() <= s.m_41741_(), r.m_6423_().toString());
                    }
                }
                // Across all machines, at least one recipe must yield AP serum.
                serum |= r.getOutputs().stream().anyMatch(o -> o.m_150930_(ModItems.AP_SERUM.get()));
            }
        }
        assertTrue(serum);
    }

    @Test
    void matchingIsFirstFitWithTheWholeCountInOneInputSlot() {
        // The first input accepts nitrogen or hydrogen with count 1, and the second wants 3
        // hydrogen. The output is 2 ammonia.
        ChemicalRecipe r = new ChemicalRecipe(new ResourceLocation("worldparasite", "t"), "haber_reactor",
                List.of(new CountedIngredient(Ingredient.of(ModItems.NITROGEN_CANISTER.get(), ModItems.HYDROGEN_CANISTER.get()), 1),
                        new CountedIngredient(Ingredient.of(ModItems.HYDROGEN_CANISTER.get()), 3)),
                List.of(new ItemStack(ModItems.AMMONIA_CANISTER.get(), 2)), 20, 100);
        // The handler has six slots, but the second argument of matches and consume limits the
        // scan to the leading slots, 4 here.
        ItemStackHandler h = new ItemStackHandler(6);
        h.setStackInSlot(0, new ItemStack(ModItems.HYDROGEN_CANISTER.get(), 2));
        h.setStackInSlot(1, new ItemStack(ModItems.HYDROGEN_CANISTER.get(), 2));
        assertFalse(r.matches(h, 4)); // 3 hydrogen split 2 + 2
        h.setStackInSlot(0, new ItemStack(ModItems.HYDROGEN_CANISTER.get(), 3));
        h.setStackInSlot(1, new ItemStack(ModItems.NITROGEN_CANISTER.get()));
        assertFalse(r.matches(h, 4)); // the first input takes slot 0's hydrogen, leaving no slot with 3
        h.setStackInSlot(0, new ItemStack(ModItems.NITROGEN_CANISTER.get()));
        h.setStackInSlot(1, new ItemStack(ModItems.HYDROGEN_CANISTER.get(), 4));
        // Nitrogen in slot 0 fills the first input, which leaves slot 1's 4 hydrogen for the
        // second.
        assertTrue(r.matches(h, 4));
        assertFalse(r.matches(h, 1)); // the hydrogen sits past the input slots
        r.consume(h, 4);
        // Consuming takes the 1 nitrogen from slot 0 and 3 of the 4 hydrogen from slot 1, leaving
        // 1.
        assertTrue(h.getStackInSlot(0).m_41619_() && h.getStackInSlot(1).m_41613_() == 1);
        assertFalse(r.m_5818_(null, TestGame.LEVEL));
    }

    @Test
    void recipeJsonDefaultsRefusalsAndNetworkRoundTrip() {
        ChemicalRecipeSerializer ser = new ChemicalRecipeSerializer();
        ResourceLocation id = new ResourceLocation("worldparasite", "t");
        // Omitted energy, time and counts fall back to 20, 100 and 1.
        ChemicalRecipe r = ser.m_6729_(id, JsonParser.parseString("{\"machine\":\"electrolyzer\",\"ingredients\":[{\"item\":\"worldparasite:niter\"}],"
                + "\"results\":[{\"item\":\"worldparasite:sulfur\",\"count\":3},{\"item\":\"worldparasite:niter\"}]}").getAsJsonObject());
        assertEquals(20, r.getEnergyPerTick());
        assertEquals(100, r.getTime());
        assertEquals(1, r.getInputs().get(0).count());
        // An unknown item id and a missing machine are both refused with an exception.
        assertThrows(RuntimeException.class, () -> ser.m_6729_(id, JsonParser.parseString(
                "{\"machine\":\"electrolyzer\",\"ingredients\":[{\"item\":\"worldparasite:nothing\"}],\"results\":[]}").getAsJsonObject()));
        assertThrows(RuntimeException.class, () -> ser.m_6729_(id, JsonParser.parseString(
                "{\"ingredients\":[],\"results\":[]}").getAsJsonObject()));

        // Every field is set away from its default, so the round trip shows that each one is
        // carried.
        ChemicalRecipe sent = ser.m_6729_(id, JsonParser.parseString("{\"machine\":\"concentrator\",\"energy\":7,\"time\":9,"
                + "\"ingredients\":[{\"item\":\"worldparasite:mutagen\",\"count\":4},{\"item\":\"worldparasite:niter\"}],"
                + "\"results\":[{\"item\":\"worldparasite:stable_ap\",\"count\":2}]}").getAsJsonObject());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        ser.m_6178_(buf, sent);
        ChemicalRecipe got = ser.m_8005_(id, buf);
        assertEquals("concentrator", got.getMachine());
        assertEquals(7, got.getEnergyPerTick());
        assertEquals(9, got.getTime());
        assertEquals(4, got.getInputs().get(0).count());
        assertTrue(got.getInputs().get(0).ingredient().test(new ItemStack(ModItems.MUTAGEN.get())));
        assertTrue(got.getInputs().get(1).ingredient().test(new ItemStack(ModItems.NITER.get())));
        assertEquals(1, got.getOutputs().size());
        assertTrue(got.getOutputs().get(0).m_150930_(ModItems.STABLE_AP.get()) && got.getOutputs().get(0).m_41613_() == 2);
        // Nothing may remain in the buffer after it is read back, so the writer and reader agree
        // on the field layout.
        assertEquals(0, buf.readableBytes());
    }
}
