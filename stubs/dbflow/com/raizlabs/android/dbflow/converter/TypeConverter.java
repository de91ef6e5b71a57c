// Stand-in for DBFlow 4 (not served): only what this app calls, over Android's SQLite.
package com.raizlabs.android.dbflow.converter;

/**
 * Turns a model field of type ModelClass into the DataClass value that is stored, and back.
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
