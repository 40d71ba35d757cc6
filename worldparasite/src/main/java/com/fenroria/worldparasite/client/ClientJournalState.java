package com.fenroria.worldparasite.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Client cache of the field journal's discovered-id set.
 */
public final class ClientJournalState {

    /** Discovered journal-entry keys. */
    public static final Set<String> discovered = new HashSet<>();

    private ClientJournalState() {}

    public static void set(List<String> ids) {
        // The whole set is replaced. Ids missing from the list are dropped and duplicates
        // collapse.
        discovered.clear();
        discovered.addAll(ids);
    }
}
