// Stand-in for the FairBid SDK's library R (com.fyber.fairbid.sdk.R): the code reads it for the app's own
// ids, so each field aliases the generated app R value.
package com.fyber.fairbid.sdk;

public final class R {
    public static final class id {
        public static final int btn_close = com.xworld.free.welfare.game.app.io.R.id.btn_close;
        public static final int iv_icon = com.xworld.free.welfare.game.app.io.R.id.iv_icon;
        public static final int listView = com.xworld.free.welfare.game.app.io.R.id.listView;
        public static final int progress_bar = com.xworld.free.welfare.game.app.io.R.id.progress_bar;
        public static final int toolbar = com.xworld.free.welfare.game.app.io.R.id.toolbar;
        public static final int tv_title = com.xworld.free.welfare.game.app.io.R.id.tv_title;
    }

    public static final class string {
        public static final int learn_more = com.xworld.free.welfare.game.app.io.R.string.learn_more;
    }
}
