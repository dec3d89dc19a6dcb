/*
 * Builds maps from flat key-value argument lists: createMap into a Hashtable with String keys,
 * buildHashMap into a HashMap with any keys.
 */
package com.aldalia.test;

import java.util.HashMap;
import java.util.Hashtable;

public class Tools {
	public static Hashtable<String,Object> createMap(Object... arr)
    {
        Hashtable<String,Object> map = new Hashtable<String,Object>();
        // An odd trailing argument is ignored, e.g. ("a", 1, "b") yields {a=1}; a null key or
        // value throws, as Hashtable rejects nulls.
        for (int i = 0; i < arr.length - 1; i += 2)
        {
            map.put((String)arr[i],arr[i + 1]);
        }

        return map;
    }

	public static HashMap<Object, Object> buildHashMap(Object ...args){
		HashMap<Object,Object> myMap=new HashMap<>();

		for(int i=0;i<args.length;i+=2){
			myMap.put(args[i],args[i+1]);
		}

		return myMap;
	}
}
