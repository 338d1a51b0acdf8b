/*
 * Stand-in for the management server the agent enrols with and syncs against (the XML-RPC
 * endpoints under rpc_url and the long-poll hook channel). It runs on localhost, answers from the
 * plain data file stubs/server-data.xml (accounts and policy blocks by property GUID), keeps what
 * the agent uploads and prints it. It grants no licence: every "licensed" flag it hands out is
 * false.
 *
 * Start: java -cp target/classes standin.server.ManagementServer [data file] [port]
 * (defaults stubs/server-data.xml, 8080), then enter the rpc_url it prints
 * (http://127.0.0.1:<port>/rpc/) as the agent's rpc_url.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints (rpc_url = http://localhost:port/rpc/):
 * <ul>
 * <li>rpc/agent_api: authenticate_android_agent, get_android_agent_basic_setting, get_portal</li>
 * <li>rpc/attached_property_api: get_agent_properties, put_agent_properties,
 * post_agent_properties (PackageStatusSetting goes out with current_hash = the hash of the last
 * package status put)</li>
 * <li>rpc/zero_touch_user_account_api, rpc/knox_user_account_api: get_login_id</li>
 * <li>rpc/ca_certificate_api: get_ca_certificate</li>
 * <li>rpc/client_certificate_api: get_client_certificate (the PKCS#12 the data file holds for the
 * UUID asked for)</li>
 * <li>rpc/secure_setting_api: get_menu_lists (the master file the data file holds for the device's
 * model; none, for a model it holds none: the device is not supported)</li>
 * <li>rpc/smart_backup_api: put_android_snapshot (keeps the device's snapshot under a new restore
 * code), get_android_snapshot (hands it back to an agent of the same company)</li>
 * <li>rpc/emm_user_token_generate_api: emm_user_token_generate (a new enrolment token for a user
 * of the agent's company that the data file lists, else a non-retryable error)</li>
 * <li>hook/{agent GUID}: the long poll; answers a SyncToServerMessage when the agent is to sync
 * (the data file changed, or {@link #requestSync}), or the message {@link #sendMessage} names, else
 * 304 when the hold time is over.</li>
 * <li>files/{name}: a file of the data file (HEAD, GET, GET with Range: bytes=a- or a-b);
 * files/{name}/{n}: its n-th fragment of the file's fragment_size bytes (HEAD, GET).</li>
 * </ul>
 */
public final class ManagementServer {

    /** The SyncToServerMessage the hook channel sends; the agent looks for this GUID. */
    static final String SYNC_TO_SERVER_MESSAGE_GUID = "{DC47BD66-77DD-4F11-BA4A-B3946363E512}";
    /** HookChannelSetting: its longpoll_timeout sets how long a poll is held. */
    static final String HOOK_CHANNEL_SETTING_GUID = "{9005678D-4109-4E65-B4E2-9266573D0061}";

    /** PackageStatusSetting, and the package statuses (whole list, installed/removed difference). */
    static final String PACKAGE_STATUS_SETTING_GUID = "{551EF0E2-7B9A-4439-A2CF-F06C2DB56374}";
    static final List<String> PACKAGE_STATUS_GUIDS = Arrays.asList(
            "{40E009C8-D0D5-4207-847E-B8A9E80FB9EA}", "{9EC10353-5EC2-4494-9842-C996902ABED8}");

    private static final SecureRandom RANDOM = new SecureRandom();

    static final int FAULT_AUTHENTICATION = 1;
    static final int FAULT_UNKNOWN_AGENT = 2;
    static final int FAULT_NOT_FOUND = 3;
    static final int FAULT_METHOD_NOT_FOUND = -32601;
    static final int FAULT_INVALID_PARAMS = -32602;

    /** One enrolled agent and what it uploaded. */
    public static final class Agent {
        private final String companyGuid;
        private final String agentGuid;
        private final String deviceKey;
        private final List<Map<String, Object>> uploads = new ArrayList<Map<String, Object>>();
        private long syncGeneration = 0;
        /** The message the next hook answer carries, if not a SyncToServerMessage. */
        private String pendingMessage;
        private Date syncDate = new Date();

        Agent(String companyGuid, String agentGuid, String deviceKey) {
            this.companyGuid = companyGuid;
            this.agentGuid = agentGuid;
            this.deviceKey = deviceKey;
        }

        public String getCompanyGuid() {
            return companyGuid;
        }

        public String getAgentGuid() {
            return agentGuid;
        }

        /** Every property put or posted, in arrival order (maps of key, datetime, value, ...). */
        public List<Map<String, Object>> getUploads() {
            synchronized (this) {
                return new ArrayList<Map<String, Object>>(uploads);
            }
        }

        private String etag() {
            return "\"sync-" + syncGeneration + "\"";
        }
    }

    private static final class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final File dataFile;
    private final HttpServer httpServer;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    /** Guards data, agents and the sync generations; long polls wait on it. */
    private final Object lock = new Object();
    private ServerData data;
    private long dataModified;
    private final List<Agent> agents = new ArrayList<Agent>();
    /** Smart backup snapshots by restore code: the company's GUID and the snapshot. */
    private final Map<String, Object[]> snapshots = new HashMap<String, Object[]>();
    private boolean stopped = false;

    /**
     * Binds to the loopback address; port 0 takes a free port.
     */
    public ManagementServer(File dataFile, int port) throws Exception {
        this.dataFile = dataFile;
        this.dataModified = dataFile.lastModified();
        this.data = ServerData.load(dataFile);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        httpServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        httpServer.createContext("/rpc/", this::handleRpc);
        httpServer.createContext("/hook/", this::handleHook);
        httpServer.createContext("/files/", this::handleFile);
        httpServer.setExecutor(executor);
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":"
                + httpServer.getAddress().getPort();
    }

    public void start() {
        httpServer.start();
    }

    public void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /** The value to enter as the agent's rpc_url. */
    public String getRpcUrl() {
        return baseUrl + "/rpc/";
    }

    public List<Agent> getAgents() {
        synchronized (lock) {
            return new ArrayList<Agent>(agents);
        }
    }

    /** Tells the agent, through its long poll, to sync. */
    public void requestSync(String agentGuid) {
        synchronized (lock) {
            for (Agent agent : agents) {
                if (agent.agentGuid.equals(agentGuid)) {
                    bumpSync(agent);
                }
            }
            lock.notifyAll();
        }
    }

    /**
     * Tells the agent, through its long poll, the server message of that GUID instead of a
     * SyncToServerMessage, e.g. SyncToDeviceAccessControlServerMessage when a device-access
     * controlled page shows its QR code.
     */
    public void sendMessage(String agentGuid, String messageGuid) {
        synchronized (lock) {
            for (Agent agent : agents) {
                if (agent.agentGuid.equals(agentGuid)) {
                    agent.pendingMessage = messageGuid;
                    bumpSync(agent);
                }
            }
            lock.notifyAll();
        }
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "stubs/server-data.xml");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        ManagementServer server = new ManagementServer(file, port);
        server.start();
        System.out.println("Management-server stand-in, data file " + file.getPath());
        System.out.println("rpc_url: " + server.getRpcUrl());
        System.out.println("Edit the data file to change accounts or policies; agents polling the hook channel are told to sync.");
    }

    // ---- XML-RPC ------------------------------------------------------------------------------

    private void handleRpc(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String api = path.substring(path.lastIndexOf('/') + 1);
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, HttpURLConnection.HTTP_BAD_METHOD, null, null);
                return;
            }
            if (!api.equals("agent_api") && !api.equals("attached_property_api")
                    && !api.equals("zero_touch_user_account_api") && !api.equals("knox_user_account_api")
                    && !api.equals("ca_certificate_api") && !api.equals("smart_backup_api")
                    && !api.equals("client_certificate_api")
                    && !api.equals("emm_user_token_generate_api")
                    && !api.equals("secure_setting_api")) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
                return;
            }
            XmlRpcCodec.Call call;
            try (InputStream in = exchange.getRequestBody()) {
                call = XmlRpcCodec.readCall(in);
            } catch (Exception e) {
                send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", e.toString());
                return;
            }
            reloadIfChanged();
            String response;
            try {
                response = XmlRpcCodec.response(dispatch(api, call));
            } catch (Fault fault) {
                System.out.println("[server] " + api + " " + call.methodName + ": fault " + fault.code + " " + fault.getMessage());
                response = XmlRpcCodec.fault(fault.code, fault.getMessage());
            }
            send(exchange, HttpURLConnection.HTTP_OK, "text/xml", response);
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(String api, XmlRpcCodec.Call call) throws Fault {
        List<Object> params = call.params;
        try {
            if (api.equals("agent_api")) {
                if ("authenticate_android_agent".equals(call.methodName)) {
                    return authenticate(map(params, 0), map(params, 1), true);
                } else if ("get_android_agent_basic_setting".equals(call.methodName)) {
                    return authenticate(map(params, 0), map(params, 1), false);
                } else if ("get_portal".equals(call.methodName)) {
                    return getPortal(map(params, 0));
                }
            } else if (api.equals("attached_property_api")) {
                if ("get_agent_properties".equals(call.methodName)) {
                    return getAgentProperties(map(params, 0), (Object[]) params.get(1));
                } else if ("put_agent_properties".equals(call.methodName)) {
                    return keepUploads(call.methodName, map(params, 0), (Object[]) params.get(1));
                } else if ("post_agent_properties".equals(call.methodName)) {
                    return keepUploads(call.methodName, map(params, 0), new Object[]{map(params, 1)});
                }
            } else if ("get_login_id".equals(call.methodName)) {
                return getLoginId(map(params, 1));
            } else if (api.equals("ca_certificate_api") && "get_ca_certificate".equals(call.methodName)) {
                return getCaCertificate(map(params, 0), map(params, 1));
            } else if (api.equals("client_certificate_api") && "get_client_certificate".equals(call.methodName)) {
                return getClientCertificate(map(params, 0), map(params, 1));
            } else if (api.equals("smart_backup_api") && "put_android_snapshot".equals(call.methodName)) {
                return putSnapshot(map(params, 0), map(params, 1));
            } else if (api.equals("smart_backup_api") && "get_android_snapshot".equals(call.methodName)) {
                return getSnapshot(map(params, 0), map(params, 1));
            } else if (api.equals("emm_user_token_generate_api") && "emm_user_token_generate".equals(call.methodName)) {
                return generateEmmUserToken(map(params, 0), map(params, 1));
            } else if (api.equals("secure_setting_api") && "get_menu_lists".equals(call.methodName)) {
                return getMenuLists(map(params, 0), map(params, 1));
            }
        } catch (ClassCastException | IndexOutOfBoundsException e) {
            throw new Fault(FAULT_INVALID_PARAMS, "invalid params for " + call.methodName + ": " + e);
        }
        throw new Fault(FAULT_METHOD_NOT_FOUND, "no method " + call.methodName + " in " + api);
    }

    /**
     * Checks company code with authentication code, or company code with user ID and password.
     * Enrolment gives the device a new agent unless it is already enrolled in that company;
     * get_android_agent_basic_setting only finds the existing one (credential recovery).
     */
    private Map<String, Object> authenticate(Map<String, Object> credential, Map<String, Object> identifier,
            boolean enrol) throws Fault {
        synchronized (lock) {
            ServerData.Company company = data.companyByCode(string(credential, "company_code"));
            String code = string(credential, "certification_code");
            String login = string(credential, "user_login");
            boolean accepted = false;
            if (company != null && code != null) {
                accepted = company.certificationCodes.contains(code);
            } else if (company != null && login != null) {
                String password = company.userPasswords.get(login);
                accepted = password != null && password.equals(string(credential, "user_password"));
            }
            if (!accepted) {
                throw new Fault(FAULT_AUTHENTICATION, "authentication failed");
            }

            String deviceKey = string(identifier, "device_id");
            if (deviceKey == null) {
                deviceKey = string(identifier, "serial_number");
            }
            Agent agent = null;
            for (Agent each : agents) {
                if (deviceKey != null && deviceKey.equals(each.deviceKey) && each.companyGuid.equals(company.guid)) {
                    agent = each;
                }
            }
            if (agent == null) {
                if (!enrol) {
                    throw new Fault(FAULT_NOT_FOUND, "no agent enrolled for this device");
                }
                // Plain hexadecimal, as the agent parses it (new BigInteger(guid, 16)).
                agent = new Agent(company.guid, UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH), deviceKey);
                agents.add(agent);
                System.out.println("[server] enrolled agent " + agent.agentGuid + " in company " + company.code);
            }

            Map<String, Object> setting = new HashMap<String, Object>();
            setting.put("company_guid", agent.companyGuid);
            setting.put("agent_guid", agent.agentGuid);
            if (company.startupUrl != null) {
                setting.put("startup_url", company.startupUrl);
            }
            return setting;
        }
    }

    private Map<String, Object> getPortal(Map<String, Object> credential) throws Fault {
        synchronized (lock) {
            Agent agent = agent(credential);
            ServerData.Company company = data.companyByGuid(agent.companyGuid);
            Map<String, Object> portal = new HashMap<String, Object>();
            if (company != null && company.portalUrl != null) {
                portal.put("portal_url", company.portalUrl);
            }
            return portal;
        }
    }

    /**
     * Answers the blocks asked for. A block whose hash the agent sent is unchanged and left out; a
     * block the agent holds (sent a hash for) that the file no longer has goes out empty.
     */
    private Object[] getAgentProperties(Map<String, Object> credential, Object[] requests) throws Fault {
        synchronized (lock) {
            Agent agent = agent(credential);
            List<Object> result = new ArrayList<Object>();
            for (Object request : requests) {
                @SuppressWarnings("unchecked")
                Map<String, Object> asked = (Map<String, Object>) request;
                String key = string(asked, "key");
                String agentHash = string(asked, "hash");
                ServerData.Block block = data.blocks.get(key);
                Map<String, Object> property = new HashMap<String, Object>();
                property.put("key", key);
                property.put("datetime", data.modified);
                property.put("sequence", result.size());
                if (block != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> value = (Map<String, Object>) handOut(block.value, agent);
                    putPackageStatusHash(key, value, agent);
                    String hash = hash(value);
                    if (hash.equals(agentHash)) {
                        continue;
                    }
                    property.put("value", value);
                    property.put("ttl", block.ttl);
                    property.put("hash", hash);
                } else if (agentHash != null) {
                    property.put("value", new HashMap<String, Object>());
                    property.put("ttl", 3600);
                } else {
                    continue;
                }
                result.add(property);
            }
            return result.toArray();
        }
    }

    /**
     * PackageStatusSetting: current_hash is the hash that came with the last package status the
     * agent put (the whole list, or its install/uninstall difference), so the agent knows that
     * status arrived. Without one yet the data file's value stands.
     */
    private void putPackageStatusHash(String key, Map<String, Object> value, Agent agent) {
        if (!PACKAGE_STATUS_SETTING_GUID.equals(key)) {
            return;
        }
        String received = null;
        synchronized (agent) {
            for (Map<String, Object> upload : agent.uploads) {
                if (PACKAGE_STATUS_GUIDS.contains(upload.get("key")) && upload.get("hash") instanceof String) {
                    received = (String) upload.get("hash");
                }
            }
        }
        if (received != null) {
            value.put("current_hash", received);
        }
    }

    private Integer keepUploads(String method, Map<String, Object> credential, Object[] properties) throws Fault {
        Agent agent;
        synchronized (lock) {
            agent = agent(credential);
        }
        synchronized (agent) {
            for (Object property : properties) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) property;
                agent.uploads.add(map);
                System.out.println("[server] " + method + " agent " + agent.agentGuid + " " + map.get("key")
                        + " " + describe(map.get("value")));
            }
        }
        return properties.length;
    }

    /**
     * The agent sends hash = Base64(company_code + "," + imei); the account is the one the data
     * file gives that IMEI in that company.
     */
    private Map<String, Object> getLoginId(Map<String, Object> param) throws Fault {
        synchronized (lock) {
            String companyCode = string(param, "company_code");
            String imei = string(param, "imei");
            String hash = string(param, "hash");
            String expected = Base64.getEncoder().encodeToString(
                    (companyCode + "," + imei).getBytes(StandardCharsets.UTF_8));
            ServerData.Company company = data.companyByCode(companyCode);
            if (company == null || hash == null || !expected.equals(hash.replaceAll("\\s", ""))) {
                throw new Fault(FAULT_AUTHENTICATION, "authentication failed");
            }
            String loginId = company.zeroTouchLoginIds.get(imei);
            if (loginId == null) {
                throw new Fault(FAULT_NOT_FOUND, "no zero-touch account for this device");
            }
            Map<String, Object> account = new HashMap<String, Object>();
            account.put("login_id", loginId);
            return account;
        }
    }

    /** The CA certificate of the data file with the UUID asked for, to an enrolled agent. */
    private Map<String, Object> getCaCertificate(Map<String, Object> credential, Map<String, Object> param) throws Fault {
        synchronized (lock) {
            agent(credential);
            byte[] certificate = data.caCertificates.get(string(param, "uuid"));
            if (certificate == null) {
                throw new Fault(FAULT_NOT_FOUND, "no CA certificate " + string(param, "uuid"));
            }
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("ca_certificate", certificate);
            return result;
        }
    }

    /** The client certificate (PKCS#12) of the data file with the UUID asked for, to an enrolled agent. */
    private Map<String, Object> getClientCertificate(Map<String, Object> credential, Map<String, Object> param) throws Fault {
        synchronized (lock) {
            agent(credential);
            byte[] certificate = data.clientCertificates.get(string(param, "client_cert_uuid"));
            if (certificate == null) {
                throw new Fault(FAULT_NOT_FOUND, "no client certificate " + string(param, "client_cert_uuid"));
            }
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("client_certificate", certificate);
            return result;
        }
    }

    /** Keeps the snapshot under a new ten-digit restore code and answers the code. */
    private Map<String, Object> putSnapshot(Map<String, Object> credential, Map<String, Object> param) throws Fault {
        synchronized (lock) {
            Agent agent = agent(credential);
            String code;
            do {
                code = String.format(Locale.ENGLISH, "%010d", Math.floorMod(RANDOM.nextLong(), 10000000000L));
            } while (snapshots.containsKey(code));
            snapshots.put(code, new Object[] {agent.companyGuid, param.get("snapshot")});
            System.out.println("[server] put_android_snapshot agent " + agent.agentGuid + " restore code " + code
                    + " " + describe(param.get("snapshot")));
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("restore_code", code);
            return result;
        }
    }

    /** The snapshot of the restore code, if an agent of that company kept it; else no snapshot. */
    private Map<String, Object> getSnapshot(Map<String, Object> credential, Map<String, Object> param) throws Fault {
        synchronized (lock) {
            Agent agent = agent(credential);
            Object[] kept = snapshots.get(string(param, "restore_code"));
            Map<String, Object> result = new HashMap<String, Object>();
            if (kept != null && agent.companyGuid.equals(kept[0])) {
                result.put("snapshot", kept[1]);
            }
            return result;
        }
    }

    /**
     * A new random token for the user GUID asked for, if the data file lists it in the agent's
     * company; else an error the agent is not to retry.
     */
    private Map<String, Object> generateEmmUserToken(Map<String, Object> credential, Map<String, Object> param) throws Fault {
        synchronized (lock) {
            Agent agent = agent(credential);
            ServerData.Company company = data.companyByGuid(agent.companyGuid);
            String guid = string(param, "guid");
            Map<String, Object> result = new HashMap<String, Object>();
            if (company != null && guid != null && company.emmUserGuids.contains(guid)) {
                byte[] token = new byte[24];
                RANDOM.nextBytes(token);
                result.put("token", Base64.getUrlEncoder().withoutPadding().encodeToString(token));
            } else {
                Map<String, Object> error = new HashMap<String, Object>();
                error.put("retryable", Boolean.FALSE);
                result.put("error", error);
            }
            System.out.println("[server] emm_user_token_generate agent " + agent.agentGuid + " user " + guid
                    + (result.containsKey("token") ? ": token" : ": unknown user"));
            return result;
        }
    }

    /**
     * The secure-setting master file of the asking device's model, to an enrolled agent: its hash
     * code and its encrypted data as stored. For a model without one both are empty, which the
     * agent takes as a device the secure setting does not support.
     */
    private Map<String, Object> getMenuLists(Map<String, Object> credential, Map<String, Object> param) throws Fault {
        synchronized (lock) {
            Agent agent = agent(credential);
            String[] master = data.menuLists.get(string(param, "model"));
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("hash_code", master != null ? master[0] : "");
            result.put("menu_lists", master != null ? master[1] : "");
            System.out.println("[server] get_menu_lists agent " + agent.agentGuid + " model " + string(param, "model")
                    + (master != null ? " master " + master[0] : " not supported"));
            return result;
        }
    }

    private Agent agent(Map<String, Object> credential) throws Fault {
        String companyGuid = string(credential, "company_guid");
        String agentGuid = string(credential, "agent_guid");
        for (Agent agent : agents) {
            if (agent.agentGuid.equals(agentGuid) && agent.companyGuid.equals(companyGuid)) {
                return agent;
            }
        }
        throw new Fault(FAULT_UNKNOWN_AGENT, "unknown agent " + agentGuid);
    }

    /**
     * A copy of a block's value for one agent: ${hook_url} (its long-poll URL), ${base_url},
     * ${company_guid} and ${agent_guid} filled in, and every "licensed" flag false.
     */
    private Object handOut(Object value, Agent agent) {
        if (value instanceof String) {
            String hookUrl = baseUrl + "/hook/" + agent.agentGuid;
            return ((String) value).replace("${hook_url}", hookUrl)
                    .replace("${base_url}", baseUrl)
                    .replace("${company_guid}", agent.companyGuid)
                    .replace("${agent_guid}", agent.agentGuid);
        } else if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String name = String.valueOf(entry.getKey());
                copy.put(name, "licensed".equals(name) ? Boolean.FALSE : handOut(entry.getValue(), agent));
            }
            return copy;
        } else if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            Object[] copy = new Object[array.length];
            for (int i = 0; i < array.length; i++) {
                copy[i] = handOut(array[i], agent);
            }
            return copy;
        }
        return value;
    }

    /** SHA-1 of the value written as XML-RPC with the struct members in name order. */
    private static String hash(Object value) {
        StringBuilder xml = new StringBuilder();
        XmlRpcCodec.writeValue(xml, sorted(value));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(xml.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object sorted(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), sorted(entry.getValue()));
            }
            return copy;
        } else if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            Object[] copy = new Object[array.length];
            for (int i = 0; i < array.length; i++) {
                copy[i] = sorted(array[i]);
            }
            return copy;
        }
        return value;
    }

    // ---- hook channel -------------------------------------------------------------------------

    /**
     * Answers 200 with the SyncToServerMessage (or the message sendMessage named) when the agent's
     * sync generation differs from the ETag it sends (If-None-Match), else holds the request until
     * it does or the hold time is over (304). Both answers carry Last-Modified, which the agent requires.
     */
    private void handleHook(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String agentGuid = path.substring(path.lastIndexOf('/') + 1);
            String noneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            Agent agent = null;
            boolean message = false;
            String etag = null;
            Date lastModified = null;
            String messageGuid = null;
            reloadIfChanged();
            synchronized (lock) {
                for (Agent each : agents) {
                    if (each.agentGuid.equals(agentGuid)) {
                        agent = each;
                    }
                }
                if (agent != null) {
                    long deadline = System.currentTimeMillis() + holdMillis();
                    while (true) {
                        if (agent.syncGeneration > 0 && !agent.etag().equals(noneMatch)) {
                            message = true;
                            break;
                        }
                        long remaining = deadline - System.currentTimeMillis();
                        if (remaining <= 0 || stopped) {
                            break;
                        }
                        try {
                            lock.wait(Math.min(remaining, 1000));
                        } catch (InterruptedException e) {
                            break;
                        }
                        reloadIfChanged();
                    }
                    etag = agent.etag();
                    lastModified = agent.syncDate;
                    messageGuid = agent.pendingMessage != null ? agent.pendingMessage : SYNC_TO_SERVER_MESSAGE_GUID;
                    if (message) {
                        agent.pendingMessage = null;
                    }
                }
            }
            if (agent == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
                return;
            }
            exchange.getResponseHeaders().set("Last-Modified", httpDate(lastModified));
            exchange.getResponseHeaders().set("ETag", etag);
            if (message) {
                Map<String, Object> sync = new HashMap<String, Object>();
                sync.put("key", messageGuid);
                sync.put("value", Collections.emptyMap());
                System.out.println("[server] hook: agent " + agentGuid + " sent " + messageGuid);
                send(exchange, HttpURLConnection.HTTP_OK, "application/x-method-call+xml", XmlRpcCodec.methodCall("sync_to_server", sync));
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_MODIFIED, null, null);
            }
        } finally {
            exchange.close();
        }
    }

    /** The hook block's longpoll_timeout (the agent's read timeout) less 5 s; 55 s without one. */
    private long holdMillis() {
        ServerData.Block block = data.blocks.get(HOOK_CHANNEL_SETTING_GUID);
        Object timeout = block == null ? null : block.value.get("longpoll_timeout");
        if (timeout instanceof Integer) {
            return Math.max(1, (Integer) timeout - 5) * 1000L;
        }
        return 55 * 1000L;
    }

    private static void bumpSync(Agent agent) {
        agent.syncGeneration++;
        agent.syncDate = new Date();
    }

    /**
     * Re-reads the data file when it changed and tells every agent to sync. A file that no longer
     * parses is reported and the previous data kept.
     */
    private void reloadIfChanged() {
        synchronized (lock) {
            long modified = dataFile.lastModified();
            if (modified == dataModified) {
                return;
            }
            dataModified = modified;
            try {
                data = ServerData.load(dataFile);
                System.out.println("[server] data file reloaded");
                for (Agent agent : agents) {
                    bumpSync(agent);
                }
                lock.notifyAll();
            } catch (Exception e) {
                System.out.println("[server] data file not loaded, keeping the previous data: " + e);
            }
        }
    }

    // ---- files ----------------------------------------------------------------------------------

    /**
     * Serves a file of the data file, or one of its fragments. HEAD answers the length only; a
     * GET of the whole file with Range: bytes=a- or bytes=a-b answers 206 with that part. Every
     * answer carries Last-Modified (the data file's time), which the agent's client requires.
     */
    private void handleFile(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                send(exchange, HttpURLConnection.HTTP_BAD_METHOD, null, null);
                return;
            }
            reloadIfChanged();
            String[] path = exchange.getRequestURI().getPath().substring("/files/".length()).split("/");
            ServerData.ServedFile file;
            Date modified;
            synchronized (lock) {
                file = data.files.get(path[0]);
                modified = data.modified;
            }
            if (file == null || path.length > 2) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
                return;
            }
            int from = 0;
            int to = file.content.length;
            int status = HttpURLConnection.HTTP_OK;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (path.length == 2) {
                int index;
                try {
                    index = Integer.parseInt(path[1]);
                } catch (NumberFormatException e) {
                    index = -1;
                }
                if (file.fragmentSize <= 0 || index < 0 || (long) index * file.fragmentSize >= file.content.length) {
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
                    return;
                }
                from = index * file.fragmentSize;
                to = Math.min(from + file.fragmentSize, file.content.length);
            } else if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                try {
                    from = Integer.parseInt(bounds[0].trim());
                    if (!bounds[1].trim().isEmpty()) {
                        to = (int) Math.min(Long.parseLong(bounds[1].trim()) + 1, file.content.length);
                    }
                } catch (NumberFormatException e) {
                    from = -1;
                }
                if (from < 0 || from >= file.content.length || to <= from) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.content.length);
                    send(exchange, 416, null, null);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (to - 1) + "/" + file.content.length);
                status = HttpURLConnection.HTTP_PARTIAL;
            }
            exchange.getResponseHeaders().set("Last-Modified", httpDate(modified));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            System.out.println("[server] " + method + " " + exchange.getRequestURI().getPath()
                    + (range == null ? "" : " " + range) + ": " + status + ", " + (to - from) + " bytes");
            if ("HEAD".equals(method)) {
                // A HEAD answer has no body; its length goes in the header as is.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from));
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, to - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file.content, from, to - from);
                }
            }
        } finally {
            exchange.close();
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            // Sent as given: the agent compares the hook message's type exactly.
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(List<Object> params, int index) {
        return (Map<String, Object>) params.get(index);
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    private static String describe(Object value) {
        if (value instanceof Object[]) {
            List<String> items = new ArrayList<String>();
            for (Object item : (Object[]) value) {
                items.add(describe(item));
            }
            return items.toString();
        } else if (value instanceof Map) {
            Map<String, String> items = new TreeMap<String, String>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                items.put(String.valueOf(entry.getKey()), describe(entry.getValue()));
            }
            return items.toString();
        } else if (value instanceof byte[]) {
            return "<" + ((byte[]) value).length + " bytes>";
        }
        return String.valueOf(value);
    }
}
