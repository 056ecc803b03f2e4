// Stand-in for the Privonor SDK's library R (io.privonor.sdk.R): the code reads it for the app's own ids,
// so each field aliases the generated app R value.
package io.privonor.sdk;

public final class R {
    public static final class id {
        public static final int add = com.xworld.free.welfare.game.app.io.R.id.add;
        public static final int all = com.xworld.free.welfare.game.app.io.R.id.all;
        public static final int container = com.xworld.free.welfare.game.app.io.R.id.container;
        public static final int content = com.xworld.free.welfare.game.app.io.R.id.content;
        public static final int image = com.xworld.free.welfare.game.app.io.R.id.image;
        public static final int item1 = com.xworld.free.welfare.game.app.io.R.id.item1;
        public static final int item2 = com.xworld.free.welfare.game.app.io.R.id.item2;
        public static final int item3 = com.xworld.free.welfare.game.app.io.R.id.item3;
        public static final int item4 = com.xworld.free.welfare.game.app.io.R.id.item4;
        public static final int title = com.xworld.free.welfare.game.app.io.R.id.title;
    }
}
