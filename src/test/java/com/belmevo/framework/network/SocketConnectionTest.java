/*
 * Checks the socket layer end to end against a ServerSocket on a free loopback port. The test
 * connects, reads the 14 bytes the peer receives for one packet, and then writes two serialized
 * packets split into three pieces. It waits for the listeners to record both packets, and only
 * then closes the peer so the close is recorded last. All events go into one synchronized list, so
 * the final assertion covers both content and order.
 */
package com.belmevo.framework.network;

import static com.elbevik.app.klxt.teacher.testing.ServerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's socket layer (the Java side the native game calls) against a local socket: packets
 * sent, packets read back in pieces, and the server's close.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    @Test
    public void packetsGoOutAndComeBackInPiecesUntilTheServerCloses() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketConnection conn = SocketMgrSingleton.getSocketConnection("game");
            conn.setConnectListener(new IConnectListener() {
                @Override
                public void onConnected(SocketConnection c) {
                    events.add("connected " + c.getName());
                }

                @Override
                public void onDisconnected(SocketConnection c, int reason) {
                    events.add("closed " + reason);
                }
            });
            conn.addPacketListener((c, packet) -> events.add(packet.getOpcode() + "/" + packet.getParam() + " "
                    + new String(packet.getBody().get(), StandardCharsets.UTF_8)));
            assertTrue(conn.connectToServer("127.0.0.1", server.getLocalPort()));

            try (Socket peer = server.accept()) {
                Packet hello = new Packet(0x101, 7);
                hello.getBody().writeBytes("hi".getBytes(StandardCharsets.UTF_8));
                conn.sendPacket(hello);
                byte[] head = new byte[14];
                new DataInputStream(peer.getInputStream()).readFully(head);
                // The expected bytes are a 12-byte head followed by the body "hi"; the head ends
                // with opcode 0x101 as 0,0,1,1 and param 7 as 0,0,0,7, big-endian.
                assertArrayEquals(new byte[]{0x53, 0x44, 0, 2, 0, 0, 1, 1, 0, 0, 0, 7, 'h', 'i'}, head);

                // two packets: the first cut inside its head, the second inside its body
                Packet a = new Packet(0x202, 1);
                a.getBody().writeBytes("ready".getBytes(StandardCharsets.UTF_8));
                Packet b = new Packet(0x203, 2);
                b.getBody().writeBytes("go".getBytes(StandardCharsets.UTF_8));
                // 17 = 12-byte head + 5 bytes of "ready"; 14 = 12 + 2 bytes of "go"; 31 bytes in
                // all.
                byte[] both = new byte[17 + 14];
                System.arraycopy(a.serialize().get(), 0, both, 0, 17);
                System.arraycopy(b.serialize().get(), 0, both, 17, 14);
                OutputStream out = peer.getOutputStream();
                // The writes end at bytes 6, 24 and 31. The first leaves the first head
                // unfinished, and the second finishes packet a and carries 7 bytes of b, so the
                // reader has to join the pieces.
                for (int[] piece : new int[][]{{0, 6}, {6, 24}, {24, 31}}) {
                    out.write(both, piece[0], piece[1] - piece[0]);
                    out.flush();
                    // The 50 ms pause between writes lets each piece arrive as its own read
                    // instead of being merged.
                    Thread.sleep(50);
                }
                // Waiting for the connect and both packets before the peer closes keeps the close
                // from overtaking the data.
                await(() -> events.size() == 3);
            }
            await(() -> events.size() == 4);
            // 0x202 prints as 514 and 0x203 as 515; a close from the server side reports reason
            // −1.
            assertEquals(List.of("connected game", "514/1 ready", "515/2 go", "closed -1"), events);
        } finally {
            // Removes the connection the test took from the singleton by name, whether or not the
            // test passed.
            SocketMgrSingleton.delSocketConnection("game");
        }
    }
}
