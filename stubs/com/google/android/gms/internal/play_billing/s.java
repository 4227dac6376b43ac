package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

/** Stand-in for the billing library's immutable list: a fixed copy of the given items. */
public class s<E> extends AbstractList<E> {
    final Object[] items;

    s(Object[] items) {
        this.items = items;
    }

    public static <E> s<E> j(Collection<? extends E> items) {
        return new s<>(items.toArray());
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
