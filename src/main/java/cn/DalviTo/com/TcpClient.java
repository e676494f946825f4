/*
 * connect() opens a socket with a five-second timeout and wraps it in a Link that owns a writer
 * thread draining a queue and a reader thread cutting frames. Both threads post back to the main
 * looper, where each runnable first checks that its Link is still the current one. close() clears
 * link before closing the socket, which makes that check fail for the closed connection.
 */
package cn.DalviTo.com;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 与底座的TCP连接（Main_HomePage.TcpCilent）。send() 只把帧放进队列，由写线程按原样发出，未连接时丢弃，
 * 所以界面线程和定时器线程都可以直接调用。读线程按 EE 44 和长度（字节2..5，大端）切分收到的数据，
 * 每帧一个新数组，在主线程交给 Main_HomePage.onFrame；校验和不对的帧只打印，照常交出。
 * 对方断开或读写出错时，在主线程调用 Main_HomePage.onDisconnect；close() 主动断开则不通知。
 */
public class TcpClient {
	// 长度字段大于此值视为错位，重新找帧头
	private static final int MAX_LENGTH = 4096;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile Link link;

	/**
	 * 连接底座（先断开原来的连接）。会阻塞，不要在主线程调用。
	 */
	public boolean connect(String ip, int port) {
		// Closing first nulls link, so the old link's pending frames and its loss report are
		// dropped instead of reaching Main_HomePage.
		close();
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 5000);
			link = new Link(socket);
			link.start();
			return true;
		} catch (IOException e) {
			System.out.println("TcpClient: connect " + ip + ":" + port + " failed: " + e);
			return false;
		}
	}

	public void send(ArrayList<byte[]> list) {
		Link l = link;
		if (l != null) {
			// Frames go into an unbounded queue and are written in order; frames sent while link
			// is null are lost.
			l.queue.addAll(list);
		}
	}

	public void close() {
		Link l = link;
		link = null;
		if (l != null) {
			l.close();
		}
	}

	/** 本机在这条连接上的地址（4字节，网络字节序）；未连接时为 null */
	public byte[] getLocalAddress() {
		Link l = link;
		return l == null ? null : l.socket.getLocalAddress().getAddress();
	}

	public int getLocalPort() {
		Link l = link;
		// 0 stands for not connected.
		return l == null ? 0 : l.socket.getLocalPort();
	}

	/**
	 * 下一帧：跳到 EE 44，读长度，再读完整帧。流结束时返回 null。
	 */
	private static byte[] readFrame(DataInputStream in) throws IOException {
		int prev = -1;
		while (true) {
			int b = in.read();
			if (b < 0) {
				return null;
			}
			if (prev == 0xee && b == 0x44) {
				byte[] head = new byte[4];
				in.readFully(head);
				// Example: head 00 00 00 03 gives len 3 and a 10-byte frame: header 2, length 4,
				// data 3, checksum 1.
				int len = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16)
						| ((head[2] & 0xff) << 8) | (head[3] & 0xff);
				// A negative or oversized length restarts the header search; the four length bytes
				// are consumed and not rescanned for EE 44.
				if (len < 0 || len > MAX_LENGTH) {
					prev = -1;
					continue;
				}
				byte[] frame = new byte[len + 7];
				frame[0] = (byte) 0xee;
				frame[1] = 0x44;
				System.arraycopy(head, 0, frame, 2, 4);
				in.readFully(frame, 6, len + 1);
				byte sum = 0;
				// The checksum is the low byte of the sum of the length bytes and data, that is
				// everything between the header and the last byte.
				for (int i = 2; i < frame.length - 1; i++) {
					sum += frame[i];
				}
				if (sum != frame[frame.length - 1]) {
					System.out.println("TcpClient: checksum mismatch in frame "
							+ (frame[6] & 0xff)
							+ (frame.length > 8 ? "," + (frame[7] & 0xff) + "," + (frame[8] & 0xff) : ""));
				}
				return frame;
			}
			prev = b;
		}
	}

	/** 一次连接：套接字、发送队列、读写线程 */
	private class Link {
		final Socket socket;
		final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
		private Thread writer;

		Link(Socket socket) {
			this.socket = socket;
		}

		void start() {
			writer = new Thread("TcpClient-writer") {
				public void run() {
					try {
						OutputStream out = socket.getOutputStream();
						while (true) {
							out.write(queue.take());
							out.flush();
						}
					} catch (InterruptedException e) {
					} catch (IOException e) {
						// Closing the socket on a write error makes the reader's read fail, so the
						// loss is reported once, through lost().
						close();
					}
				}
			};
			new Thread("TcpClient-reader") {
				public void run() {
					try {
						DataInputStream in = new DataInputStream(socket.getInputStream());
						byte[] frame;
						while ((frame = readFrame(in)) != null) {
							deliver(frame);
						}
					} catch (IOException e) {
					}
					// Reached on end of stream or any read error, including the one a close()
					// causes.
					lost();
				}
			}.start();
			writer.start();
		}

		private void deliver(final byte[] frame) {
			handler.post(new Runnable() {
				public void run() {
					// 已被替换或主动关闭的连接上的帧不再交出
					if (link == Link.this) {
						Main_HomePage.onFrame(frame);
					}
				}
			});
		}

		private void lost() {
			close();
			handler.post(new Runnable() {
				public void run() {
					if (link == Link.this) {
						link = null;
						Main_HomePage.onDisconnect();
					}
				}
			});
		}

		void close() {
			writer.interrupt();
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
