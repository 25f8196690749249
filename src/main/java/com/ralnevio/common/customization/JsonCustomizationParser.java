package com.ralnevio.common.customization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class used to convert json customizations into an instance of
 * {@link JsonCustomization}. The instance can then be used by {@link CustomizationViewBuilder}
 * to modify ui.
 *
 * @see JsonCustomization
 */

class JsonCustomizationParser{

    /**
     * Convert json into an instance of {@link JsonCustomization}.
     *
     * @param json  Json object
     * @return      Instance of {@link JsonCustomization} or null if error occurs.
     *
     * @see JsonCustomization
     */
    public static JsonCustomization parseCustomization(@Nullable JSONObject json) {
        if (json == null)
            return null;
        // Any reflection or JSON failure anywhere in the tree collapses to null, which callers
        // treat as "no customization".
        try {
            return (JsonCustomization) parseObject(json, JsonCustomization.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Convert provided json object to specified class object.
     * Fields are filled through their setters, found by reflection.
     *
     * @param object        Json object
     * @param objectType    Specified object that a json object should be converted into
     * @return              An instance of specified class type
     */
    private static Object parseObject(@NonNull JSONObject object, Class<?> objectType) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        Object result = objectType.newInstance();

        for (Field field : result.getClass().getDeclaredFields()) {

            String parameterName = field.getName();
            Field parameterField = result.getClass().getDeclaredField(parameterName);
            // Any interface-typed field, List being the only one here, is read as a JSON array of
            // elements typed by the generic argument. A missing array gives null, which makes
            // parseArray throw and the whole parse return null.
            if (parameterField.getType().isInterface()) {

                Method setter = result.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                setter.invoke(result, parseArray(object.optJSONArray(field.getName()),
                        (Class<?>) ((ParameterizedType) parameterField.getGenericType()).getActualTypeArguments()[0]));
            }
            else {
                // Absent keys, explicit nulls and empty strings are skipped, leaving the field's
                // default. optString turns a nested object or array into non-empty text, so those
                // pass this check.
                if (!object.isNull(field.getName()) && object.optString(field.getName()).length()>0) {
                    Method setter = result.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                    if (object.optJSONObject(field.getName()) == null){
                        // Only a boxed Double setter gets getDouble; an integer JSON value handed
                        // to such a setter through opt would fail the reflective call with a type
                        // mismatch.
                        if(setter.getParameterTypes()[0] == Double.class){
                            setter.invoke(result, object.getDouble(field.getName()));
                        } else if (setter.getParameterTypes()[0] == String.class) {
                            // A number given for a text field, such as the version, is read as text.
                            setter.invoke(result, object.optString(field.getName()));
                        } else {
                            // Primitive setters receive the boxed JSON value as is, so the JSON
                            // type must match the setter: an int setter given a Double throws
                            // IllegalArgumentException and aborts the whole parse.
                            setter.invoke(result, object.opt(field.getName()));
                        }
                    }
                    else {
                        // Nested objects recurse with the field's declared type, which needs a
                        // no-arg constructor and a setter named "set" plus the capitalized field
                        // name.
                        setter.invoke(result, parseObject(object.optJSONObject(field.getName()), field.getType()));
                    }
                }
            }
        }
        return result;
    }

    private static Object parseArray(JSONArray array, Class<?> objectType) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {

        List<Object> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Every array element must itself be a JSON object; a number or string element throws.
            JSONObject object = array.getJSONObject(i);

            //Recursive search for fields and nested fields

            Object arrayElement = objectType.newInstance();

            for (Field field : arrayElement.getClass().getDeclaredFields()) {

                // This branch checks isArray, not isInterface, so a List field inside an element
                // is handled by the scalar branch below.
                if (field.getType().isArray()){
                    Method setter = arrayElement.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                    setter.invoke(arrayElement, parseArray(object.optJSONArray(field.getName()),
                            (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]));
                }
                else {
                    if (!object.isNull(field.getName()) && object.optString(field.getName()).length()>0){
                        Method secondarySetter = arrayElement.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                        // Unlike parseObject, Double setters get no conversion here, so an integer
                        // JSON number for a Double field fails the invoke.
                        if (object.optJSONObject(field.getName()) == null)
                            secondarySetter.invoke(arrayElement, object.opt(field.getName()));
                        else
                            secondarySetter.invoke(arrayElement, parseObject(object.getJSONObject(field.getName()), field.getType()));
                    }
                }
            }
            result.add(arrayElement);
        }
        return result;
    }

    private static String capitalize(final String line) {
        // Field names are never empty, so charAt(0) is in range; "backLayer" gives "BackLayer".
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }
}
