/*
 * Stand-ins for the servers the program talks to, none of which exists here:
 * - each user's mail server: GreenMail serving IMAPS (3993) and SMTPS (3465) on 127.0.0.1, where
 *   any account logs in (its certificate is self-signed: accounts skip verifying certificates);
 * - the download server www.downloads.example: HTTP on port 80 serving stubs/serverfiles/, with
 *   the joke server under /jokes/ and the licensing server www.licensing.example, which always
 *   refuses a licence key;
 * - the file server ftp.fileshare.example: Apache FtpServer on port 21, listing and accepting
 *   files for the accounts the program names.
 * stubs/hosts points those host names at this machine.
 */
package standins;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class StandInServers {

    static final String ftpPassword = "<FTP_PASSWORD>";

    /** Starts the mail, HTTP and FTP stand-ins with the files of stubs/serverfiles. */
    public static void main(String[] args) throws Exception {
        File files = new File(args.length > 0 ? args[0] : "stubs/serverfiles");
        startMail(3993, 3465);
        startHttp(80, files);
        startFtp(21, files);
        System.out.println("Stand-in servers running: IMAPS 3993, SMTPS 3465, HTTP 80, FTP 21 (" + files + ")");
    }

    public static GreenMail startMail(int imapsPort, int smtpsPort) {
        GreenMail greenMail = new GreenMail(new ServerSetup[]{
            new ServerSetup(imapsPort, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
            new ServerSetup(smtpsPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS)});
        greenMail.getManagers().getUserManager().setAuthRequired(false);
        greenMail.start();
        // a mail server keeps an idle IMAP connection for 30 minutes (GreenMail: 30 seconds), so the
        // program's connection lasts from one sync to the next
        greenMail.getImaps().setClientSocketTimeout(30 * 60 * 1000);
        return greenMail;
    }

    /**
     * Serves the files of the folder; /jokes/ is the joke server and /license/ the licensing
     * server.
     */
    public static HttpServer startHttp(int port, final File files) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", exchange -> {
            File file = new File(files, URLDecoder.decode(exchange.getRequestURI().getPath(), StandardCharsets.UTF_8));
            if (file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        httpServer.createContext("/license/", exchange -> reply(exchange, 200, "INVALID".getBytes(StandardCharsets.UTF_8)));
        httpServer.createContext("/jokes/", exchange -> new JokeServer(new File(files, "jokes")).handle(exchange));
        httpServer.start();
        return httpServer;
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The listing accounts see the folders the download server serves; the upload accounts
     * write into folders of their own.
     */
    public static FtpServer startFtp(int port, File files) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        String[][] accounts = {
            {"listtranslations@fileshare.example", "languagestodownload"},
            {"listdictionaries@fileshare.example", "dictionariestodownload"},
            {"helpmanuals@fileshare.example", "helpmanuals"},
            {"uploadedtranslations@fileshare.example", "uploadedtranslations"},
            {"uploadeddictionaries@fileshare.example", "uploadeddictionaries"}};
        for (String[] account : accounts) {
            File home = new File(files, account[1]);
            home.mkdirs();
            BaseUser user = new BaseUser();
            user.setName(account[0]);
            user.setPassword(ftpPassword);
            user.setHomeDirectory(home.getAbsolutePath());
            user.setAuthorities(account[0].startsWith("uploaded") ? Arrays.asList(new WritePermission()) : Collections.emptyList());
            userManager.save(user);
        }
        serverFactory.setUserManager(userManager);
        FtpServer ftpServer = serverFactory.createServer();
        ftpServer.start();
        return ftpServer;
    }
}
