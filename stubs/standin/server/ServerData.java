/*
 * Stand-in for the management server's database (part of the management-server stand-in, see
 * ManagementServer): the accounts and the policy blocks, read from the plain data file the user
 * edits (stubs/server-data.xml).
 */
package standin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * File layout:
 * <pre>
 * &lt;server&gt;
 *   &lt;company code="..." guid="..." startup_url="..." portal_url="..."&gt;  (urls optional)
 *     &lt;certification code="..."/&gt;              company code + authentication code
 *     &lt;user login="..." password="..."/&gt;       company code + user ID + password
 *     &lt;zero_touch imei="..." login_id="..."/&gt;  account handed to a zero-touch device
 *     &lt;emm_user guid="{...}"/&gt;              a user managed Google Play tokens are made for
 *   &lt;/company&gt;
 *   &lt;property key="{GUID}" ttl="3600"&gt;         one policy block, its members typed as in
 *     &lt;int name="polling_interval"&gt;60&lt;/int&gt;   XML-RPC: string int i8 double boolean
 *     &lt;struct name="..."&gt;...&lt;/struct&gt;         dateTime.iso8601 base64 struct array
 *   &lt;/property&gt;
 *   &lt;ca_certificate uuid="{...}"&gt;Base64 of the DER certificate&lt;/ca_certificate&gt;
 *   &lt;client_certificate uuid="{...}"&gt;Base64 of the PKCS#12 file&lt;/client_certificate&gt;
 *   &lt;file name="..." fragment_size="..."&gt;Base64 of the file&lt;/file&gt;  served at
 *     ${base_url}/files/name, its fragments of fragment_size bytes at .../files/name/0, /1, ...
 *   &lt;menu_lists model="..." hash_code="..."&gt;Base64 of the encrypted master file&lt;/menu_lists&gt;
 * &lt;/server&gt;
 * </pre>
 * In string values ${hook_url} (the agent's long-poll URL), ${base_url} (the stand-in's own
 * http://host:port), ${company_guid} and ${agent_guid} are replaced for the agent that asks.
 */
final class ServerData {

    static final class Company {
        final String code;
        final String guid;
        final String startupUrl;
        final String portalUrl;
        final List<String> certificationCodes = new ArrayList<String>();
        final Map<String, String> userPasswords = new HashMap<String, String>();
        final Map<String, String> zeroTouchLoginIds = new HashMap<String, String>();
        final List<String> emmUserGuids = new ArrayList<String>();

        Company(String code, String guid, String startupUrl, String portalUrl) {
            this.code = code;
            this.guid = guid;
            this.startupUrl = startupUrl;
            this.portalUrl = portalUrl;
        }
    }

    static final class Block {
        final String key;
        final int ttl;
        final Map<String, Object> value;

        Block(String key, int ttl, Map<String, Object> value) {
            this.key = key;
            this.ttl = ttl;
            this.value = value;
        }
    }

    /** A file the stand-in serves, and the size of the fragments it is served in (0: none). */
    static final class ServedFile {
        final byte[] content;
        final int fragmentSize;

        ServedFile(byte[] content, int fragmentSize) {
            this.content = content;
            this.fragmentSize = fragmentSize;
        }
    }

    final List<Company> companies = new ArrayList<Company>();
    final Map<String, Block> blocks = new LinkedHashMap<String, Block>();
    /** The CA certificates the certificate API hands out, by UUID. */
    final Map<String, byte[]> caCertificates = new HashMap<String, byte[]>();
    /** The client certificates (PKCS#12) the certificate API hands out, by UUID. */
    final Map<String, byte[]> clientCertificates = new HashMap<String, byte[]>();
    /** The files served under files/, by name. */
    final Map<String, ServedFile> files = new HashMap<String, ServedFile>();
    /** The secure-setting master files by device model: its hash code and its data (Base64). */
    final Map<String, String[]> menuLists = new HashMap<String, String[]>();
    /** The file's modification time: the datetime of every block handed out. */
    final Date modified;

    private ServerData(Date modified) {
        this.modified = modified;
    }

    static ServerData load(File file) throws Exception {
        ServerData data = new ServerData(new Date(file.lastModified()));
        Element root;
        try (InputStream in = new FileInputStream(file)) {
            root = XmlRpcCodec.parse(in).getDocumentElement();
        }
        for (Element element : XmlRpcCodec.children(root)) {
            if ("company".equals(element.getTagName())) {
                String guid = attribute(element, "guid");
                if (guid == null) {
                    // Without a guid in the file, one that stays the same for the company code.
                    guid = UUID.nameUUIDFromBytes(String.valueOf(attribute(element, "code"))
                            .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase(Locale.ENGLISH);
                }
                Company company = new Company(attribute(element, "code"), guid,
                        attribute(element, "startup_url"), attribute(element, "portal_url"));
                for (Element entry : XmlRpcCodec.children(element)) {
                    if ("certification".equals(entry.getTagName())) {
                        company.certificationCodes.add(attribute(entry, "code"));
                    } else if ("user".equals(entry.getTagName())) {
                        company.userPasswords.put(attribute(entry, "login"), attribute(entry, "password"));
                    } else if ("zero_touch".equals(entry.getTagName())) {
                        company.zeroTouchLoginIds.put(attribute(entry, "imei"), attribute(entry, "login_id"));
                    } else if ("emm_user".equals(entry.getTagName())) {
                        company.emmUserGuids.add(attribute(entry, "guid"));
                    }
                }
                data.companies.add(company);
            } else if ("property".equals(element.getTagName())) {
                String ttl = attribute(element, "ttl");
                Block block = new Block(attribute(element, "key"),
                        ttl == null ? 3600 : Integer.parseInt(ttl.trim()), readStruct(element));
                data.blocks.put(block.key, block);
            } else if ("ca_certificate".equals(element.getTagName())) {
                data.caCertificates.put(attribute(element, "uuid"),
                        Base64.getMimeDecoder().decode(element.getTextContent().trim()));
            } else if ("client_certificate".equals(element.getTagName())) {
                data.clientCertificates.put(attribute(element, "uuid"),
                        Base64.getMimeDecoder().decode(element.getTextContent().trim()));
            } else if ("file".equals(element.getTagName())) {
                String fragmentSize = attribute(element, "fragment_size");
                data.files.put(attribute(element, "name"), new ServedFile(
                        Base64.getMimeDecoder().decode(element.getTextContent().trim()),
                        fragmentSize == null ? 0 : Integer.parseInt(fragmentSize.trim())));
            } else if ("menu_lists".equals(element.getTagName())) {
                data.menuLists.put(attribute(element, "model"), new String[] {attribute(element, "hash_code"),
                        element.getTextContent().replaceAll("\\s", "")});
            }
        }
        return data;
    }

    Company companyByCode(String code) {
        for (Company company : companies) {
            if (company.code != null && company.code.equals(code)) {
                return company;
            }
        }
        return null;
    }

    Company companyByGuid(String guid) {
        for (Company company : companies) {
            if (company.guid != null && company.guid.equals(guid)) {
                return company;
            }
        }
        return null;
    }

    private static Map<String, Object> readStruct(Element parent) {
        Map<String, Object> struct = new HashMap<String, Object>();
        for (Element member : XmlRpcCodec.children(parent)) {
            struct.put(member.getAttribute("name"), readTyped(member));
        }
        return struct;
    }

    private static Object readTyped(Element element) {
        String type = element.getTagName();
        if ("struct".equals(type)) {
            return readStruct(element);
        } else if ("array".equals(type)) {
            List<Object> array = new ArrayList<Object>();
            for (Element item : XmlRpcCodec.children(element)) {
                array.add(readTyped(item));
            }
            return array.toArray();
        }
        return XmlRpcCodec.readScalar(type, element.getTextContent());
    }

    /** An absent attribute is null rather than "". */
    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
