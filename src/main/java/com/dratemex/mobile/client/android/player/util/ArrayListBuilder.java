/*
 * Collects items into one ArrayList through chained add calls. build returns that same list rather
 * than a copy, so later adds on the builder also show up in it.
 */
package com.dratemex.mobile.client.android.player.util;

import com.dratemex.mobile.client.android.InternalApi;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class for constructing {@link ArrayList}s in object expressions.
 */
@InternalApi
public class ArrayListBuilder<T> {

    private ArrayList<T> list;

    public ArrayListBuilder() {
        list = new ArrayList<T>();
    }

    public ArrayListBuilder<T> add(T item) {
        list.add(item);
        return this;
    }

    public List<T> build() {
        return list;
    }
}
