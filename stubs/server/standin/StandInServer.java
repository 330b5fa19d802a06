// Stand-in for the taxi company's backend (not the real server); see README.md.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the taxi company's backend, which cannot be had. One process and one port serve the
 * app's REST calls (ApiInterface, under /user/) and its socket.io events. It holds users, the latest
 * version, in-city and out-of-city places, drivers, services and messages, read from a data file
 * (standin-data.json), and computes every answer from the request and that state. The centre's own
 * acts (assignDriver, cancelService, sendMessage, reserveService) are calls on this class, and each
 * sends its socket event to that user.
 *
 * Start by hand: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.StandInServer
 */
public class StandInServer {
    static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");
    public final JsonObject state;
    final SocketIOServer socketServer;
    public final Map<String, SocketIOClient> sockets = new HashMap<>();
    int nextId = 100;

    public static void main(String[] args) throws IOException {
        start(3000, Paths.get(args.length > 0 ? args[0] : "stubs/standin-data.json"));
        System.out.println("stand-in server on port 3000");
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        return new StandInServer(port, new JsonParser().parse(Files.readString(dataFile)).getAsJsonObject());
    }

    StandInServer(int port, JsonObject data) throws IOException {
        state = data;
        for (JsonObject service : list("services")) {
            if (service.has("driver_id")) service.add("driver", find("drivers", "id", service.get("driver_id").getAsString()));
        }
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        configuration.getSocketConfig().setReuseAddress(true);
        // HTTPS, as the app's Config asks: the build makes this certificate for rideapp.example and
        // hands it to the tests' JVM as its trust store (pom.xml).
        configuration.setKeyStoreFormat("PKCS12");
        configuration.setKeyStorePassword("standin");
        configuration.setKeyStore(Files.newInputStream(Paths.get("target/standin.p12")));
        socketServer = new SocketIOServer(configuration);
        Api api = new Api();
        socketServer.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "api", api);
            }
        });
        socketServer.addConnectListener(client -> {
            JsonObject user = find("users", "token", client.getHandshakeData().getSingleUrlParam("token"));
            synchronized (this) {
                if (user != null) sockets.put(user.get("id").getAsString(), client);
            }
        });
        try {
            socketServer.start();
        } catch (RuntimeException e) {
            socketServer.stop();
            throw e;
        }
    }

    public void stop() {
        socketServer.stop();
    }

    // ---- the centre's acts ----

    /** Gives a reserved service a driver and sets it running: "service". */
    public synchronized void assignDriver(String idService, String idDriver) {
        JsonObject service = find("services", "id", idService);
        service.addProperty("status", "run");
        service.add("driver", find("drivers", "id", idDriver));
        emit(service.get("user").getAsString(), "service", Map.of("id_service", idService));
    }

    /** The centre cancels a service: "cancel_service". */
    public synchronized void cancelService(String idService) {
        JsonObject service = find("services", "id", idService);
        service.addProperty("status", "cancel");
        emit(service.get("user").getAsString(), "cancel_service", Map.of("id_service", idService));
    }

    /** A message from the centre: "message". */
    public synchronized void sendMessage(String idUser, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(nextId++));
        message.addProperty("user", idUser);
        message.addProperty("message", text);
        message.addProperty("date_message", new SimpleDateFormat("yyyy/MM/dd", new ULocale("en@calendar=persian")).format(new Date()));
        message.addProperty("time_message", new java.text.SimpleDateFormat("HH:mm").format(new Date()));
        state.getAsJsonArray("messages").add(message);
        emit(idUser, "message", Map.of("message", text));
    }

    /** The centre books a ride for the user, from the same JSON the app sends: "reserve". */
    public synchronized String reserveService(String idUser, JsonObject data) {
        String id = addService(find("users", "id", idUser), data);
        emit(idUser, "reserve", Map.of("id_service", id));
        return id;
    }

    void emit(String idUser, String event, Map<String, Object> data) {
        SocketIOClient client = sockets.get(idUser);
        if (client != null) client.sendEvent(event, data);
    }

    // ---- state ----

    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonObject row : list(table)) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) return row;
        }
        return null;
    }

    public synchronized List<JsonObject> list(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : state.getAsJsonArray(table)) rows.add(row.getAsJsonObject());
        return rows;
    }

    String addService(JsonObject user, JsonObject data) {
        String date = data.get("start_date").getAsString();
        String[] ymd = date.split("/");
        Calendar calendar = Calendar.getInstance(PERSIAN);
        calendar.clear();
        calendar.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        JsonObject origin = user.getAsJsonObject("origin");
        JsonObject service = data.deepCopy();
        String id = String.valueOf(nextId++);
        service.addProperty("id", id);
        service.addProperty("user", user.get("id").getAsString());
        service.addProperty("status", "reserve");
        service.addProperty("date_service", date);
        service.addProperty("day_farsi", new SimpleDateFormat("EEEE", new ULocale("fa")).format(calendar.getTime()));
        service.addProperty("time_service", data.get("start_time").getAsString());
        service.add("origin", origin.get("name"));
        service.add("lat_origin", origin.get("lat"));
        service.add("lng_origin", origin.get("lng"));
        state.getAsJsonArray("services").add(service);
        return id;
    }

    /** One API call: the path under /user/, its parameters (query or form) and headers. */
    synchronized Object answer(String path, Map<String, String> p, String token) {
        if (path.equals("login")) {
            JsonObject user = null;
            for (JsonObject row : list("users")) {
                if (row.get("mobile").getAsString().replaceFirst("^0", "").equals(p.getOrDefault("mobile", "").replaceFirst("^0", ""))) user = row;
            }
            JsonObject login = new JsonObject();
            login.addProperty("auth", String.valueOf(user != null && user.get("password").getAsString().equals(p.get("password"))));
            if (user == null) {
                login.addProperty("error", "no_user");
            } else if (!user.get("password").getAsString().equals(p.get("password"))) {
                login.addProperty("error", "password");
            } else {
                user.addProperty("token", UUID.randomUUID().toString());
                login.add("token", user.get("token"));
                login.add("userName", user.get("name"));
                login.add("id_user", user.get("id"));
            }
            return login;
        }
        if (path.equals("checkVersion")) {
            JsonObject update = new JsonObject();
            boolean latest = state.get("version").getAsString().equals(p.get("version_code"));
            update.addProperty("text", latest ? "no_update" : state.get("update_link").getAsString());
            return update;
        }
        JsonObject user = token == null ? null : find("users", "token", token);
        if (path.equals("checkToken")) return user != null ? "success" : "failed";
        if (user == null) return refused(path);
        String idUser = user.get("id").getAsString();
        JsonObject service = p.containsKey("id_service") ? find("services", "id", p.get("id_service")) : null;
        if (service != null && !service.get("user").getAsString().equals(idUser)) service = null;
        switch (path) {
            case "personel_pic": {
                JsonObject pic = new JsonObject(), index = new JsonObject();
                index.add("medium", user.get("pic"));
                pic.add("indexArray", index);
                return pic;
            }
            case "update_user":
                if (p.getOrDefault("new_password", "").isEmpty()) return "failed";
                user.addProperty("password", p.get("new_password"));
                return "success";
            case "set_location":
                user.add("location", new Gson().toJsonTree(p));
                return "success";
            case "listWay":
            case "listWayOut": {
                JsonArray found = new JsonArray();
                for (JsonObject place : list(path.equals("listWay") ? "ways" : "ways_out")) {
                    if (place.get("name").getAsString().contains(p.getOrDefault("filter", ""))) found.add(place);
                }
                return found;
            }
            case "add_service_reserve": {
                JsonObject result = new JsonObject();
                JsonObject data = new JsonParser().parse(p.getOrDefault("data", "{}")).getAsJsonObject();
                if (!data.has("start_date") || !data.get("start_date").getAsString().matches("\\d{4}/\\d{2}/\\d{2}")
                        || !data.has("start_time") || data.get("start_time").getAsString().isEmpty()) {
                    result.addProperty("status", "error");
                    result.addProperty("error", "data");
                } else {
                    addService(user, data);
                    result.addProperty("status", "success");
                }
                return result;
            }
            case "list_service": {
                JsonArray found = new JsonArray();
                for (JsonObject row : list("services")) {
                    if (row.get("user").getAsString().equals(idUser) && row.get("status").getAsString().equals(p.get("type"))) found.add(row);
                }
                return found;
            }
            case "set_time_service":
                return setTime(service, p.get("type"), p.get("time"), p.get("notes"));
            case "cancel_service":
                if (service == null || service.get("status").getAsString().matches("finish|cancel")
                        || service.has("time_start_personel") || service.has("time_start_out_personel")
                        || p.getOrDefault("notes_cancel", "").isEmpty()) return "failed";
                service.addProperty("status", "cancel");
                service.addProperty("notes_cancel", p.get("notes_cancel"));
                return "success";
            case "change_time_service":
                if (service == null || !service.get("status").getAsString().equals("reserve")) return "failed";
                service.addProperty("time_service", p.get("new_time"));
                return "success";
            case "get_list_message": {
                JsonArray found = new JsonArray();
                for (JsonObject row : list("messages")) if (row.get("user").getAsString().equals(idUser)) found.add(row);
                return found;
            }
            case "delete_message": {
                JsonObject message = find("messages", "id", p.getOrDefault("id_message", ""));
                if (message == null || !message.get("user").getAsString().equals(idUser)) return "failed";
                state.getAsJsonArray("messages").remove(message);
                return "success";
            }
            default:
                return null;
        }
    }

    /** The answer to a call whose token is unknown, as each caller reads it; null for HTTP 401. */
    static Object refused(String path) {
        if (path.matches("update_user|set_location|set_time_service|cancel_service|change_time_service|delete_message")) return "failed";
        if (path.matches("listWay|listWayOut")) return new JsonParser().parse("[{\"error\": \"token\"}]");
        if (path.equals("add_service_reserve")) return new JsonParser().parse("{\"status\": \"error\", \"error\": \"token\"}");
        return null;
    }

    /**
     * The stages of a running service. Types "0"-"2": start, then finish. Type "3" (out of city,
     * then at disposal): start (out of city), start (at disposal), finish (at disposal), finish.
     * The full finish moves the service to the finished list.
     */
    static String setTime(JsonObject service, String type, String time, String notes) {
        if (service == null || !service.get("status").getAsString().equals("run")) return "failed";
        boolean outOfCity = service.get("type_service").getAsString().equals("3");
        String field;
        if ("start".equals(type)) {
            field = outOfCity && !service.has("time_start_out_personel") ? "time_start_out_personel" : "time_start_personel";
            if (service.has(field)) return "failed";
        } else if ("finish".equals(type) && service.has("time_start_personel")) {
            if (outOfCity && !service.has("time_end_personel")) {
                field = "time_end_personel"; // the at-disposal part ends
            } else {
                field = outOfCity ? "time_finish_out_personel" : "time_end_personel"; // the whole service ends
                service.addProperty("status", "finish");
                service.addProperty("notes", notes);
            }
        } else {
            return "failed";
        }
        service.addProperty(field, time);
        return "success";
    }

    @ChannelHandler.Sharable
    class Api extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest) || !((FullHttpRequest) msg).uri().startsWith("/user/")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest request = (FullHttpRequest) msg;
            QueryStringDecoder uri = new QueryStringDecoder(request.uri());
            Map<String, String> params = new HashMap<>();
            uri.parameters().forEach((k, v) -> params.put(k, v.get(0)));
            new QueryStringDecoder(request.content().toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8, false)
                    .parameters().forEach((k, v) -> params.put(k, v.get(0)));
            String token = request.headers().get("token", request.headers().get("x-access-token", params.get("token")));
            Object answer;
            HttpResponseStatus status = HttpResponseStatus.OK;
            try {
                answer = answer(uri.path().substring("/user/".length()), params, token);
                if (answer == null) status = HttpResponseStatus.UNAUTHORIZED;
            } catch (RuntimeException e) { // state that the server cannot read: an internal error
                answer = null;
                status = HttpResponseStatus.INTERNAL_SERVER_ERROR;
            }
            request.release();
            String body = answer == null ? "error" : answer instanceof String ? (String) answer : answer.toString();
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                    Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            response.headers().set(HttpHeaderNames.CONNECTION, "close");
            ctx.writeAndFlush(response).addListener(future -> ctx.close());
        }
    }
}
