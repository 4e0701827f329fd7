package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the game's DefaultedList: a list that grows as elements are added.
public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;

    protected class_2371(List<E> delegate) {
        this.delegate = delegate;
    }

    /**
     * set and remove throw here, whereas the game's list allows them.
     */
    public static <E> class_2371<E> method_10211() {
        return new class_2371<>(new ArrayList<>());
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public void add(int index, E element) {
        delegate.add(index, element);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
