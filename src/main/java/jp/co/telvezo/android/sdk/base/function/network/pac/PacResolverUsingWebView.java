/*
 * Runs a PAC script in a WebView-backed JavaScript engine and turns its FindProxyForURL answer
 * into PacResult entries. The constructor builds the engine from the script, exposes one shared
 * PacScriptMethods object to it and evaluates a snippet that rebinds the standard PAC helpers to
 * that object. resolve starts FindProxyForURL asynchronously and waits up to the timeout for its
 * string, and toPacResultList parses that string. cancel is passed straight to the engine.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import android.content.Context;

import com.github.markusbernhardt.proxy.selector.pac.PacScriptMethods;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class PacResolverUsingWebView extends AbstractPacResolver {
    private static final String TAG = PacResolverUsingWebView.class.getName();

    private static final String PAC_SCRIPT_METHOD_INTERFACE_NAME = "PacScriptMethods";

    // PAC スクリプトの標準関数を、登録した PacScriptMethods インターフェイスへ委譲する JavaScript
    private static final String PAC_SCRIPT_METHOD_INVOKER_SOURCE =
            "isPlainHostName = function(host) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.isPlainHostName(host)" +
            ";};" + "dnsDomainIs = function(host, domain) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.dnsDomainIs(host, domain)" +
            ";};" +
            "localHostOrDomainIs = function(host, domain) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.localHostOrDomainIs(host, domain)" +
            ";};" + "isResolvable = function(host) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.isResolvable(host)" + ";};" +
            "isInNet = function(host, pattern, mask) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.isInNet(host, pattern, mask)" +
            ";};" + "dnsResolve = function(host) {pacResolverUsingWebView.log('enter');" +
            "return String(PacScriptMethods.dnsResolve(host)" +
            ");};" + "myIpAddress = function() {pacResolverUsingWebView.log('enter');" +
            "return String(PacScriptMethods.myIpAddress()" +
            ");};" +
            "dnsDomainLevels = function(host) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.dnsDomainLevels(host)" +
            ";};" + "shExpMatch = function(str, shexp) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.shExpMatch(str, shexp)" +
            ";};" +
            "weekdayRange = function(wd1, wd2, gmt) {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.weekdayRange(wd1, wd2, gmt)" +
            ";};" + "dateRange = function() {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.dateRange.apply(null, arguments)" +
            ";};" +
            "timeRange = function() {pacResolverUsingWebView.log('enter');" +
            "return PacScriptMethods.timeRange.apply(null, arguments)" + ";};";

    /**
     * This field is static, so one PacScriptMethods object serves the scripts of every resolver
     * instance in the process.
     */
    private static final PacScriptMethods mPacScriptMethods = new PacScriptMethods();

    /**
     * Limits the methods of mPacScriptMethods that the engine exposes; these are the same helper
     * names that the invoker source rebinds.
     */
    private static final List<String> mPacScriptMethodNames = Arrays.asList("isPlainHostName",
            "dnsDomainIs", "localHostOrDomainIs", "isResolvable", "isInNet", "dnsResolve",
            "myIpAddress", "dnsDomainLevels", "shExpMatch", "weekdayRange", "dateRange",
            "timeRange");

    private static final Pattern spiritPattern = Pattern.compile(";");

    /**
     * \p{Z} matches Unicode space separators, so an entry such as " direct " is accepted in any
     * letter case.
     */
    private static final Pattern directPattern =
            Pattern.compile("\\p{Z}*DIRECT\\p{Z}*", Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 is the keyword, group 2 the host and group 3 the port. Because group 2 is greedy,
     * the host runs up to the last colon that is followed only by digits.
     */
    private static final Pattern proxyPattern =
            Pattern.compile("\\p{Z}*(PROXY|SOCKS)\\p{Z}+(.+):(\\d+)\\p{Z}*",
                    Pattern.CASE_INSENSITIVE);

    private final WebViewJavaScriptEngine mEngine;

    public PacResolverUsingWebView(Context context, String pacScript) {
        SdkLog.i(TAG, "ENTER PacResolverUsingWebView");

        mEngine = new WebViewJavaScriptEngine(context, pacScript);

        // Registers the helper object under the name that the invoker source calls, then evaluates
        // that source so the script's helper calls reach Java.
        mEngine.addJavascriptInterface(mPacScriptMethods, PAC_SCRIPT_METHOD_INTERFACE_NAME,
                mPacScriptMethodNames);
        mEngine.evalJavaScript(PAC_SCRIPT_METHOD_INVOKER_SOURCE);
    }

    @Override
    public List<PacResult> resolve(URL url, long timeout, TimeUnit unit)
            throws TimeoutException, InterruptedException {
        SdkLog.i(TAG, "ENTER resolve");
        if (url == null) {
            throw new IllegalArgumentException("PacResolverUsingWebView.resolve: url must not be null");
        }

        try {
            // Passes the full URL text and its host to FindProxyForURL and waits at most timeout
            // in unit; the TimeoutException and InterruptedException that resolve declares reach
            // the caller unchanged.
            return toPacResultList(mEngine
                    .beginInvoke("FindProxyForURL", url.toString(), url.getHost()).get(
                            timeout, unit));
        } catch (ExecutionException ex) {
            throw new OperationException(ex);
        }
    }

    @Override
    public boolean cancel() {
        return mEngine.cancel();
    }

    /**
     * Keeps the order of the script's answer, one PacResult per entry. For example, "SOCKS
     * s1:1080; DIRECT" splits into "SOCKS s1:1080" and " DIRECT", which give SOCKS_PROXY to s1
     * port 1080 and then DIRECT.
     */
    private static List<PacResult> toPacResultList(String src) {
        SdkLog.d(TAG, "toPacResultList: " + src);
        if (src == null) {
            throw new AssertException("src cannot be null");
        }
        // Pattern.split drops trailing empty strings, so "DIRECT;" gives one entry. An empty
        // answer, or ";;" in the middle, leaves an empty entry that matches neither pattern and so
        // throws IllegalArgumentException.
        String[] elem = spiritPattern.split(src);
        PacResult[] pacResultArray = new PacResult[elem.length];

        for (int i = 0, len = pacResultArray.length; i < len; i++) {
            if (directPattern.matcher(elem[i]).matches()) {
                pacResultArray[i] = new PacResult(ProxyType.DIRECT, null);
                continue;
            }

            Matcher m = proxyPattern.matcher(elem[i]);
            if (m.matches() == false) {
                throw new IllegalArgumentException(
                        "PacResolverUsingWebView.toPacResultList: invalid format string");
            }

            ProxyType proxyType =
                    m.group(1).equalsIgnoreCase("PROXY") ? ProxyType.HTTP_PROXY
                            : ProxyType.SOCKS_PROXY;
            String proxyHost = m.group(2);
            // A digit run can still exceed the int range, which makes parseInt throw
            // NumberFormatException. A port above 65535 makes the InetSocketAddress constructor
            // throw IllegalArgumentException.
            int proxyPort = Integer.parseInt(m.group(3));
            pacResultArray[i] =
                    new PacResult(proxyType, new InetSocketAddress(proxyHost, proxyPort));
        }

        return Collections.unmodifiableList(Arrays.asList(pacResultArray));
    }

}
