// Stand-in for DBFlow 4 (not served): only what this app calls, over Android's SQLite.
package com.raizlabs.android.dbflow.converter;

import java.math.BigDecimal;

/**
 * Stores a BigDecimal as its exact decimal text; null stays null.
 */
public class BigDecimalConverter extends TypeConverter<String, BigDecimal> {

    @Override
    public String getDBValue(BigDecimal model) {
        return model == null ? null : model.toString();
    }

    @Override
    public BigDecimal getModelValue(String data) {
        return data == null ? null : new BigDecimal(data);
    }
}
