/*
 * Flattens WalletConnect namespace maps into four lists (chains, methods, events and addresses)
 * that keep growing across calls. collectProposal copies chains as given, while collectSession
 * derives both chains and addresses from accounts such as eip155:1:0xab by splitting at the last
 * colon. Nothing is deduplicated on insert; only getUniqueAddresses removes duplicates.
 */
package pro.xworld.app.ui.wc;

import android.os.Build;

import com.walletconnect.web3.wallet.client.Wallet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NamespaceSummary {
    public final List<String> chains = new ArrayList<>();
    public final List<String> methods = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final List<String> addresses = new ArrayList<>();

    /**
     * Keeps everything before the last colon, so eip155:1:0xab gives eip155:1; an account with no
     * colon makes substring(0, -1) throw.
     */
    public static String extractChainId(String account) {
        return account.substring(0, account.lastIndexOf(":"));
    }

    /**
     * Keeps everything after the last colon, so eip155:1:0xab gives 0xab; with no colon
     * lastIndexOf is -1 and the whole string comes back.
     */
    public static String extractAddress(String account) {
        return account.substring(account.lastIndexOf(":") + 1);
    }

    /**
     * This getter and the two below return the live lists, not copies, so a caller's edits change
     * the summary.
     */
    public List<String> getChains2() {
        return chains;
    }

    public List<String> getEvents2() {
        return events;
    }

    public List<String> getMethods2() {
        return methods;
    }

    /**
     * Duplicates are removed through a HashSet, so the result need not keep insertion order.
     */
    public List<String> getUniqueAddresses() {
        return new ArrayList<>(new HashSet<>(addresses));
    }

    /**
     * Both branches give the same result; the loop is used below API 24, where Java streams are
     * not available.
     */
    public final List<String> accountsToChains(final List<String> accounts) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            List<String> resultAccounts = new ArrayList<>();
            for (String account : accounts) {
                resultAccounts.add(account.substring(0, account.lastIndexOf(":")));
            }
            return resultAccounts;
        } else {
            return accounts.stream().map(it -> extractChainId(it)).collect(Collectors.toList());
        }
    }

    /**
     * A null chains list is skipped, while methods and events are appended as they are, so a
     * method listed in two namespaces appears twice.
     */
    public void collectProposal(Map<String, Wallet.Model.Namespace.Proposal> proposal) {
        for (Map.Entry<String, Wallet.Model.Namespace.Proposal> item : proposal.entrySet()) {
            List<String> chains = item.getValue().getChains();
            if (chains != null) {
                this.chains.addAll(chains);
            }
            this.methods.addAll(item.getValue().getMethods());
            this.events.addAll(item.getValue().getEvents());
        }
    }

    /**
     * Each session's accounts feed both lists, so the account eip155:1:0xab adds eip155:1 to
     * chains and 0xab to addresses; repeated accounts repeat entries.
     */
    public void collectSession(Map<String, Wallet.Model.Namespace.Session> session) {
        for (Map.Entry<String, Wallet.Model.Namespace.Session> item : session.entrySet()) {
            this.chains.addAll(accountsToChains(item.getValue().getAccounts()));
            this.methods.addAll(item.getValue().getMethods());
            this.events.addAll(item.getValue().getEvents());
            this.addresses.addAll(accountsToAddresses(item.getValue().getAccounts()));
        }
    }

    public final List<String> accountsToAddresses(final List<String> accounts) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            List<String> resultAccounts = new ArrayList<>();
            for (String account : accounts) {
                resultAccounts.add(account.substring(account.lastIndexOf(":") + 1));
            }
            return resultAccounts;
        } else {
            return accounts.stream().map(it -> extractAddress(it)).collect(Collectors.toList());
        }
    }
}
