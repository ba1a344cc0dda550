/*
 * Stand-in for the API service's side of the account SDK's signed calls (the real service is not
 * reachable here). A signed-in app sends its V3 calls through AccountSsoModifier: every parameter
 * value encoded with the security of its service token, a "signature" parameter, and the token in
 * the serviceToken cookie; it reads the answer encoded the same way. The security is the one the
 * sign-in stand-in's account manager handed out with that token.
 */
package apiserver;

import com.xiaomi.accountsdk.utils.a_2;
import com.xiaomi.passport.accountmanager.i;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.util.Map;

final class SignedCalls {

    private SignedCalls() {
    }

    /**
     * The coder of a signed call: the call carries a signature and a service token that the
     * sign-in stand-in issued; null for any other call.
     */
    static a_2 coderOf(Map<String, String> params, Map<String, String> cookies) {
        String token = cookies.get("serviceToken");
        if (token == null || !params.containsKey("signature")) {
            return null;
        }
        ServiceTokenResult issued = i.a(null).a(null, "").a();
        if (issued == null || !token.equals(issued.b) || issued.c == null) {
            return null;
        }
        return new a_2(issued.c);
    }

    /** Turns the encoded parameter values back into the values the app sent. */
    static void decode(a_2 coder, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"signature".equals(entry.getKey())) {
                entry.setValue(coder.a(entry.getValue()));
            }
        }
    }
}
