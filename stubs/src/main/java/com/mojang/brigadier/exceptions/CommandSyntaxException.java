// Stand-in for brigadier's CommandSyntaxException (host library, not the mod's code): a readable parse or run error.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public static CommandSyntaxException at(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    /** Like brigadier: the message, then the position and the last ten characters before it. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int c = Math.min(input.length(), cursor);
        return rawMessage + " at position " + c + ": " + (c > 10 ? "..." : "")
                + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
