package stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * STAND-IN for the employee-center (IAP) gateway, an outside server that can't be had here.
 * It is not the program's code. It keeps departments, organisations, users (with their passwords),
 * roles and role links in memory, loaded at start from a JSON data file (iap-data.json beside this
 * class, or the file given), answers the POST calls the program sends from that state and changes
 * it on the write calls. Every reply is a JSON object with its records under pageInfoList; an
 * unknown path answers 404.
 *
 * Run: java -jar stubs/target/help-iap-stub-1.0.0-exec.jar [port] [data file]   (port 8090 by default)
 */
public class IapGatewayStub {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final List<Map<String, Object>> departments;
    private final List<Map<String, Object>> organizations;
    private final List<Map<String, Object>> users;
    private final Map<String, Object> passwords;
    private final List<Map<String, Object>> roles;
    private final List<Map<String, Object>> links;

    @SuppressWarnings("unchecked")
    private IapGatewayStub(int port, InputStream data) throws IOException {
        Map<String, Object> state = JSON.readValue(data, Map.class);
        departments = (List<Map<String, Object>>) state.get("departments");
        organizations = (List<Map<String, Object>>) state.get("organizations");
        users = (List<Map<String, Object>>) state.get("users");
        passwords = (Map<String, Object>) state.get("passwords");
        roles = (List<Map<String, Object>>) state.get("roles");
        links = (List<Map<String, Object>>) state.get("links");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in on the port (0 for a free one) with the given data, or iap-data.json when null. */
    public static IapGatewayStub start(int port, InputStream data) throws IOException {
        IapGatewayStub stub = new IapGatewayStub(port, data != null ? data : IapGatewayStub.class.getResourceAsStream("/iap-data.json"));
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        IapGatewayStub stub = start(port, args.length > 1 ? new FileInputStream(args[1]) : null);
        System.out.println("IAP gateway stand-in listening on 127.0.0.1:" + stub.getPort());
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, Object> request = JSON.readValue(exchange.getRequestBody(), Map.class);
            List<Map<String, Object>> records = answer(exchange.getRequestURI().getPath(), request);
            if (records == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = JSON.writeValueAsBytes(Collections.singletonMap("pageInfoList", records));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized List<Map<String, Object>> answer(String path, Map<String, Object> req) {
        Object userNo = req.get("userNo");
        Object roleNo = req.get("roleNo");
        switch (path) {
            case "/api/organization/getDeps":
                return select(departments, in("depcode", req.get("depNos")));
            case "/api/organization/getOrg":
                return select(organizations, in("partyId", req.get("orgNo")));
            case "/api/employee/getUser":
                return users;
            case "/api/employee/userInfo":
                boolean match = req.get("password") != null && req.get("password").equals(passwords.get(String.valueOf(userNo)));
                return match ? select(users, eq("partyId", userNo)) : new ArrayList<>();
            case "/api/employee/getRole":
                return select(roles, eq("sysId", req.get("sysId")).and(in("groupId", req.get("roleNos"))));
            case "/api/employee/addRole":
            case "/api/employee/editRole":
                Map<String, Object> role = new LinkedHashMap<>();
                for (String key : new String[]{"groupId", "groupName", "description", "sysId"}) {
                    role.put(key, req.get(key));
                }
                roles.removeIf(eq("groupId", role.get("groupId")).and(eq("sysId", role.get("sysId"))));
                roles.add(role);
                return new ArrayList<>();
            case "/api/employee/deleteRole":
                roles.removeIf(eq("groupId", roleNo).and(eq("sysId", req.get("sysId"))));
                links.removeIf(eq("groupId", roleNo));
                return new ArrayList<>();
            case "/api/employee/addUserToRole":
                return add(link(userNo, roleNo, "NONE", "000000"));
            case "/api/employee/addUserToOrgRole":
                return add(link(userNo, roleNo, "ORGANIZATION", req.get("orgNo")));
            case "/api/employee/addUserToDeptRole":
                return add(link(userNo, roleNo, "DEPARTMENT", req.get("deptNo")));
            case "/api/employee/removeUserFromRole":
                return remove(link(userNo, roleNo, "NONE", "000000"));
            case "/api/employee/removeUserFromOrgRole":
                return remove(link(userNo, roleNo, "ORGANIZATION", req.get("orgNo")));
            case "/api/employee/removeUserFromDeptRole":
                return remove(link(userNo, roleNo, "DEPARTMENT", req.get("deptNo")));
            case "/api/employee/removeAllUsersByOrg":
                return remove(link(null, null, "ORGANIZATION", req.get("orgNo")));
            case "/api/employee/removeAllUsersByDept":
                return remove(link(null, null, "DEPARTMENT", req.get("deptNo")));
            case "/api/employee/removeAllUsersByRole":
                return remove(link(null, roleNo, null, null));
            case "/api/employee/listRoleByUser":
                return select(links, eq("userLoginId", userNo));
            case "/api/employee/listRoleByOrg":
                return select(links, eq("partyId", req.get("orgNo")));
            case "/api/employee/listRoleByDept":
                return select(links, eq("partyId", req.get("deptNo")));
            case "/api/employee/listRoleByRole":
                return select(links, eq("groupId", roleNo));
            default:
                return null;
        }
    }

    private static Map<String, Object> link(Object userNo, Object roleNo, String partyType, Object partyId) {
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("userLoginId", userNo);
        link.put("groupId", roleNo);
        link.put("partyType", partyType);
        link.put("partyId", partyId);
        return link;
    }

    private List<Map<String, Object>> add(Map<String, Object> link) {
        if (!links.contains(link)) {
            links.add(link);
        }
        return new ArrayList<>();
    }

    /** Removes every link that matches the non-null values of the pattern. */
    private List<Map<String, Object>> remove(Map<String, Object> pattern) {
        links.removeIf(p -> pattern.entrySet().stream().allMatch(e -> e.getValue() == null || e.getValue().equals(p.get(e.getKey()))));
        return new ArrayList<>();
    }

    private static List<Map<String, Object>> select(List<Map<String, Object>> records, Predicate<Map<String, Object>> filter) {
        return records.stream().filter(filter).collect(Collectors.toList());
    }

    private static Predicate<Map<String, Object>> eq(String key, Object value) {
        return p -> Objects.equals(String.valueOf(p.get(key)), String.valueOf(value));
    }

    /** Matches all records when the values are missing or empty, else those whose key is one of them. */
    private static Predicate<Map<String, Object>> in(String key, Object values) {
        Collection<?> list = values instanceof Collection ? (Collection<?>) values
            : values == null || "".equals(values) ? Collections.emptyList() : Collections.singletonList(values);
        return p -> list.isEmpty() || list.contains(p.get(key));
    }
}
