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
    /**
     * The factory runs on every call, even when the list is empty.
     */
    public static final PageState updateState(List list, Function0 function0) {
        return applyUpdate(list, function0);
    }

    // Keeps only the mode of the existing entries and appends one entry per (keys, flag) pair.
    private static final PageState applyUpdate(List list, Function0 function0) {
        // Throws ClassCastException if the factory returns anything other than a PageState.
        PageState pageState = (PageState) function0.invoke();
        // With no pairs, the fresh state comes back unchanged, entries and all.
        if (list.isEmpty()) {
            return pageState;
        }
        // The rebuilt state's first argument is a one-element list holding the fresh state.
        List listE = CollectionsKt.listOf(pageState);
        PageHeader pageHeaderU = pageState.getHeader();
        Iterable iterableQ = (Iterable) pageState.getEntries();
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableQ, 10));
        Iterator it = iterableQ.iterator();
        while (it.hasNext()) {
            KeyedEntry keyedEntry = (KeyedEntry) it.next();
            arrayList.add(new KeyedEntry(keyedEntry.getKey(), new PageOptions(null, null, ((PageOptions) keyedEntry.getValue()).getMode(), null, null, null, null, null, null, null, null, null, null, null, 16378, null)));
        }
        Iterable<Pair> iterable = list;
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Pair pair : iterable) {
            // Each pair must hold a List then a Boolean, or these casts throw.
            List list2 = (List) pair.getFirst();
            Boolean bool = (Boolean) pair.getSecond();
            arrayList2.add(new KeyedEntry(list2, new PageOptions(bool, null, null, null, null, null, null, null, null, null, null, null, null, null, 16382, null)));
        }
        // Rebuilt old entries are placed before the new ones.
        List oVS0 = CollectionsKt.plus(arrayList, arrayList2);
        return new PageState(listE, null, null, pageHeaderU, null, null, null, null, null, null, null, null, null, null, oVS0, null, 49142, null);
    }
}
