/*
 * Static helpers for toast tips, hiding the keyboard, Gson and generic List types, null-tolerant
 * equality, and cutting a string to a GBK byte limit.
 */
package cc.galledor.cloudfoxtv.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cc.galledor.cloudfoxtv.CloudFoxApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class EUtil {

    public static void hideKeyboard(@NonNull View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only when it was not opened explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showTip(String msg) {
        Toast.makeText(CloudFoxApplication.getInstance(),msg,Toast.LENGTH_SHORT).show();
    }

    public static void showTip(@StringRes int resId) {
        Toast.makeText(CloudFoxApplication.getInstance(),resId,Toast.LENGTH_SHORT).show();
    }

    public static Gson getGson() {
        // Builds a new default Gson on every call; nothing is cached.
        return new GsonBuilder().create();
    }

    /**
     * Reads the first type argument of the class's generic superclass and builds a List of that
     * type; a class extending Foo<UserInfo> yields List<UserInfo>. A superclass with no type
     * arguments throws.
     */
    public static Type getListTypeFromGeneric(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameter = (ParameterizedType) superclass;
        Type elementType = $Gson$Types.canonicalize(parameter.getActualTypeArguments()[0]);
        return $Gson$Types.newParameterizedTypeWithOwner(null,List.class,elementType);
    }

    public static Type getListTypeFromType(Type type) {
        return $Gson$Types.newParameterizedTypeWithOwner(null,List.class,type);
    }

    public static boolean isEquals(@Nullable Object obj1, @Nullable Object obj2) {
        // Two nulls are equal, exactly one null is unequal, and otherwise obj1.equals decides.
        return obj1 == null && obj2 == null ? true : obj1 == null || obj2 == null ? false : obj1.equals(obj2);
    }


    /**
     * Returns the longest prefix whose GBK byte length fits subSLength: it cuts to subSLength
     * characters, then drops one character at a time while the byte count is over the limit. GBK
     * uses two bytes per Chinese character and one per ASCII character, so "你好ab" with limit 3
     * tries "你好a" (5 bytes) and "你好" (4 bytes), then returns "你" (2 bytes). Null gives "", and a
     * negative limit throws from substring.
     */
    public static String maxLengthString(String str, int subSLength) {

        if (str == null)
            return "";
        try {
            // 记录规定的最大字节数
            int tempSubLength = subSLength;
            // 先按字符数截取
            String subStr = str.substring(0,str.length() < subSLength ? str.length() : subSLength);

            // 获取截取的字符串的字节数
            int subStrBytesLength = subStr.getBytes("GBK").length;
            // 判断是否大于规定的字节数
            while (subStrBytesLength > tempSubLength) {
                subSLength -= 1;
                int subSLengthTemp = subSLength > str.length() ? str.length() : subSLength;
                subStr = str.substring(0,subSLengthTemp);
                subStrBytesLength = subStr.getBytes("GBK").length;
            }
            return subStr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

}
