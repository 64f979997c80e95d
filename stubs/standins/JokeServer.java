/*
 * Stand-in for the joke server: keeps the jokes posted to it (blocks of "key value" lines, one
 * file each in serverfiles/jokes/) and serves back those changed since a time.
 *   GET  /jokes/?since=<milliseconds>  the blocks changed after that time, separated by "--" lines
 *   POST /jokes/                       stores a block, giving it a jokeServerID and the time
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

class JokeServer {

    private final File folder;

    JokeServer(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    void handle(HttpExchange exchange) throws IOException {
        synchronized (JokeServer.class) {
            if (exchange.getRequestMethod().equals("POST")) {
                String block = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                int jokeServerID = folder.list().length + 1;
                long now = System.currentTimeMillis();
                StringBuilder stored = new StringBuilder();
                for (String line : block.split("\n")) {
                    if (!line.startsWith("jokeServerID ") && !line.startsWith("dateLastModifiedOnJokeServer ")) {
                        stored.append(line).append("\n");
                    }
                }
                stored.append("jokeServerID ").append(jokeServerID).append("\n");
                stored.append("dateLastModifiedOnJokeServer ").append(now).append("\n");
                Files.write(new File(folder, jokeServerID + ".txt").toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
                StandInServers.reply(exchange, 200, Integer.toString(jokeServerID).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String query = exchange.getRequestURI().getQuery();
            long since = query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0;
            StringBuilder answer = new StringBuilder();
            File[] files = folder.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                String block = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                String changed = block.substring(block.indexOf("dateLastModifiedOnJokeServer ") + 29).trim();
                if (Long.parseLong(changed) > since) {
                    answer.append(block).append("--\n");
                }
            }
            StandInServers.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
