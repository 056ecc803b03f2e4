package pro.xworld.app.net.bean.rich;

/**
 * A content block of a kind this app does not show (tag "other").
 */
public class RichOtherContent extends RichContent {
}
