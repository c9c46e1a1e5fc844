// Stand-in servers' start (test side only): starts them once, on the ports that the shipped settings
// (src/main/assets/jjyx_developer_config.properties) point the program at.
package stubserver;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StubServers {

    public static MergeServer merge;
    public static GameServer game;

    public static synchronized void start() throws Exception {
        if (merge != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream("src/main/assets/jjyx_developer_config.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        merge = new MergeServer(URI.create(settings.getProperty("JJYX_SERVER_HOST")).getPort(), settings.getProperty("JJYX_APPID"));
        merge.start();
        game = new GameServer(URI.create(settings.getProperty("JJYX_PLUGIN_ServerURL")).getPort(), settings.getProperty("JJYX_PLUGIN_APPID"));
        game.start();
    }
}
