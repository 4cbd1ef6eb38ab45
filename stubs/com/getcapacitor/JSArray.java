// Stand-in for the web bridge library's JSArray (the library is served by no registry), written
// from this tree's callers.
package com.getcapacitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JSArray extends JSONArray {

    public JSArray() {
        super();
    }

    public JSArray(Collection<?> values) {
        super(values);
    }

    /** The elements as a list; an element that is not an E fails when it is read as one. */
    @SuppressWarnings("unchecked")
    public <E> List<E> toList() throws JSONException {
        List<E> items = new ArrayList<>();
        for (int i = 0; i < length(); i++) {
            items.add((E) get(i));
        }
        return items;
    }
}
