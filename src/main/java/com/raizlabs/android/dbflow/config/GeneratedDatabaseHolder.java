package com.raizlabs.android.dbflow.config;

import cc.galledor.cloudfoxtv.repository.AppDatabase_Database;

import com.raizlabs.android.dbflow.converter.BigDecimalConverter;

import java.math.BigDecimal;

/**
 * The app's registration with DBFlow, as its annotation processor would write it: the type
 * converters, then the AppDatabase with its tables. FlowManager.init loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        typeConverters.put(BigDecimal.class, new BigDecimalConverter());
        new AppDatabase_Database(this);
    }
}
