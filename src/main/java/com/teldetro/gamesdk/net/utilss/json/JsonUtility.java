/*
 * Fills a new instance of a class from a JSON object by reflection, matching each declared field
 * name to a JSON key. createStrongObjectFromJSON parses the text and hands the object to fromJSON,
 * which walks the class's own declared fields. For each field, getValue converts one key according
 * to the field's declared type. getValue recurses back into fromJSON for nested objects and for
 * non-String list items, so whole object trees are built depth-first.
 */
package com.teldetro.gamesdk.net.utilss.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtility {
    /* 按字段名把 JSON 转成实体，支持 int/long/boolean/String、嵌套实体和 List<实体> */
    public static <T> T createStrongObjectFromJSON(Class<T> type, String json) throws Exception {
        return fromJSON(type, new JSONObject(json));
    }

    private static <T> T fromJSON(Class<T> type, JSONObject obj) throws Exception {
        // Requires a no-argument constructor. Fields whose key is missing or JSON null keep
        // whatever value that constructor gave them.
        T bean = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || obj.isNull(field.getName())) {
                continue;
            }
            // Needed so that private fields can be set.
            field.setAccessible(true);
            field.set(bean, getValue(field.getType(), field.getGenericType(), obj, field.getName()));
        }
        return bean;
    }

    private static Object getValue(Class<?> type, Type genericType, JSONObject obj, String key) throws Exception {
        if (type == int.class || type == Integer.class) {
            return obj.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return obj.getLong(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return obj.getBoolean(key);
        } else if (type == String.class) {
            return obj.getString(key);
        } else if (List.class.isAssignableFrom(type)) {
            // The element class comes from the field's generic declaration; for example,
            // List<Item> yields Item. String elements are read directly, and every other element
            // type is built as a nested object.
            Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            JSONArray array = obj.getJSONArray(key);
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(itemType == String.class ? array.getString(i) : fromJSON(itemType, array.getJSONObject(i)));
            }
            return list;
        }
        // Any type not matched above, including double or float, is treated as a nested entity and
        // read with getJSONObject.
        return fromJSON(type, obj.getJSONObject(key));
    }
}
