// Stand-in for JEI's runtime (host, not the mod's code): runs the plugins' registrations (categories, recipes, catalysts)
// and prints each page: title, size, catalysts, and per recipe its laid-out slots and what the category draws.
package mezz.jei.api.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

public final class JeiRuntime implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper {
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    /** The mod classes marked @JeiPlugin, constructed as JEI does when the client joins a world. */
    public static List<IModPlugin> findPlugins() {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> c : ModLoader.annotatedWith(JeiPlugin.class)) {
            try {
                plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't construct JEI plugin " + c.getName(), e);
            }
        }
        return plugins;
    }

    /** Runs every plugin's registrations in JEI's order: all categories, then all recipes, then all catalysts. */
    public static JeiRuntime start(List<IModPlugin> plugins) {
        // Only the category, recipe and catalyst phases run here; JEI itself also runs other
        // registration phases, such as ingredient and recipe-transfer registration, and afterwards
        // calls onRuntimeAvailable.
        JeiRuntime runtime = new JeiRuntime();
        for (IModPlugin p : plugins) p.registerCategories(runtime);
        for (IModPlugin p : plugins) p.registerRecipes(runtime);
        for (IModPlugin p : plugins) p.registerRecipeCatalysts(runtime);
        return runtime;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> c : recipeCategories) {
            for (IRecipeCategory<?> known : categories) {
                if (known.getRecipeType().equals(c.getRecipeType())) throw new IllegalArgumentException("Duplicate category " + c.getRecipeType());
            }
            categories.add(c);
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() { return this; }

    @Override
    public IGuiHelper getGuiHelper() { return this; }

    @Override
    public IDrawable createDrawableItemStack(ItemStack ingredient) {
        return new IDrawable() {
            @Override public int getWidth() { return 16; }

            @Override public int getHeight() { return 16; }

            @Override public void draw(GuiGraphics graphics, int x, int y) { graphics.renderItem(ingredient, x, y); }
        };
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        category(recipeType);
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            category(type);
            catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient);
        }
    }

    private IRecipeCategory<?> category(RecipeType<?> type) {
        for (IRecipeCategory<?> c : categories) if (c.getRecipeType().equals(type)) return c;
        throw new IllegalStateException("No recipe category registered for " + type);
    }

    /** One block of text per category, in registration order. */
    public List<String> pages() {
        List<String> out = new ArrayList<>();
        for (IRecipeCategory<?> c : categories) page(c, out);
        return out;
    }

    private <T> void page(IRecipeCategory<T> category, List<String> out) {
        RecipeType<T> type = category.getRecipeType();
        List<Object> list = recipes.getOrDefault(type, List.of());
        out.add("== " + category.getTitle().getString() + " [" + type + "] " + category.getWidth() + "x"
                + category.getHeight() + ", " + list.size() + " recipe(s)");
        GuiGraphics icon = new GuiGraphics(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_());
        category.getIcon().draw(icon);
        out.add("  icon: " + String.join("; ", icon.lines()));
        List<String> cat = new ArrayList<>();
        for (ItemStack s : catalysts.getOrDefault(type, List.of())) cat.add(describe(s));
        out.add("  catalysts: " + (cat.isEmpty() ? "none" : String.join(", ", cat)));
        int n = 0;
        for (Object o : list) {
            T recipe = type.getRecipeClass().cast(o);
            out.add("  recipe " + (++n) + ":");
            Layout layout = new Layout();
            // Each recipe is laid out with an empty focus group, unlike JEI, which passes the
            // ingredients the player looked up, so the category never sees a focus here.
            category.setRecipe(layout, recipe, new IFocusGroup() { });
            for (Slot slot : layout.slots) {
                List<String> stacks = new ArrayList<>();
                for (ItemStack s : slot.stacks) stacks.add(describe(s));
                out.add("    " + slot.role + " @" + slot.x + "," + slot.y + ": " + String.join(" | ", stacks));
            }
            GuiGraphics g = new GuiGraphics(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_());
            // The mouse position is always 0,0 and the slots view is empty, unlike JEI, which
            // passes the pointer position relative to the recipe and the laid-out slots.
            category.draw(recipe, new IRecipeSlotsView() { }, g, 0, 0);
            for (String line : g.lines()) out.add("    " + line);
        }
    }

    private static String describe(ItemStack s) {
        return s.m_41613_() + "x " + s.getHoverName().getString();
    }

    private static final class Slot implements IRecipeSlotBuilder {
        final RecipeIngredientRole role;
        final int x, y;
        final List<ItemStack> stacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
            stacks.addAll(itemStacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }
    }

    private static final class Layout implements IRecipeLayoutBuilder {
        final List<Slot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        }
    }
}
