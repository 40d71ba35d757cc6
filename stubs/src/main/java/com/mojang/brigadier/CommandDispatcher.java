// Stand-in for brigadier's CommandDispatcher (host library, not the mod's code): parses a command line against
// the registered tree (literals, typed arguments, requirements) and runs the matched node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs {@code input} as {@code source}; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Brigadier's execute also follows redirects and forks and reports to result consumers;
        // none of these exist here, so the matched node's command runs once with the source as
        // given.
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
        StringReader reader = new StringReader(input);
        reader.setCursor(parse.cursor);
        if (reader.canRead()) {
            if (parse.error != null) throw parse.error;
            throw CommandSyntaxException.at(reader, parse.node == root
                    ? "Unknown or incomplete command" : "Incorrect argument for command");
        }
        Command<S> command = parse.node.getCommand();
        if (command == null) throw CommandSyntaxException.at(reader, "Unknown or incomplete command");
        // This context holds only the source and the argument values, whereas brigadier's also
        // records the input, the matched nodes and each argument's range.
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> arguments) {
        int cursor = original.getCursor();
        List<Parse<S>> potentials = new ArrayList<>();
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : relevantNodes(node, original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(cursor);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, args));
            } else {
                potentials.add(new Parse<>(child, reader.getCursor(), args, null));
            }
        }
        if (potentials.isEmpty()) return new Parse<>(node, cursor, arguments, errors.size() == 1 ? errors.get(0) : null);
        Parse<S> best = potentials.get(0);
        int end = original.getString().length();
        for (Parse<S> p : potentials) {
            boolean pDone = p.cursor >= end, bestDone = best.cursor >= end;
            if (pDone && !bestDone || pDone == bestDone && p.error == null && best.error != null) best = p;
        }
        return best;
    }

    /** A literal equal to the next word is the only candidate; otherwise every argument child is. */
    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        String rest = reader.getString().substring(reader.getCursor());
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        CommandNode<S> literal = node.getChild(word);
        List<CommandNode<S>> result = new ArrayList<>();
        if (literal instanceof LiteralCommandNode) {
            result.add(literal);
            return result;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) result.add(child);
        }
        return result;
    }

    private static final class Parse<S> {
        final CommandNode<S> node;
        final int cursor;
        final Map<String, Object> arguments;
        final CommandSyntaxException error;

        Parse(CommandNode<S> node, int cursor, Map<String, Object> arguments, CommandSyntaxException error) {
            this.node = node;
            this.cursor = cursor;
            this.arguments = arguments;
            this.error = error;
        }
    }
}
