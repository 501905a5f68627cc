// Stand-in for Minecraft's DefaultedList: a fixed-size list whose empty places hold a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class class_2371<E> extends AbstractList<E> {
    private final List<E> items;

    private class_2371(List<E> items) { this.items = items; }

    public static <E> class_2371<E> ofSize(int size, E value) {
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, value)));
    }

    @Override public E get(int index) { return items.get(index); }
    /**
     * Null is stored here; Minecraft's DefaultedList rejects it.
     */
    @Override public E set(int index, E element) { return items.set(index, element); }
    @Override public int size() { return items.size(); }
}
