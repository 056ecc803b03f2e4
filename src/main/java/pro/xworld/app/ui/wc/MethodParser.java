/*
 * Turns the JSON params of WalletConnect session requests into wallet entities: a personal-sign
 * message or a single Web3 transaction. Both methods are static and keep no state, and stripQuotes
 * serves the lenient fallback path of the sign parser.
 */
package pro.xworld.app.ui.wc;

import com.taltalor.app.entity.walletconnect.SignType;
import com.taltalor.app.walletconnect.entity.WCEthereumSignMessage;
import com.taltalor.app.walletconnect.entity.WCEthereumTransaction;
import com.taltalor.app.web3.entity.Web3Transaction;
import com.taltalor.token.entity.EthereumMessage;
import com.taltalor.token.entity.SignMessageType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MethodParser {
    /**
     * Tries a JSON string array first; if Gson rejects it, drops the first and last characters,
     * splits at the first comma and unquotes only the first part, so ["0x01",{"x":1}] gives 0x01
     * and {"x":1}. The fallback needs a comma, or substring throws.
     */
    public static EthereumMessage parseSignMessage(String json) {
        List<String> sessionRequestParams;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            sessionRequestParams = gson.fromJson(json, type);
        } catch (Exception e) {
            String str = stripQuotes(json);
            int sepIndex = str.indexOf(",");
            sessionRequestParams = Arrays.asList(stripQuotes(str.substring(0, sepIndex)), str.substring(sepIndex + 1));
        }

        WCEthereumSignMessage message = new WCEthereumSignMessage(sessionRequestParams, WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE);
        String data = message.getData();
        return new EthereumMessage(data, "", 0, SignMessageType.SIGN_PERSONAL_MESSAGE);
    }

    public static Web3Transaction parseTransaction(String json, SignType type) {
        Type t = new TypeToken<ArrayList<WCEthereumTransaction>>() {
        }.getType();
        List<WCEthereumTransaction> sessionRequestParams = new Gson().fromJson(json, t);
        // Only the first transaction is used, and an empty array makes get(0) throw; that
        // element's hashCode is passed as the id.
        WCEthereumTransaction sessionRequestParam = sessionRequestParams.get(0);
        return new Web3Transaction(sessionRequestParam, sessionRequestParam.hashCode(), type);
    }

    /**
     * Removes the first and last characters whatever they are; input shorter than two characters
     * throws.
     */
    public static String stripQuotes(String str) {
        StringBuilder builder = new StringBuilder(str);
        return builder.substring(1, builder.length() - 1);
    }
}
