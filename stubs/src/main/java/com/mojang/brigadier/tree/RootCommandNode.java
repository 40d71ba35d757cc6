// Stand-in for brigadier's RootCommandNode (host library, not the mod's code): the nameless top of the tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override
    public String getName() { return ""; }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {}
}
