/*
 * Stand-in for the account service's session table, which the real API service asks about a
 * service token: the sign-in stand-in records each service token it hands out with its security
 * and user, and the API stand-in looks them up to check and code signed-in (v3) calls.
 */
package apiserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Sessions {

    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();

    private Sessions() {
    }

    /** Records a service token handed out to the user, with its security. */
    public static void put(String serviceToken, String security, String user) {
        if (serviceToken != null && security != null) {
            SESSIONS.put(serviceToken, new String[] {security, user});
        }
    }

    /** The security of the service token, or null for a token never handed out. */
    public static String security(String serviceToken) {
        String[] session = serviceToken == null ? null : SESSIONS.get(serviceToken);
        return session == null ? null : session[0];
    }

    /** The user the service token was handed out to, or null. */
    public static String user(String serviceToken) {
        String[] session = serviceToken == null ? null : SESSIONS.get(serviceToken);
        return session == null ? null : session[1];
    }
}
