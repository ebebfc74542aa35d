/*
 * Base for JSON-backed entities. It provides null-aware readers for JSONObject values and a
 * reflective toString that prints fields across the class hierarchy. getAllFields gathers those
 * fields superclass-first through getAllFieldsRec, and toString walks the resulting list.
 */
package com.velvatro.dotodo.essentials.entity.base;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {

    protected String optStringIfNotNull(JSONObject jObject, String element) throws JSONException {

        // Returns null when the key is absent, an empty string when the value's text is "null",
        // and the value's text otherwise.
        if (jObject.has(element)){
            String toR = "";
            if (!jObject.getString(element).equals("null")){
                toR = jObject.getString(element);
            }
            return toR;
        } else {
            return null;
        }

    }

    protected JSONObject optJSONObject(JSONObject jObject,String jsonObjectKey) throws JSONException {
        if (jObject.has(jsonObjectKey)){
            JSONObject toR = null;
            // A JSON null yields null; a value that is not an object makes getJSONObject throw
            // JSONException.
            if (!jObject.getString(jsonObjectKey).equals("null")){
                toR = jObject.getJSONObject(jsonObjectKey);
            }
            return toR;
        } else {
            return null;
        }
    }

    private Vector<Field> getAllFields(Class clazz){
        Vector<Field> fields = new Vector<>();
        return getAllFieldsRec(clazz,fields);
    }

    private Vector<Field> getAllFieldsRec(Class clazz,Vector<Field> fields){
        Class superClazz = clazz.getSuperclass();
        if (superClazz!=null){
            // Recursing before adding puts ancestor fields first, so base-class fields print
            // before subclass ones.
            getAllFieldsRec(superClazz,fields);
        }
        fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        return fields;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("$->" +this.getClass().getSimpleName() +"\n"+"[");
        try {
            Vector<Field> fields = getAllFields(this.getClass());
            for (Field field: fields) {
                // Fields with these two names are skipped; all other declared fields, including
                // private and static ones, are printed.
                if (field.getName().equals("shadow$_klass_") || field.getName().equals("shadow$_monitor_")) {
                    continue;
                }
                field.setAccessible(true);
                Object o = field.get(BaseEntity.this);
                if (o != null){
                    sb.append(field.getName()+" = "+ o+"\n");
                }else {
                    sb.append(field.getName()+" = @null"+"\n");
                }

            }
            sb.append("]");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return sb.toString()+"\n";
    }
}
