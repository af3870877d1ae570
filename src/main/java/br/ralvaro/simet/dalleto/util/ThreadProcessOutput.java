package br.ralvaro.simet.dalleto.util;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import elrozo.exception.ProcessOutputTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe para extrair a saída de comandos executados externamente
 */
public class ThreadProcessOutput extends Thread {

    private static final Logger log = LoggerFactory.getLogger(ThreadProcessOutput.class);

    private FileOutputStream fileOutputStream;
    private final StringBuffer output;

    private final InputStream inputStream;
    private final InputStreamReader inputStreamReader;
    private final BufferedReader bufferedReader;

    /**
     * Stays true until the whole stream is read; volatile so the waiting thread sees the change.
     */
    private volatile boolean busy;
    
    public ThreadProcessOutput(StringBuffer output, InputStream inputStream) {
        super.setPriority(MIN_PRIORITY);
        this.output = output;
        this.inputStream = inputStream;
        inputStreamReader = new InputStreamReader(this.inputStream);
        bufferedReader = new BufferedReader(inputStreamReader);
        busy = true;
    }

    @Override
    public void run() {
        try {            
            processOutput(output);
        } catch (IOException ex) {
            log.warn("IOException: " + ex.getMessage(), ex);
        } finally {

            try {
                if(fileOutputStream != null){
                    fileOutputStream.close();
                }

                inputStreamReader.close();
                inputStream.close();
                
            } catch (IOException ex) {
                log.warn("IOException: " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Aguarda que ocorra a leitura do InputStream
     * @throws ProcessOutputTimeoutException Interrompido por timeout o aguardo de leitura do InputStream
     * @throws InterruptedException Thread interrompida durante o aguardo da leitura do InputStream
     */
    public void waitUntilFinish() throws ProcessOutputTimeoutException, InterruptedException {
        // Waits at most 30 seconds per pass: if the reader has not cleared busy by then, it
        // throws, even if it is only slow.
        synchronized (this) {
            while (busy) {                
                this.wait(30000L);
                if(busy){
                    throw new ProcessOutputTimeoutException("waitUntilFinish timeout!");
                }
            }
        }
    }
    
    private void processOutput(StringBuffer output) throws IOException {
        // The lock is taken only once the read ends, so a waiter can be in wait() with its time
        // limit while reading blocks; a caller that gets here after the reader finished sees busy
        // false and returns at once.
        String line;
        while (true) {
            line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            output.append(line).append("\n");
        }
        synchronized (this) {
            busy = false;
            // Only sent when the stream reaches its end; an IOException skips this, leaving the
            // waiter to time out.
            this.notify();
        }
    }
    

}
