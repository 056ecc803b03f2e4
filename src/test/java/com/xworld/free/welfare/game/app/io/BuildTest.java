/*
 * Checks two things of the build. The ids in the app's generated R class under pro.xworld.app must
 * equal those this package sees. JsonResponseParser, given a bean class and a chain of keys, must
 * walk down those keys to the object it binds.
 */
package com.xworld.free.welfare.game.app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonParseException;

import org.junit.Test;

import pro.xworld.app.net.base.JsonResponseParser;
import pro.xworld.app.net.bean.LevelInfo;

/** The build: given resource ids stay, and first-commit code runs on the class path it makes. */
public class BuildTest {

    @Test
    public void givenIdsStayInTheGeneratedR() {
        assertEquals(pro.xworld.app.R.string.app_name, R.string.app_name);
        assertEquals(pro.xworld.app.R$layout.activity_welcome, R.layout.activity_welcome);
    }

    @Test
    public void responseParserDescendsThroughItsKeys() throws Exception {
        JsonResponseParser<LevelInfo> parser = new JsonResponseParser<>(LevelInfo.class, "data", "info");
        // The keys "data" then "info" reach {"level":3,"next_level":4}. Reading back 3 and 4 shows
        // that next_level binds to getNextLevel.
        LevelInfo info = parser.parse("{\"code\":0,\"data\":{\"info\":{\"level\":3,\"next_level\":4}}}");
        assertEquals(3, info.getLevel());
        assertEquals(4, info.getNextLevel());
        // An array where an object is expected under the last key must raise JsonParseException.
        assertThrows(JsonParseException.class, () -> parser.parse("{\"data\":{\"info\":[1]}}"));
    }
}
