/*
 * Holds one machine recipe: named counted inputs, output stacks, and per-tick energy and duration.
 * A machine calls matches on its item handler, then consume to pull the ingredients, then
 * copyOutputs for the results. The vanilla Recipe overrides only supply the id, serializer, type
 * and a first-output preview.
 */
package com.fenroria.worldparasite.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;

/**
 * JSON으로 정의하는 레시피(type {@link ModRecipes#CHEMICAL_TYPE}): 입력 → 출력, 특정
 * 기계({@link #getMachine})에만 적용. 바닐라 컨테이너 매칭({@code m_5818_})은
 * 의도적으로 항상 false를 반환한다.
 */
public class ChemicalRecipe implements Recipe<Container> {

    private final ResourceLocation id;
    private final String machine;
    private final List<CountedIngredient> inputs;
    private final List<ItemStack> outputs;
    private final int energyPerTick;
    private final int time;

    public ChemicalRecipe(ResourceLocation id, String machine, List<CountedIngredient> inputs,
                          List<ItemStack> outputs, int energyPerTick, int time) {
        this.id = id;
        this.machine = machine;
        this.inputs = inputs;
        this.outputs = outputs;
        this.energyPerTick = energyPerTick;
        this.time = time;
    }

    public String getMachine() {
        return machine;
    }

    public List<CountedIngredient> getInputs() {
        return inputs;
    }

    public List<ItemStack> getOutputs() {
        return outputs;
    }

    public int getEnergyPerTick() {
        return energyPerTick;
    }

    public int getTime() {
        return time;
    }

    /**
     * {@code handler}의 입력 슬롯{@code [0, inputCount)}을 본다. 각
     * {@link CountedIngredient}가 서로 다른 슬롯에서 일치하고 스택이 {@code count}개 이상이면 true.
     */
    public boolean matches(IItemHandler handler, int inputCount) {
        // Each slot may satisfy only one ingredient. Example: inputs A×2 and B×1 against slot 0
        // holding A×3 and slot 1 holding B×1; A claims slot 0, B claims slot 1, and the result is
        // true.
        boolean[] used = new boolean[inputCount];
        for (CountedIngredient need : inputs) {
            // Slots are claimed first-fit in ingredient order, with no backtracking. An earlier
            // ingredient that also accepts a later one's only slot makes the match fail.
            int slot = findSlot(handler, inputCount, used, need);
            if (slot < 0) return false;
            used[slot] = true;
        }
        return true;
    }

    /** 재료를 입력 슬롯에서 추출한다. */
    public void consume(IItemHandler handler, int inputCount) {
        // Repeats the search from matches, so it extracts from the same slots only when the
        // handler has not changed since matches returned true.
        boolean[] used = new boolean[inputCount];
        for (CountedIngredient need : inputs) {
            int slot = findSlot(handler, inputCount, used, need);
            // An ingredient with no qualifying slot is skipped, not treated as an error, and the
            // others are still extracted.
            if (slot < 0) continue;
            used[slot] = true;
            // The false argument makes this a real extraction of exactly count items, not a
            // simulation.
            handler.extractItem(slot, need.count(), false);
        }
    }

    /**
     * Returns the lowest unused slot index in [0, inputCount), or -1 when none holds a matching
     * stack of sufficient size.
     */
    private static int findSlot(IItemHandler handler, int inputCount, boolean[] used, CountedIngredient need) {
        for (int i = 0; i < inputCount; i++) {
            if (!used[i] && need.test(handler.getStackInSlot(i))) return i;
        }
        return -1;
    }

    /** 레시피의 저장본이 바뀌지 않도록 출력의 복사본을 반환한다. */
    public List<ItemStack> copyOutputs() {
        List<ItemStack> copy = new ArrayList<>(outputs.size());
        for (ItemStack out : outputs) copy.add(out.m_41777_());
        return copy;
    }

    // --- 이건 crafting 테이블이 아니다 — 바닐라 matching은 비활성
    @Override
    public boolean m_5818_(Container container, Level level) {
        return false;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        // Delegates to the same first-output preview as the next override and ignores the
        // container.
        return m_8043_(registryAccess);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Returns true for every width and height, since this recipe has no grid shape.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Returns a copy so callers cannot change the stored first output. With no outputs it
        // returns the shared ItemStack.f_41583_ constant.
        return outputs.isEmpty() ? ItemStack.f_41583_ : outputs.get(0).m_41777_();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.CHEMICAL_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.CHEMICAL_TYPE.get();
    }
}
