/*
 * Adds map-style helpers to a LongSparseArray and makes it iterable over its values, which come
 * out by index in ascending key order.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import java.util.Iterator;

public class LongArrayMap<E> extends LongSparseArray<E>
        implements Iterable<E>{
    public boolean containsKey(long key) {
        return indexOfKey(key) >= 0;
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return new ValueIterator();
    }

    @NonNull
    @Override
    public LongArrayMap<E> clone() {
        // super.clone keeps the runtime class, so this cast holds; the stored values are shared
        // with the original.
        return (LongArrayMap<E>) super.clone();
    }

    class ValueIterator implements Iterator<E> {

        public int mNextIndex = 0;

        public ValueIterator() {
        }
        @Override
        public boolean hasNext() {
            // size() is read again on each call, so the walk follows the map's current contents.
            return mNextIndex < size();
        }

        @Override
        public E next() {
            return valueAt(mNextIndex++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }


}
