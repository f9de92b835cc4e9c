package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): start-up data (api/init), the plain HTML pages
 * it names (page/KEY, a goods' detail page, home/notice) and images: an uploaded avatar under its
 * name, else the one placeholder image that every other image address (img/...) serves.
 */
final class StartHandlers {

    private static byte[] placeholder;

    private StartHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("api/init", req -> init(store));
        server.route("home/notice", req -> notice(store));
        server.route("goods_page", req -> goodsPage(store, req));
        server.routePrefix("page/", req -> page(store, req));
        server.routePrefix("img/", req -> image(store, req));
    }

    /** An uploaded image by its name, else the placeholder. */
    private static Object image(Store store, Req req) throws IOException {
        String name = req.path.substring("img/".length());
        byte[] upload = store.uploads.get(name);
        if (upload != null) {
            return Reply.bytes(name.endsWith(".png") ? "image/png" : "image/jpeg", upload);
        }
        return Reply.bytes("image/png", placeholder());
    }

    private static Object init(Store store) {
        Map<String, Object> contracts = Reply.map();
        for (String key : new String[]{"yinsi", "jimaiguize", "fuwu", "guize", "baozhengjin", "hetong", "xianzhi", "zhiliang"}) {
            contracts.put(key, store.pageUrl(key));
        }
        Store.NewestApp app = store.init.newest_app;
        return Reply.map("contracts", contracts,
                "service_tel", store.init.service_tel,
                "newUserGuide", store.pageUrl("guide"),
                "newest_app", Reply.map("version", app.version, "build_number", app.build_number,
                        "down_url", store.pageUrl(app.page), "details", app.details));
    }

    private static Object page(Store store, Req req) {
        Store.Page page = store.pages.get(req.path.substring("page/".length()));
        if (page == null) {
            return Reply.html(html("页面不存在", "")).status(404);
        }
        return Reply.html(html(page.title, "<p>" + escape(page.body) + "</p>"));
    }

    private static Object goodsPage(Store store, Req req) {
        Store.Goods g = store.goods(req.integer("id", 0));
        if (g == null) {
            return Reply.html(html("商品不存在", "")).status(404);
        }
        StringBuilder body = new StringBuilder("<p>").append(escape(g.desc)).append("</p>");
        for (String img : g.imgs) {
            body.append("<img src=\"").append(store.img(img)).append("\" width=\"100%\"/>");
        }
        return Reply.html(html(g.title, body.toString()));
    }

    private static Object notice(Store store) {
        StringBuilder body = new StringBuilder();
        for (String line : store.notices) {
            body.append("<p>").append(escape(line)).append("</p>");
        }
        return Reply.html(html("公告", body.toString()));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 96x96 light-grey PNG, made once. */
    static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xDD, 0xDD, 0xDD));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }
}
