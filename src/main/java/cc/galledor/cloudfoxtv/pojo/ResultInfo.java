package cc.galledor.cloudfoxtv.pojo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A reply of the call server: status 1 is success, info its message, data an object or a list.
 */
public class ResultInfo {

    @SerializedName("status")
    public int status;
    @SerializedName("info")
    public String info;
    @SerializedName("data")
    public JsonElement data;

    public boolean isSuccess() {
        return status == 1;
    }

    public String getInfo() {
        return info;
    }

    public JsonElement getData() {
        return data;
    }

    public JsonObject getDataObj() {
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
    }

    public JsonArray getDataList() {
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : null;
    }
}
