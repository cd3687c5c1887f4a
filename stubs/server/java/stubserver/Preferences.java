// Stand-in for the taxi firm's API server: the app preferences (branding, features, vehicle types)
// from stubs/server/data/preferences.json, served by stage and last-modified version, and the
// preference images, made by code as plain solid PNGs in the size and colour asked.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.Accounts.trim;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.Call;
import static stubserver.StubServer.Raw;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.string;

public class Preferences
{
    /** The preferences as in the data file: {Name, Value, ValueType, Platform, MimeType, Stage}. */
    public final List<JsonObject> preferences = new CopyOnWriteArrayList<>();
    /** Version of the preferences; a request that already has it gets an empty, unchanged list. */
    public volatile String lastModified;
    public volatile int expiryTimeInSeconds;

    private final StubServer mServer;

    Preferences(StubServer server)
    {
        mServer = server;
    }

    void reset()
    {
        JsonObject content = StubServer.readJson("preferences.json").getAsJsonObject();
        preferences.clear();
        for (JsonElement preference : content.getAsJsonArray("Preferences")) {
            preferences.add(preference.getAsJsonObject());
        }
        lastModified = string(content, "LastModified");
        expiryTimeInSeconds = content.get("ExpiryTimeInSeconds").getAsInt();
    }

    void register()
    {
        mServer.api("GetAppPreferences", null, this::getAppPreferences);
        mServer.api("GetAppPreferenceByName", null, this::getAppPreferenceByName);
        mServer.binary("GetImageForPreferenceName", this::image);
    }

    /** The Value of a preference, or null. */
    public String value(String name)
    {
        JsonObject preference = find(name);
        return preference == null ? null : string(preference, "Value");
    }

    /** Changes (or adds, as a stage-1 String) a preference and makes a new version. */
    public void set(String name, String value)
    {
        synchronized (mServer) {
            JsonObject preference = find(name);
            if (preference == null) {
                preference = obj("Name", name, "ValueType", "String", "Platform", "Android", "MimeType", "text/plain", "Stage", 1);
                preferences.add(preference);
            }
            preference.addProperty("Value", value);
            lastModified = LocalDateTime.now().toString();
        }
    }

    private JsonObject find(String name)
    {
        for (JsonObject preference : preferences) {
            if (string(preference, "Name").equalsIgnoreCase(name)) {
                return preference;
            }
        }
        return null;
    }

    /**
     * With maxStage n the reply holds the preferences of stage n and below plus the images of stage
     * n + 1 (the binaries the app downloads next, during its bootstrap), and its LastModified names
     * the stage, so a later request for everything is not answered "not modified". A request whose
     * lastModified is the current version gets an empty list (the app keeps what it has).
     */
    private Object getAppPreferences(Call call)
    {
        String maxStage = trim(call.str("maxStage"));
        int stage = maxStage.isEmpty() ? Integer.MAX_VALUE - 1 : (int) StubServer.number(maxStage, 1);
        String version = maxStage.isEmpty() ? lastModified : lastModified + "|stage" + stage;
        List<JsonObject> list = new ArrayList<>();
        if (!version.equals(call.str("lastModified"))) {
            for (JsonObject preference : preferences) {
                int preferenceStage = preference.get("Stage").getAsInt();
                if (preferenceStage <= stage || (preferenceStage == stage + 1 && "Image".equals(string(preference, "ValueType")))) {
                    list.add(preference);
                }
            }
        }
        return obj("Preferences", list, "LastModified", version, "ExpiryTimeInSeconds", expiryTimeInSeconds);
    }

    private Object getAppPreferenceByName(Call call)
    {
        String name = call.has("name") ? call.str("name") : call.str("preferenceName");
        JsonObject preference = find(trim(name));
        if (preference == null) {
            throw new ApiError("Err060", "There is no preference called " + name + ".");
        }
        JsonObject content = preference.deepCopy();
        content.addProperty("IsPrimary", true);
        return content;
    }

    /** GetImageForPreferenceName/template/customer/name/dpi/width/height/gravity/colour. */
    private Object image(Call call)
    {
        List<String> path = call.path;
        String name = path.size() > 2 ? path.get(2) : "";
        if (find(name) == null) {
            return new Raw(404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
        int width = size(path.size() > 4 ? path.get(4) : null);
        int height = size(path.size() > 5 ? path.get(5) : null);
        int colour = name.hashCode() | 0xff000000;
        if (path.size() > 7) {
            try {
                colour = (int) Long.parseLong(path.get(7).replace("#", ""), 16);
            } catch (NumberFormatException e) {
                // keep the colour made from the name
            }
        }
        return new Raw(200, "image/png", png(width, height, colour));
    }

    private static int size(String text)
    {
        int size = (int) StubServer.number(text, 0);
        return size <= 0 ? 64 : Math.min(size, 2048);
    }

    /** A PNG of one colour (ARGB). */
    static byte[] png(int width, int height, int argb)
    {
        try {
            byte[] row = new byte[1 + width * 4];
            for (int x = 0; x < width; x++) {
                row[1 + x * 4] = (byte) (argb >> 16);
                row[2 + x * 4] = (byte) (argb >> 8);
                row[3 + x * 4] = (byte) argb;
                row[4 + x * 4] = (byte) (argb >>> 24);
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 6, 0, 0, 0});

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
    {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value)
    {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
