/*
 * Enumerates the places a post is opened from, ties each to an integer code that can be looked up,
 * and makes each constant Parcelable. The codes are neither contiguous nor in order, so a
 * constant's code differs from its ordinal.
 */
package pro.xworld.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public enum ReadSource implements Parcelable {
    UNKNOWN(0),
    LIST(1),
    WEB3(2),
    SEARCH_POST(4),// 搜索帖子结果
    POSTDETIAL_REPLY(5),
    SEARCH_SUGGEST(6),//搜索根据列表点击
    BA_HOMEPAGE_FEEDS(7),
    BA_HOMEPAGE_QUALIFIED(201),
    BA_HOMEPAGE_topic(202),
    MESSAGE_INTERACTION(8), // 消息交互贴／消息点赞贴 点开贴子
    MESSAGE_NOTIC(10),
    COLLECTION(11), // 收藏贴子
    HISTORY(12), // 历史贴子
    HOMEPAGE_POST(13), // 主页发表贴子
    HOMEPAGE_BA(14), // 主页吧贴子
    HOMEPAGE_ACHIEVEMENT(15), // 主页专业认证
    SEARCH_BA(16), // 搜索吧帖子列表
    MY_POST(17), // 查看主页我的发表帖子
    MY_REPLY(18), // 查看主页我的回复帖子
    POST_DETAIL(19), // 查看贴子详情
    REPLY_DETAIL(20), // 查看回复详情
    HOME_BA(21), // 进入首页我的吧
    PUSH(23), //通过push进入贴子详情的
    HASHTAG(24),
    TAG(25), //标签选项
    DEEPLINK(111), //h5/app通过deeplink进入的贴子详情
    BA_HOMEPAGE(205),
    HOME_REC_BA(301),
    HOME_MY_BA_GALLERY(303),
    HOME_MY_BA_GRID(304),// 首页 我的悦呗 格子流
    LOGIN_SET_NICKNAME(306),// 注册登录后设置昵称
    HOME_REC_BA_V2(310),
    MUST_JOIN_BA_PAGE(206),  // 必加呗
    SEARCH(315),// 通用的搜索展示页
    SEARCH_TREND_TOPICS(316),
    TREND_TOPICS(317),
    TREND_TOPIC_POSTS(318),// 热度点击列表
    PLAZA_POSTS(320),// 广场点击列表
    HOME_MY_BA(321); // 我的悦呗

    public final int paramValue;

    ReadSource(final int param) {
        this.paramValue = param;
    }

    /**
     * 根据param查找
     */
    public static ReadSource fromParamValue(int value) {
        ReadSource[] values = values();
        for (ReadSource nMediaType : values) {
            if (nMediaType.paramValue == value) {
                return nMediaType;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal, not paramValue, goes into the parcel: SEARCH_POST is written as 3 even
        // though its code is 4, so inserting or reordering constants changes what is written.
        dest.writeInt(ordinal());
    }

    public static final Creator<ReadSource> CREATOR = new Creator<ReadSource>() {
        @Override
        public ReadSource createFromParcel(Parcel in) {
            // Indexes values() with the stored ordinal; a number outside 0 to 38 throws
            // ArrayIndexOutOfBoundsException.
            return ReadSource.values()[in.readInt()];
        }

        @Override
        public ReadSource[] newArray(int size) {
            return new ReadSource[size];
        }
    };
}
