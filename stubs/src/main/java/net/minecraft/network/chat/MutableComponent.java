// Stand-in for Minecraft's MutableComponent (host, not the mod's code): literal or translatable text with a
// style and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private final String translationKey;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String translationKey) {
        this.text = text;
        this.translationKey = translationKey;
    }

    /** append(component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(operator) */
    public MutableComponent m_130938_(UnaryOperator<Style> operator) {
        style = operator.apply(style);
        return this;
    }

    /** withStyle(format) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** withStyle(formats...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translationKey);
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    /**
     * This stub's toString gives the plain text, while the game's toString prints the component's
     * structure, style and siblings.
     */
    @Override
    public String toString() { return getString(); }
}
