/*
 * Ignores its input, JSON element or string, and returns a new EmptyResult, so success depends
 * only on the response code.
 */
package pro.xworld.app.net.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class EmptyResultParse implements ResultParse<EmptyResult> {

    @Override
    public EmptyResult parse(JsonElement json) {
        return new EmptyResult();
    }

    @Override
    public EmptyResult parse(String data) throws JsonParseException {
        return new EmptyResult();
    }
}
