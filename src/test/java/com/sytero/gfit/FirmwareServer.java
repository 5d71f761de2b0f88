/*
 * The firmware FTP server on this machine, for tests and the README's start: an Apache FtpServer
 * (ftpserver-core) on 127.0.0.1 at a free port, whose root holds one firmware file
 * "Gfit_<version>.hot" made here. serve() points the app's FTPClientFunctions at it through the
 * system properties gfit.ftp.host, gfit.ftp.port, gfit.ftp.user and gfit.ftp.password.
 *
 * The file is what FirmwareDownloadHelper reads: an 18-byte header whose third word is the block
 * count ("HOT <version> <count> GFIT00"), then <count> blocks of 526 bytes, each with its number
 * as three digits at bytes 3-5.
 */
package com.sytero.gfit;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FirmwareServer {
    public static final String USER = "gfit";
    public static final String PASSWORD = "firmware";

    private final FtpServer server;
    private final File file;

    private FirmwareServer(FtpServer server, File file) {
        this.server = server;
        this.file = file;
    }

    /** Block n of the file, as the band should receive it. */
    public static byte[] block(int n) {
        byte[] block = new byte[526];
        for (int i = 0; i < block.length; i++) {
            block[i] = (byte) (n * 31 + i);
        }
        System.arraycopy(String.format("BLK%03d", n).getBytes(StandardCharsets.US_ASCII), 0, block, 0, 6);
        return block;
    }

    /** Serves "Gfit_<version>.hot" (version: five digits) made of blockCount blocks. */
    public static FirmwareServer serve(String version, int blockCount) throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(String.format("HOT %s %d GFIT00", version, blockCount).getBytes(StandardCharsets.US_ASCII), 0, 18);
        for (int n = 0; n < blockCount; n++) {
            content.write(block(n));
        }
        File root = Files.createTempDirectory("gfit-ftp").toFile();
        File file = new File(root, "Gfit_" + version + ".hot");
        Files.write(file.toPath(), content.toByteArray());

        FtpServerFactory factory = new FtpServerFactory();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(root.getPath());
        factory.getUserManager().save(user);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        FtpServer server = factory.createServer();
        server.start();

        System.setProperty("gfit.ftp.host", "127.0.0.1");
        System.setProperty("gfit.ftp.port", String.valueOf(((DefaultFtpServer) server).getListener("default").getPort()));
        System.setProperty("gfit.ftp.user", USER);
        System.setProperty("gfit.ftp.password", PASSWORD);
        return new FirmwareServer(server, file);
    }

    /** The served file. */
    public File file() {
        return file;
    }

    public void stop() {
        server.stop();
    }
}
