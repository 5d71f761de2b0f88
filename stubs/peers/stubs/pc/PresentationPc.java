/*
 * Stand-in for the PC program of the presentation remote (the host program that PresentationActivity
 * drives through TCPMessageSender), which is not here: a plain TCP server on this machine, port 7676
 * unless another is given, that accepts the app's connections and prints and records each command
 * line it receives ("19 x y" pointer moves, "18 ..."/"22 ..." page keys, "30" keep-alive). It moves no
 * pointer and turns no page.
 * Start: java stubs.pc.PresentationPc [port], then type 127.0.0.1 into the presentation screen.
 */
package stubs.pc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PresentationPc {

    public static final int DEFAULT_PORT = 7676;

    private final ServerSocket server;
    private final List<String> lines = new ArrayList<>();

    public PresentationPc(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "presentation-pc");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread reader = new Thread(() -> readLines(client), "presentation-pc-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One command per line; the app ends its lines with "\r\n" (relayed band lines with "\r"). */
    private void readLines(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("PC <- " + line);
                synchronized (lines) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // the app closed or dropped the connection
        }
    }

    /** The command lines received so far, oldest first. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new PresentationPc(port);
        System.out.println("Presentation PC stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
