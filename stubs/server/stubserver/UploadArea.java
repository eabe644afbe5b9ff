/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the common image upload, and the storing of every uploaded
 * image (also the Base64 ones sent in forms). The stored files are served back by the core under
 * /upload/.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/** system/uploadCommonImageFile: multipart parts kind, orders (optional), img. */
public class UploadArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("/system/uploadCommonImageFile", r -> {
            StubServer.Upload img = r.files.get("img");
            if (img == null || img.bytes().length == 0) throw fail("请选择图片");
            String kind = r.str("kind").trim().replaceAll("[^A-Za-z0-9_-]", "_");
            String name = img.filename().replaceAll("[^A-Za-z0-9._-]", "_");
            Data.Image image = store(r, kind.isEmpty() ? "common" : kind, name.isEmpty() ? ".jpg" : "_" + name, img.bytes());
            // orders: a JSON array of sale order ids (kind "sign"), possibly "[]" or absent.
            image.orders.addAll(r.strings("orders"));
            String url = r.url(image.path);
            return obj("path", url, "filePath", url, "file_path", url);
        });
    }

    /** Stores the bytes as "/upload/kind/day/<new image id><suffix>" and records the image. */
    static Data.Image store(StubServer.Req r, String kind, String suffix, byte[] bytes) throws IOException {
        String day = Data.today().replace("-", "");
        Data.Image image = new Data.Image();
        image.id = r.data.nextId("IMG");
        Path dir = r.server.uploadDir().resolve(kind).resolve(day);
        Files.createDirectories(dir);
        Files.write(dir.resolve(image.id + suffix), bytes);
        image.path = "/upload/" + kind + "/" + day + "/" + image.id + suffix;
        image.kind = kind;
        image.uploaderId = r.user.id;
        r.data.images.add(image);
        return image;
    }

    /** Stores a Base64 JPEG sent in a form field (avatarChange, avatarShop, feedback) and returns its path. */
    static String storeBase64(StubServer.Req r, String kind, String base64) throws IOException {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) throw fail("图片格式有误");
        return store(r, kind, ".jpg", bytes).path;
    }

    /** A URL or a path on this server; anything else is Base64 (whose JPEG form starts "/9j/"). */
    static boolean isLink(String s) {
        return s.matches("https?://.*|/upload/.*|/web/.*");
    }
}
