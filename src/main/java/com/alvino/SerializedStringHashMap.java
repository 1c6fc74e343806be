/*
 * Serializable holder for a String-keyed HashMap; the constructor replaces the initial empty map
 * with the given one.
 */
package com.alvino;

import java.io.Serializable;
import java.util.HashMap;

public class SerializedStringHashMap implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashMap<String, Object> data = new HashMap<>();

    public SerializedStringHashMap(HashMap<String, Object> hashMap) {
        data = hashMap;
    }
}
