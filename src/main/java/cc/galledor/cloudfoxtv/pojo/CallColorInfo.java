/*
 * Stores a background and text colour pair, as int values, under a string key.
 */
package cc.galledor.cloudfoxtv.pojo;

import cc.galledor.cloudfoxtv.utils.EUtil;

public class CallColorInfo {

    public String key;
    public int backgroundColor;
    public int textColor;

    /**
     * Equal when the key matches another entry's key or a CallMessageInfo's callContent; any other
     * object, including null, is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CallColorInfo) {
            return EUtil.isEquals(key, ((CallColorInfo)obj).key);
        }
        if (obj instanceof CallMessageInfo) {
            return EUtil.isEquals(key, ((CallMessageInfo)obj).callContent);
        }
        return false;
    }
}
