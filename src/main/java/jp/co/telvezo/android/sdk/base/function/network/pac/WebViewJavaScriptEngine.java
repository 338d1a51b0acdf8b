package jp.co.telvezo.android.sdk.base.function.network.pac;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executes JavaScript functions in WebView.
 *
 * To execute JavaScript function,
 *  1. Instantiate this class, passing JavaScript source where functions are defined.
 *  2. If you substitute objects to properties, call {@link #addJavascriptInterface}.
 *     Add interface instances to functions.
 *  3. Call {@link #beginInvoke} to execute JavaScript functions and get {@link Future}.
 *  4. Extract result from {@link Future}.
 *     You can get following exception from {@link Future#get()}:
 *         - {@link CancellationException}
 *               beginInvoke() is canceled by cancel().
 *         - {@link InterruptedException}
 *               Waiting {@link Future#get()} was interrupted.
 *               To accept interruption in {@link Future#get()},
 *               use {@link Future#get(long, TimeUnit)} instead of {@link Future#get()}.
 *         - {@link ExecutionException}
 *               Exception occurred while executing beginInvoke().
 *         - {@link TimeoutException} if computation does not finish in specified time.
 *               Interval is specified in {@link Future#get(long, TimeUnit)}.
 *  5. To destroy WebView, just discard it.
 *
 */
final class WebViewJavaScriptEngine {
    /**
     * Name of this class
     */
    private static final String TAG = WebViewJavaScriptEngine.class.getName();

    /**
     * Name of JavaScript interface for instance of {@link JavaScriptCallback}
     *
     * This name will be available in JavaScript code as global instance.
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = "pacResolverUsingWebView";

    /**
     * WebView for execute PAC file
     */
    private final WebView mWebView;

    /**
     * Instance of JavaScript interface
     */
    private final JavaScriptCallback mCallback = new JavaScriptCallback();

    /**
     * Callback for JavaScript to access instance in JavaScript.
     */
    private class JavaScriptCallback {
        /**
         * Set result of JavaScript to mResult.
         * @param resultString a JSON string which contains result of PAC file.
         *                     The JSON string must be include 'id' and 'result' fields.
         *                     If an exception occurred, include 'exception' field.
         *                     In this case, exception type and stack do not be included.
         * @throws AssertException if resultString is invalid.
         */
        @JavascriptInterface
        public synchronized void setResult(final String resultString) {
            SdkLog.i(TAG, "ENTER setResult");

            // Null when no call is pending or after cancel(). A result arriving then is logged and
            // dropped.
            final Promise<String> promise = mResult.get();
            if (promise == null) {
                SdkLog.e(TAG, "setResult: resultString == null");
                return;
            }

            try {
                final JSONObject resultJson = new JSONObject(resultString);
                final int id = resultJson.getInt("id");
                // A result whose id differs from the pending promise is only logged. The pending
                // promise stays unresolved and keeps the slot.
                if (id != promise.getId()) {
                    SdkLog.e(TAG, "JavaScriptCallback.setResult: Id mismatch (result = " +
                             Integer.toString(id) + ", promise = " +
                             Integer.toString(promise.getId()));
                } else {
                    // The slot is cleared before the promise is completed, so a caller woken by
                    // Future.get can start the next beginInvoke at once.
                    mResult.set(null);
                    resultJsonToPromise(promise, resultJson);
                }

            } catch (JSONException e) {
                // Malformed JSON or a missing 'id' raises here without touching the pending
                // promise.
                throw new AssertException("JavaScriptCallback.setResult: invalid format", e);
            }
        }

        /**
         * Executed by JavaScript when PAC file loading was succeeded.
         */
        @JavascriptInterface
        public void successLoading() {
            mPacLoaded.setResult(null, null);
        }

        /**
         * Executed by JavaScript when PAC file loading was failed.
         * @param error error message in the exception occurred.
         */
        @JavascriptInterface
        public void exceptionInLoading(final String error) {
            mPacLoaded.setResult(null, new OperationException(error));
        }

        /**
         * Log a message from JavaScript.
         * @param message message string
         */
        @JavascriptInterface
        public void log(final String message) {
            SdkLog.i(TAG, "JavaScript: " + message);
        }

        /**
         * Dispatcher of JavaScript function calls.
         * @param arg is a JSON String having following keys:
         *            'object' name of javascript object,
         *            'method' name of method in the object,
         *            'args' arguments of the method.
         * @return a JSON-formatted result string.
         *         Succeeded => {'result': &lt;result_of_method&gt;}
         *         Failed    => {'exception': 'exception_object_string'}
         */
        @JavascriptInterface
        public String invoke(final String arg) {
            SdkLog.i(TAG, "ENTER JavaScriptCallback.invoke: " + arg);

            final JSONObject result = new JSONObject();
            try {
                final JSONObject callInfo = new JSONObject(arg);
                result.put(
                    "result",
                    invoke(
                        callInfo.getString("object"),
                        callInfo.getString("method"),
                        callInfo.getJSONArray("args")
                    )
                );
            } catch (final Exception e) {
                // Every failure, including a disallowed method or an exception thrown by the
                // target method, is returned as {"exception": e.toString()}, and invokeJsToJava__
                // rethrows that string in JavaScript.
                try {
                    result.put("exception", e.toString());
                } catch (final Exception e2) {
                    SdkLog.e(TAG, e2.toString());
                }
            }

            final String ret = result.toString();
            SdkLog.i(TAG, "LEAVE JavaScriptCallback.invoke: " + ret);
            return ret;
        }

        /**
         * Invoke a method corresponding to JavaScript function calls.
         * @param objectName name of JavaScript object
         * @param methodName name of method to be called
         * @param args arguments of the method in JSON-form
         * @return Result of final method
         * @throws SecurityException if the method cannot be invoked
         * @throws JSONException if argument is invalid format for JSON
         * @throws InvocationTargetException if the method got exception
         * @throws IllegalAccessException if the method cannot be invoked
         */
        private Object invoke(final String objectName,
                                      final String methodName,
                                      final JSONArray args)
            throws SecurityException, JSONException, InvocationTargetException,
            IllegalAccessException {

            SdkLog.i(TAG, "ENTER JavaScriptCallback.invoke");

            // Only names registered through addJavascriptInterface can be reached by reflection.
            // Both maps are filled together, so passing this check means the lookup below finds an
            // entry.
            final Set<String> allowedMethods = mJavascriptInterfaceMethods.get(objectName);
            if (allowedMethods == null || !allowedMethods.contains(methodName)) {
                throw new AssertException(
                        "Method '" + methodName + "' is not allowed in '" + objectName + "'");
            }

            final Object obj = mJavascriptInterfaces.get(objectName).first;

            // getMethods covers public methods, inherited ones included. A name that matches zero
            // or several of them is rejected.
            final Method method = findMethod(obj, methodName);
            final Class<?>[] args2 = method.getParameterTypes();
            final Object[] args3 = new Object[args2.length];
            for (int i = 0; i < args2.length; i++) {
                // opt yields null for an index past the end of args. Arguments beyond the
                // parameter count are ignored.
                args3[i]  = args.opt(i);
                // JSON null arrives as JSONObject.NULL and is passed to Java as null.
                if (args3[i] == null || args3[i].equals(JSONObject.NULL)) {
                    args3[i] = null;
                }
            }

            // Arguments keep their JSON-side types (String, Integer, Boolean, JSONObject…). A type
            // that does not fit the parameter makes invoke throw, and the caller below reports
            // that back to JavaScript.
            return method.invoke(obj, args3);
        }
    }

    /**
     * Set of values stored by addJavascriptInterface with right names.
     */
    private final Map<String, Pair<Object, String>> mJavascriptInterfaces =
            new HashMap<String, Pair<Object, String>>();

    /**
     * Method names allowed to call from JavaScript, stored by addJavascriptInterface.
     */
    private final Map<String, Set<String>> mJavascriptInterfaceMethods =
            new HashMap<String, Set<String>>();

    /**
     * Top page in the WebView
     *
     * Template of Web page implementing PAC environment. In addition, the page include
     * special functions to enable JavaStript to call interface method and receive result.
     */
    private static final String ENVRIONMENT_WEB_PAGE_TEMPLATE =
            "<html><head><script type=\"text/javascript\">" +
            "function invoke__(arg) {" +
            "pacResolverUsingWebView.log('invoke__');" +
            "var result = {};" +
            "try {" +
                "pacResolverUsingWebView.log('invoke ' + arg.functionName + ' ' + this[arg.functionName]);" +
                "var pacResult = this[arg.functionName].apply(null, arg.args);" +
                "pacResolverUsingWebView.log('result: ' + pacResult);" +
                "result = {id:arg.id, result: pacResult};" +
                "pacResolverUsingWebView.log('invoke ret');" +
            "} catch (e) {" +
                "result = {id:arg.id, exception: e.toString()};" +
                "pacResolverUsingWebView.log('exception: ' + e.toString());" +
            "}" +
            "pacResolverUsingWebView." + "setResult" + "(JSON.stringify(result));" +   // PAC function result
            "}" +
            "function invokeJsToJava__(objectName, methodName, args) {" +
            "var ret = JSON.parse(" +
"pacResolverUsingWebView.invoke" +
"(JSON.stringify({object: objectName, method: methodName, args: Array.prototype.slice.apply(args)})));" +
            "if (ret.exception != null) {" +
            "throw ret.exception;" +  // TODO format exception
            "} else {" +
            "return ret.result;" +
            "}" +
            "}" +
            "try {" +
            "eval(%s);" +
            "pacResolverUsingWebView.successLoading();" +
            "} catch (e) {" +
            "pacResolverUsingWebView.exceptionInLoading(e.toString());" +
            "}" +
            "</script></head><body></body></html>";
            // ENVRIONMENT_WEB_PAGE_TEMPLATE

    /**
     * Template of JavaScript code to execute {@link #beginInvoke} function.
     *
     * Format parameters are
     *      1. JSON string having fields below:
     *             'id': Integer ID of the promise returned by beginInvoke,
     *             'functionName': name of function to be called,
     *             'args': array of String, function arguments.
     */
    private static final String PAC_RUN_FIND_PROXY_FOR_URL_TEMPLATE =
        "javascript:invoke__(%s)";

    /**
     * JavaScript code wrapper to execute the argument.
     *
     * Format Parameters:
     *      1. JSON-format string of JavaScript code.
     */
    private static final String EVAL_JAVASCRIPT_TEMPLATE = "javascript:eval(%s)";

    /**
     * Regular expression of identifiers accepted by addJavascriptInterface
     *
     * This regular expression does not check that the string is reserved word.
     */
    private static final Pattern mAllowedIdentifierPattern =
            Pattern.compile("[A-Za-z_]\\w+");

    /**
     * Result of asynchronous PAC function call.
     */
    private final AtomicReference<Promise<String>> mResult = new AtomicReference<Promise<String>>();

    /**
     * Notifier of PAC file loading.
     */
    private final Promise<?> mPacLoaded = new Promise<Object>();

    /**
     * Event receiver of WebView
     *
     * Store JavaScriptCallback to interface.
     *
     */
    private class WebViewClientImpl extends WebViewClient {
        @Override
        public void onReceivedError(final WebView view,
                                    final int errorCode,
                                    final String description,
                                    final String failingUrl) {

            SdkLog.e(TAG, "onReceivedError: " +
                    Integer.toString(errorCode) + ", " + description + ", " + failingUrl);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            SdkLog.d(TAG, "onPageStarted: " + url);
            // Binds the callback again at each page start, under the same name the page template
            // and the injected wrapper functions call.
            mWebView.addJavascriptInterface(mCallback, JAVASCRIPT_INTERFACE_NAME);
        }
    }

    /**
     * Constructor. Start loading PAC functions.
     *
     * @param context Context to use WebView.
     * @param javascriptSource source of JavaScript including PAC functions.
     * @throws IllegalArgumentException {@code context} or {@code javascriptSource} is null.
     * @throws OperationException PAC functions are not loaded
     */
    public WebViewJavaScriptEngine(final Context context, final String javascriptSource) {
        SdkLog.i(TAG, "ENTER WebViewJavaScriptEngine");

        if (context == null) {
            throw new IllegalArgumentException(
                    "WebViewJavaScriptEngine.WebViewJavaScriptEngine: context cannot be null");
        }

        if (javascriptSource == null) {
            throw new IllegalArgumentException(
                    "WebViewJavaScriptEngine.WebViewJavaScriptEngine: javascriptSource cannot be null");
        }

        // Make WebView and load PAC
        mWebView = new WebView(context);
        // The page is never shown and loads no images. JavaScript must be enabled for the PAC
        // code, the bridge functions and every javascript: URL to run.
        mWebView.getSettings().setLoadsImagesAutomatically(false);
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClientImpl());
        // Registered before the page is loaded because the page's top-level script calls
        // successLoading or exceptionInLoading while loading; without it mPacLoaded never
        // completes and the constructor fails after the 30 s wait.
        mWebView.addJavascriptInterface(mCallback, JAVASCRIPT_INTERFACE_NAME);

        // Load PAC functions synchronously
        mWebView.loadDataWithBaseURL(
            "about:blank", createPacEnvironmentWebPage(javascriptSource), "text/html", "UTF-8", null);

        try {
            // Blocks for up to 30 seconds until the page script reports that the PAC source was
            // evaluated. A JavaScript error during evaluation arrives as an ExecutionException,
            // and a timeout means loading has not finished, not that it failed.
            mPacLoaded.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupted flag before wrapping, so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
            throw new OperationException(e);
        } catch (ExecutionException e) {
            throw new OperationException(e);
        } catch (TimeoutException e) {
            // timeout means not yet loaded, not failed.
            throw new OperationException(e);
        }
    }

    /**
     * Execute JavaScript function with arguments.
     *
     * See details of {@code Future} for exception handling.
     *
     * @param functionName name of JavaScript function
     * @param args arguments of function.
     * @return Execution result. Exception is stored in result if occurred.
     * @throws IllegalArgumentException {@code functionName} or {@code args} is null.
     * @throws IllegalStateException Already in progress WebView#beginInvoke to an instance of WebView.
     *                               Before calling beginInvoke again, please cancel or "get" the
     *                               previous Future to check if it is finishe
     */
    public Future<String> beginInvoke(final String functionName, final String... args) {
        SdkLog.i(TAG, "ENTER beginInvoke");

        // Validate arguments
        if (functionName == null) {
            throw new IllegalArgumentException(
                    "WebViewJavaScriptEngine.beginInvoke: functionName cannot be null");
        }

        if (args == null) {
            throw new IllegalArgumentException(
                    "WebViewJavaScriptEngine.beginInvoke: args cannot be null");
        }

        try {
            // Register invoke info to result holder.
            final Promise<String> promise = new Promise<String>();
            // Only one call may be pending per engine. The slot is freed when a result with the
            // matching id arrives or when cancel() runs, so a second beginInvoke before then
            // throws.
            if (!mResult.compareAndSet(null, promise)) {
                throw new IllegalStateException("Another beginInvoke is not completed");
            }

            // WebView.loadUrl
            final JSONObject arg = new JSONObject();
            arg.put("id", promise.getId());
            arg.put("functionName", functionName);
            // An empty varargs array becomes [], so the function is applied with no arguments.
            arg.put("args", new JSONArray(Arrays.asList(args)));

            // The JSONObject's string form is also a valid JavaScript object literal. For example,
            // id 3, function "f" and args ("x", "y") give
            // javascript:invoke__({"id":3,"functionName":"f","args":["x","y"]}).
            final String runUrl = String.format(PAC_RUN_FIND_PROXY_FOR_URL_TEMPLATE, arg);
            SdkLog.d(TAG, "beginInvoke runUrl: " + runUrl);
            // Returns at once. The result comes later through JavaScriptCallback.setResult, which
            // completes the returned promise.
            mWebView.loadUrl(runUrl);

            return promise;

        } catch (JSONException e) {
            throw new IllegalArgumentException(
                    "WebViewJavaScriptEngine.beginInvoke: args", e);
        }
    }

    /**
     * Cancel execution beginInvoke.
     *
     * @return true if beginInvoke was canceled.
     */
    public boolean cancel() {
        // getAndSet clears the slot even when cancel returns false, so a later result is dropped
        // and a new beginInvoke is allowed.
        final Promise<String> promise = mResult.getAndSet(null);
        if (promise == null) {
            return false;
        } else {
            return promise.cancel(false);
        }
    }

    /**
     * Store a javascriptInterface object with name.
     *
     * To invoke methods in object from JavaScript,
     * the function calling the method calls invokeJsToJava__ in this class.
     * The function like following.
     *
     * function f(arg) {
     *     return objectName.xxx(arg); // xxx: name of method to be called
     * }
     *
     * NOTE: this method defines a JavaScript object named {@code objectName} with wrapper
     * functions because it is impossible to use Java-object in JavaScript directly.
     *
     * @param object object having the methods called from JavaScript
     * @param objectName name of javascript object using {@code object}.
     *                   This name must follow the rule of identifiers in JavaScript.
     * @param publicMethods list of method identifiers in {@code object} allowed to call from JavaScript.
     *                      The methods must not be overloaded.
     */
    public void addJavascriptInterface(final Object object, final String objectName,
                                             final Collection<String> publicMethods) {
        SdkLog.i(TAG, "ENTER addJavascriptInterface");

        if (object == null) {
            throw new IllegalArgumentException("Argument object cannot be null");
        }

        if (objectName == null) {
            throw new IllegalArgumentException("Argument objectName cannot be null");
        }

        if (publicMethods == null) {
            throw new IllegalArgumentException("Argument publicMethods cannot be null");
        }

        // The pattern needs at least two characters and does not allow '$', so a name such as "a"
        // or "$x" is rejected. Allowing only identifier characters keeps the name from breaking
        // out of the quotes in the generated source.
        if (!mAllowedIdentifierPattern.matcher(objectName).matches()) {
            throw new IllegalArgumentException("Argument objectName is not a valid identifier");
        }

        // Build JavaScript source string to create new object having wrapper functions
        // corresponding to methods allowed to call from JavaScript.
        // The functions look like the code below.
        //      methodName: function() {
        //          return invokeJsToJava__('objectName', 'methodName', arguments);
        //      },
        final StringBuilder javascriptSource = new StringBuilder();
        javascriptSource.append(objectName);
        javascriptSource.append("={");
        for (final String methodName: publicMethods) {
            if (methodName == null) {
                throw new IllegalArgumentException(
                        "Element of argument publicMethods cannot be null");
            }

            if (!mAllowedIdentifierPattern.matcher(methodName).matches()) {
                throw new IllegalArgumentException(
                        "Element of argument publicMethods is not a valid identifier");
            }

            // For objectName "dns" and method "resolve" this appends resolve:function(){return
            // invokeJsToJava__('dns','resolve',arguments);}, and the trailing comma is valid in a
            // JavaScript object literal.
            javascriptSource.append(
                    String.format(
                        "%2$s:function(){return invokeJsToJava__('%1$s','%2$s',arguments);},",
                        objectName,
                        methodName));
        }
        javascriptSource.append("};");

        // Add javascriptInterface.
        String source = javascriptSource.toString();
        // The script is queued in the page before the maps are updated. Calling again with the
        // same objectName replaces both the JavaScript object and the allowed method set.
        evalJavaScript(source);
        // Copied into a new set, so later changes to the caller's collection do not change what
        // JavaScript may call.
        mJavascriptInterfaceMethods.put(objectName, new HashSet<String>(publicMethods));
        mJavascriptInterfaces.put(objectName,  new Pair<Object, String>(object, source));
    }

    /**
     * Execute eval method with given JavaScript source in parameter.
     * @param source JavaScript source evaluated by eval.
     */
    void evalJavaScript(final String source) {
        SdkLog.i(TAG, "ENTER evalJavaScript");

        if (source == null) {
            throw new IllegalArgumentException("Argument source cannot be null");
        }
        // JSONObject.quote turns the source into a JavaScript string literal, so eval receives the
        // code as one string. For example, a="b" becomes "a=\"b\"".
        mWebView.loadUrl(String.format(EVAL_JAVASCRIPT_TEMPLATE, JSONObject.quote(source)));
    }

    /**
     * Build source code of top page in WebView.
     *
     * @param pacSource source of PAC file
     * @throws AssertException if {@code pacSource} is null
     * @return page
     */
    private static String createPacEnvironmentWebPage(final String pacSource) {

        if (pacSource == null) {
            throw new AssertException(
                    "PacResolverUsingWebView.createPacEnvironmentWebPage: " +
                            "pacSource cannot be null");
        }

        SdkLog.d(TAG, "createPacEnvironmentWebPage: " + pacSource);

        // The PAC source is quoted into the single %s of the template, so any quotes, newlines or
        // '%' in it cannot break the page script or the format call.
        return String.format(
                ENVRIONMENT_WEB_PAGE_TEMPLATE,
                JSONObject.quote(pacSource));
    }


    /**
     * Find the only one method in class specified by methodName.
     *
     * @param object Find from this object
     * @param methodName the name of method
     * @return Single method
     * @throws AssertException If there is no method or there are multiple methods with same name.
     */
    private static Method findMethod(final Object object, final String methodName) {


        final List<Method> methods = new ArrayList<Method>();

        for (final Method method : object.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                methods.add(method);
            }
        }

        // Zero matches means the name does not exist as a public method; more than one means it is
        // overloaded and the argument types could not pick one.
        if (methods.size() != 1) {
            throw new AssertException(
                    "Method '" + methodName + "' is not found or overloaded in '" + object + "'");
        }

        return methods.get(0);
    }

    /**
     * Set JSON representing execution result to promise.
     *
     * @param promise holder of result
     * @param result Result JSON represental with following fields:
     *               - 'result': if normally completed.
     *               - 'exception': if completed abnormally.
     */
    public static void resultJsonToPromise(final Promise<String> promise, final JSONObject result) {
        SdkLog.d(TAG, "resultJsonToPromise");

        // opt returns null when 'exception' is absent, so its presence alone marks a failure.
        final Object exception = result.opt("exception");
        if (exception != null) {
            promise.setResult(
                    null,
                    new OperationException(
                        "Exception occurred in JavaScript: " + exception.toString()));
        } else {
            try {
                // String.valueOf turns any JSON value into text: a JavaScript number 5 gives "5",
                // and null gives "null". A function that returns undefined has no 'result' key,
                // because JSON.stringify drops undefined fields, so get throws and the promise
                // fails with IllegalArgumentException.
                promise.setResult(
                        String.valueOf(
                                result.get("result")), null);
            } catch (final JSONException e) {
                promise.setResult(null,
                        new IllegalArgumentException(
                                "PacResolverUsingWebView.getResultOrThrow resultString is invalid",
                                e));
            }
        }
    }
}
