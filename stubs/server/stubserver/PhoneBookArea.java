/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the company phone book of the address-book screen.
 */
package stubserver;

import java.util.List;
import java.util.Map;

/**
 * getDriverMobileBook (form keys categoryId, keywords) and driverMobileBookSearch (keywords, size,
 * page): result is the list of {name, position, phone} whose name or number holds the keywords, paged only
 * when size is sent. categoryId is not used: the book has no categories.
 */
public class PhoneBookArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        StubServer.Handler book = r -> {
            String keywords = r.str("keywords").trim();
            List<Map<String, Object>> rows = r.data.phoneBook.stream()
                    .filter(c -> c.name.contains(keywords) || c.phone.contains(keywords))
                    .map(c -> StubServer.obj("name", c.name, "position", c.position, "phone", c.phone)).toList();
            return r.form.containsKey("size") ? r.page(rows, 20) : rows;
        };
        s.route("/appDriver/driver/getDriverMobileBook", book);
        s.route("/appDriver/driver/driverMobileBookSearch", book);
    }
}
