/*
 * Builds a new PageState from one created by the supplied factory, which is invoked exactly once.
 * The created state's header is carried over, and its entries are rebuilt so that each keeps its
 * key but only its mode. One new entry is then added for each (keys, enabled) pair. The new
 * state's history holds just the factory-created state.
 */
package app.contrast;

import pages.PageOptions;
import pages.PageState;

import entries.KeyedEntry;

import app.paywall.properties.PageHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

public abstract class PageStateUpdater {
    public static final PageState updateState(List pairs, Function0 stateFactory) {
        return applyUpdate(pairs, stateFactory);
    }

    // Keeps only the mode of the existing entries and appends one entry per (keys, flag) pair.
    private static final PageState applyUpdate(List pairs, Function0 stateFactory) {
        PageState pageState = (PageState) stateFactory.invoke();
        // When there are no pairs, the factory's state is returned as is, with no history wrapping
        // it and no entries stripped.
        if (pairs.isEmpty()) {
            return pageState;
        }
        List history = CollectionsKt.listOf(pageState);
        PageHeader header = pageState.getHeader();
        Iterable oldEntries = (Iterable) pageState.getEntries();
        // The list is presized to the old entry count, or to 10 when that count cannot be read.
        Collection keptEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(oldEntries, 10));
        Iterator it = oldEntries.iterator();
        while (it.hasNext()) {
            KeyedEntry entry = (KeyedEntry) it.next();
            keptEntries.add(new KeyedEntry(entry.getKey(), new PageOptions(null, null, ((PageOptions) entry.getValue()).getMode(), null, null, null, null, null, null, null, null, null, null, null, 16378, null)));
        }
        Iterable<Pair> iterable = pairs;
        Collection addedEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Pair pair : iterable) {
            List keys = (List) pair.getFirst();
            Boolean enabled = (Boolean) pair.getSecond();
            addedEntries.add(new KeyedEntry(keys, new PageOptions(enabled, null, null, null, null, null, null, null, null, null, null, null, null, null, 16382, null)));
        }
        // Stripped old entries come first, followed by the added entries in pair order.
        List entries = CollectionsKt.plus(keptEntries, addedEntries);
        return new PageState(history, null, null, header, null, null, null, null, null, null, null, null, null, null, entries, null, 49142, null);
    }
}
