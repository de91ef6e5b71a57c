// Stand-in for DBFlow 4 (not served): only what this app calls, over Android's SQLite.
package com.raizlabs.android.dbflow.structure;

/**
 * Base of a model class; this app saves and loads models through their ModelAdapter.
 */
public abstract class BaseModel {
}
