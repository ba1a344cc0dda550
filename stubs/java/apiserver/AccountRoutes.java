/*
 * Stand-in for the account service's pages and paths (the account hosts are not reachable here):
 * the user cards VRAccountManager reads after a sign-in, the users' avatars they name, the
 * register and forgot-password pages the sign-in screens open, and the passport app config the
 * passport screens download. The sign-in stand-in (com.xiaomi.passport.d.c) signs a user in under
 * the user name, and the account id the app keeps is that name, so a card shows that name.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(ApiServer api) {
        // One card for each id asked for, in the order asked: the name it signed in with as the
        // nickname, and the avatar this server draws for it.
        api.route("/pass/usersCard", call -> {
            String ids = call.param("ids", "");
            JsonArray list = new JsonArray();
            for (String id : ids.split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                JsonObject card = new JsonObject();
                card.addProperty("userId", id);
                card.addProperty("miliaoNick", id);
                card.addProperty("aliasNick", id);
                card.addProperty("miliaoIcon", api.baseUrl() + "/pass/avatar/" + id + ".png");
                list.add(card);
            }
            if (list.size() == 0) {
                return ApiServer.error(400, "no ids");
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiServer.ok(data);
        });
        // The avatar of a user, at any size suffix (_320): a square of one colour drawn from the
        // user's name.
        api.route("/pass/avatar/(.+?)(_\\d+)?\\.png", call -> {
            call.contentType = "image/png";
            return avatar(call.match.group(1));
        });
        api.route("/pass/register", call -> page(call, "Sign up",
                "<form method='post' action='/pass/register'>"
                        + "<label>Phone <input name='phone' type='tel'></label>"
                        + "<label>Password <input name='password' type='password'></label>"
                        + "<button type='submit'>Sign up</button></form>"));
        api.route("/pass/forgetPassword", call -> page(call, "Forgot password",
                "<form method='post' action='/pass/forgetPassword'>"
                        + "<label>Account <input name='user'></label>"
                        + "<button type='submit'>Send</button></form>"));
        // The passport screens' texts the server may set: none set here, so the screens keep
        // their own.
        api.route("/pass/appConfig", call -> {
            JsonObject data = new JsonObject();
            data.add("configs", new JsonArray());
            return ApiServer.ok(data);
        });
    }

    private static byte[] page(ApiServer.Call call, String title, String body) {
        call.contentType = "text/html; charset=utf-8";
        return ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] avatar(String user) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((user.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
