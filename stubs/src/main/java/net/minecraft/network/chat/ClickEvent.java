// Stand-in for Minecraft's ClickEvent (host, not the mod's code): what clicking a piece of chat text does.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public enum Action { RUN_COMMAND }
}
