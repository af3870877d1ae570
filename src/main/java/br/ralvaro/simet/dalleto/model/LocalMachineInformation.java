/*
 * Fills the inherited client-machine fields from JVM system properties and Runtime figures, and
 * can also list running processes. Process listing runs an OS command chosen by whether os.name
 * starts with "Windows". Its text output is then parsed line by line into RunningProcess entries
 * appended to a caller-supplied list. Failures in running the command, and in Windows parsing, go
 * to the client's TestStatus instead of propagating.
 */
package br.ralvaro.simet.dalleto.model;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.measuresystemcommonsjava.data.ClientMachineInformation;
import br.ralvaro.simet.measuresystemcommonsjava.data.RunningProcess;

import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class LocalMachineInformation extends ClientMachineInformation {

    public static final String LINUX_COMMAND_PS_AUX = "ps aux";
    public static final String WINDOWS_COMMAND_TASKLIST = "tasklist.exe";
    private IJBandwidthMeterClient iJBandwidthMeterClientNew;

    /**
     * Reads the current JVM's system properties; processes are collected only when the flag is
     * true.
     */
    public LocalMachineInformation(IJBandwidthMeterClient iJBandwidthMeterClient, boolean isGetRunningProcesses) {
        this(iJBandwidthMeterClient, System.getProperties(), isGetRunningProcesses);
    }

    /**
     * Gathers the same property and memory data as the three-argument constructor but never
     * collects running processes.
     */
    public LocalMachineInformation(IJBandwidthMeterClient iJBandwidthMeterClient, Properties clientProperties) {

        iJBandwidthMeterClientNew = iJBandwidthMeterClient;

        this.osName = clientProperties.getProperty("os.name");
        this.osVersion = clientProperties.getProperty("os.version");
        this.osArch = clientProperties.getProperty("os.arch");
        this.javaRuntimeName = clientProperties.getProperty("java.runtime.name");
        this.javaVendor = clientProperties.getProperty("java.vm.vendor");
        this.javaVendorUrl = clientProperties.getProperty("java.vendor.url");
        this.javaVersion = clientProperties.getProperty("java.runtime.version");
        this.javaAwtGraphicsenv = clientProperties.getProperty("java.awt.graphicsenv");

        // Memory figures are in bytes and are a snapshot taken at construction time.
        this.javaTotalMemory = Runtime.getRuntime().totalMemory();
        this.javaFreeMemory = Runtime.getRuntime().freeMemory();
        this.javaMaxMemory = Runtime.getRuntime().maxMemory();

        this.numberOfCpus = Runtime.getRuntime().availableProcessors();
    }

    public LocalMachineInformation(IJBandwidthMeterClient iJBandwidthMeterClient, Properties clientProperties, boolean getRunningProcesses) {

        iJBandwidthMeterClientNew = iJBandwidthMeterClient;

        this.osName = clientProperties.getProperty("os.name");
        this.osVersion = clientProperties.getProperty("os.version");
        this.osArch = clientProperties.getProperty("os.arch");
        this.javaRuntimeName = clientProperties.getProperty("java.runtime.name");
        this.javaVendor = clientProperties.getProperty("java.vm.vendor");
        this.javaVendorUrl = clientProperties.getProperty("java.vendor.url");
        this.javaVersion = clientProperties.getProperty("java.runtime.version");
        this.javaAwtGraphicsenv = clientProperties.getProperty("java.awt.graphicsenv");

        this.javaTotalMemory = Runtime.getRuntime().totalMemory();
        this.javaFreeMemory = Runtime.getRuntime().freeMemory();
        this.javaMaxMemory = Runtime.getRuntime().maxMemory();

        this.numberOfCpus = Runtime.getRuntime().availableProcessors();

        // Parsed entries are appended to the list returned by the inherited getRunningProcesses().
        if (getRunningProcesses) {
            findRunningProcesses(super.getRunningProcesses());
        }
    }

    /**
     * Relies on osName having been set by a constructor; any name not starting with "Windows" is
     * treated as Unix and parsed as ps aux output.
     */
    public void findRunningProcesses(List<RunningProcess> RunningProcessesList) {
        if (osName.startsWith("Windows")) {

            try {
                // If the command itself fails, the parser is never called, so the list is left
                // unchanged.
                findRunningProcessesWindows(RunningProcessesList, JBandwidthMeterClient.runExternalCommand(WINDOWS_COMMAND_TASKLIST));
            } catch (Exception ex) {
                iJBandwidthMeterClientNew.getTestStatus().handleException(ex);
            }

        } else {
            try {
                // The Unix parser has no catch of its own, so a parsing error also lands here,
                // possibly after some entries were already added.
                findRunningProcessesUnix(RunningProcessesList, JBandwidthMeterClient.runExternalCommand(LINUX_COMMAND_PS_AUX));
            } catch (Exception ex) {
                iJBandwidthMeterClientNew.getTestStatus().handleException(ex);
            }


        }

    }

    /**
     * Parses tasklist text: each data line's first whitespace token becomes the name, and tokens 4
     * and 5 are joined as the memory value. For example "java.exe 1234 Console 1 45.678 K" yields
     * name "java.exe" and memory "45.678K".
     */
    public void findRunningProcessesWindows(List<RunningProcess> RunningProcessesList, StringBuffer str) {
        String linha;

        try {
            // Tokenizing on \n drops empty lines, so blank lines are not counted among the skipped
            // header lines. A trailing \r is removed later by the inner tokenizer's default
            // whitespace delimiters.
            StringTokenizer st = new StringTokenizer(str.toString(), "\n");
            int i = 0;
            while (st.hasMoreTokens()) {

                if (i > 2) { // pula as tres primeiras linhas (cabecalho)

                    linha = st.nextToken();
                    StringTokenizer st2 = new StringTokenizer(linha);
                    String nome = new String();
                    String leng = new String();

                    // k is the zero-based position of the current token within the line.
                    int k = 0;
                    while (st2.hasMoreTokens()) {
                        if (k == 0) {
                            nome = st2.nextToken();
                        } else {

                            if (k == 4) {
                                leng = st2.nextToken();
                            } else if (k == 5) {
                                leng = leng + st2.nextToken();

                            } else {
                                st2.nextToken();
                            }
                        }
                        k++;
                    }

                    // A line with fewer than five tokens still adds an entry, with an empty or
                    // partial memory string.
                    RunningProcessesList.add(new RunningProcess(nome, leng));
                } else {
                    st.nextToken();
                }
                i++;
            }
        } catch (Exception ex) {
            iJBandwidthMeterClientNew.getTestStatus().handleException(ex);
        }
    }

    /**
     * Parses ps aux text, taking token 10 (COMMAND) as the name and token 3 (%MEM) as memory. Only
     * the first word of the command is kept; its arguments at positions 11 and up are consumed and
     * ignored.
     */
    public void findRunningProcessesUnix(List<RunningProcess> RunningProcessesList, StringBuffer str) {
        String linha;

        StringTokenizer st = new StringTokenizer(str.toString(), "\n");
        int i = 0;
        while (st.hasMoreTokens()) {

            if (i > 0) { // pula a linha de cabecalho
                linha = st.nextToken();
                StringTokenizer st2 = new StringTokenizer(linha);
                String nome = new String();
                String memoryUsage = new String();

                int k = 0;
                while (st2.hasMoreTokens()) {
                    if (k == 10) {
                        nome = st2.nextToken();
                    } else if (k == 3) {
                        // Column 3 holds the memory percentage. For example, "2.5" is stored as
                        // "2.5%".
                        memoryUsage = st2.nextToken() + "%";

                    } else {
                        st2.nextToken();
                    }

                    k++;
                }

                // A line with fewer than eleven tokens still adds an entry whose name is the empty
                // string.
                RunningProcessesList.add(new RunningProcess(nome, memoryUsage));
            } else {
                st.nextToken();
            }
            i++;
        }
    }
}
