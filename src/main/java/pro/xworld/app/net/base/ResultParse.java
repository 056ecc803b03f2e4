package pro.xworld.app.net.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * A parse to prase the result of the Network Request.
 */
public interface ResultParse<T> {
    /**
     * 解析结果
     *
     * @param result 待解析对象
     * @return 解析后对象 解析失败或者元素不存在则返回null
     */
    T parse(JsonElement result) throws JsonParseException;

    /**
     * 解析结果
     *
     * @param result 带解析字符串
     * @return 解析后对象 解析失败或者元素不存在则返回null
     * @throws JsonParseException 解析错误异常
     */
    T parse(String result) throws JsonParseException;
}
