/*
 * Copies a process's output into a shared StringBuffer on its own thread, storing each line
 * followed by "\n". ContatoDoSO starts it, calls process.waitFor(), and then calls
 * waitUntilFinish. waitUntilFinish returns once processOutput has set busy to false under this
 * object's monitor.
 */
package br.ralvaro.wifianalyzer.processos;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ThreadProcessOutput extends Thread {

	private final StringBuffer output;
	private final InputStream inputStream;
	private final InputStreamReader inputStreamReader;
	private final BufferedReader bufferedReader;

	private FileOutputStream fileOutputStream;
	private volatile boolean busy;

	public ThreadProcessOutput(StringBuffer output, InputStream inputStream) {
		super.setPriority(MIN_PRIORITY);
		this.output = output;
		this.inputStream = inputStream;
		this.inputStreamReader = new InputStreamReader(this.inputStream);
		this.bufferedReader = new BufferedReader(this.inputStreamReader);
		// busy starts true here rather than in run, so waitUntilFinish called before the thread is
		// scheduled still waits.
		this.busy = true;	
	}

	@Override
	public void run() {
		try {
			processOutput(output);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not reading failed, closing the reader and stream.
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
				inputStreamReader.close();
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void processOutput(StringBuffer output) throws Exception {
		String s;
		// The monitor is taken only once the read ends, so waitUntilFinish waits with its time
		// limit while reading blocks.
		while ((s = bufferedReader.readLine()) != null) {
			output.append(s).append("\n");
		}
		// If reading throws, this block is not reached and busy stays true, so waitUntilFinish
		// ends with its timeout exception.
		synchronized (this) {
			busy = false;
			this.notifyAll();
		}

	}

	/**
	 * waits for processOutput() method to finish
	 */
	public void waitUntilFinish() throws Exception {
		synchronized (this) {
			while (busy) {
				// There is a single wait of 30 seconds: if busy is still true after it, from a
				// timeout or a spurious wakeup, the method throws rather than waiting again.
				this.wait(30 * 1000);
				if (busy) {
					throw new Exception("waitUntilFinish timeout!");
				}
			}
		}
	}
}
