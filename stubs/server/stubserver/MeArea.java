/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the "me" tab's help manual and the driver's avatar.
 */
package stubserver;

import static stubserver.StubServer.fail;

/** manual and avatarChange. */
public class MeArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // result: the manual page's URL, "" when the seed names none.
        s.route("/appDriver/manual", r -> r.url(r.data.app.manualUrl));

        // images: the new avatar as Base64 JPEG; result: its URL, now the driver's userIcon.
        s.route("/appInterface/avatarChange", r -> {
            String images = r.str("images").trim();
            if (images.isEmpty()) throw fail("请选择图片");
            r.user.icon = UploadArea.storeBase64(r, "avatar", images);
            return r.url(r.user.icon);
        });
    }
}
