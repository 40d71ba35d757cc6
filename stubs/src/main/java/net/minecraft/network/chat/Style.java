// Stand-in for Minecraft's Style (host, not the mod's code): an immutable text style (colour, bold, italic, events).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Unlike Minecraft, applyFormat sends formats other than BOLD and ITALIC to withColor, so
 * UNDERLINE clears the colour rather than underlining.
 */
public class Style {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    private final ChatFormatting color;
    private final boolean bold;
    private final boolean italic;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean bold, boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withColor(format) */
    public Style m_131140_(ChatFormatting format) {
        return new Style(format != null && format.isColor() ? format : null, bold, italic, clickEvent, hoverEvent);
    }

    /** withBold(bold) */
    public Style m_131136_(Boolean bold) {
        // Null gives false here, not inherited.
        return new Style(color, bold != null && bold, italic, clickEvent, hoverEvent);
    }

    /** withClickEvent(event) */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, event, hoverEvent);
    }

    /** withHoverEvent(event) */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, italic, clickEvent, event);
    }

    public Style applyFormat(ChatFormatting format) {
        switch (format) {
            case BOLD: return new Style(color, true, italic, clickEvent, hoverEvent);
            case ITALIC: return new Style(color, bold, true, clickEvent, hoverEvent);
            default: return m_131140_(format);
        }
    }
}
