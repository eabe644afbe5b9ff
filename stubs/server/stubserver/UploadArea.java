/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the common image upload. The stored files are served back by
 * the core under /upload/.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

/** system/uploadCommonImageFile (server-api.md §11): multipart parts kind, orders (optional), img. */
public class UploadArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("/system/uploadCommonImageFile", r -> {
            StubServer.Upload img = r.files.get("img");
            if (img == null || img.bytes().length == 0) throw fail("请选择图片");
            String kind = r.str("kind").trim().replaceAll("[^A-Za-z0-9_-]", "_");
            if (kind.isEmpty()) kind = "common";
            String day = Data.today().replace("-", "");
            Data.Image image = new Data.Image();
            image.id = r.data.nextId("IMG");
            String name = img.filename().replaceAll("[^A-Za-z0-9._-]", "_");
            name = image.id + (name.isEmpty() ? ".jpg" : "_" + name);
            Path dir = r.server.uploadDir().resolve(kind).resolve(day);
            Files.createDirectories(dir);
            Files.write(dir.resolve(name), img.bytes());
            image.path = "/upload/" + kind + "/" + day + "/" + name;
            image.kind = kind;
            image.uploaderId = r.user.id;
            image.createdAt = Data.now();
            // orders: a JSON array of sale order ids (kind "sign"), possibly "[]" or absent.
            try {
                JsonElement orders = JsonParser.parseString(r.str("orders"));
                if (orders.isJsonArray()) orders.getAsJsonArray().forEach(o -> image.orders.add(o.getAsString()));
            } catch (RuntimeException ignored) {
            }
            r.data.images.add(image);
            String url = r.url(image.path);
            return obj("path", url, "filePath", url, "file_path", url);
        });
    }
}
