/*
 * Plain holder for a dapp's session ids, display texts, icon URL and chain id; the text fields
 * default to empty strings.
 */
package pro.xworld.app.ui.wc;

public class DappMetadata {
    public String sessionId;
    public String name = "";
    public String des = "";
    public String url = "";
    public String icon = "";
    public String localSessionId;
    public long chainId;
}
