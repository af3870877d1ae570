/*
 * Maps each supported TestConfigurationOptions value to a Command object, so callers can look up
 * what to run for an option. The constructor fills the map with five entries; addComando can add
 * or replace entries later, and getCommand returns null for any option that has no entry.
 */
package br.ralvaro.simet.system.api.command.factory;

import br.ralvaro.simet.system.api.command.Command;
import br.ralvaro.simet.system.api.command.JitterTesterCommand;
import br.ralvaro.simet.system.api.command.RttTesterCommand;
import br.ralvaro.simet.system.api.command.SendOptionalTestsResults;
import br.ralvaro.simet.system.api.command.TcpTesterCommand;
import br.ralvaro.simet.system.api.command.UdpTesterCommand;
import br.ralvaro.simet.system.api.data.TestConfigurationOptions;

import java.util.HashMap;

public class CommandFactory {

    private final HashMap<TestConfigurationOptions, Command> mapaCommand;

    public CommandFactory() {
        this.mapaCommand = new HashMap<>();
        carregarCommandList();
    }

    /**
     * Hands back the same stored instance on every call for a key, so every caller shares one
     * command object per option.
     */
    public Command getCommand(TestConfigurationOptions testConfigurationOptions) {
        if (mapaCommand.containsKey(testConfigurationOptions)) {
            return mapaCommand.get(testConfigurationOptions);
        }
        return null;
    }

    public void addComando(TestConfigurationOptions testConfigurationOptions, Command command) {
        this.mapaCommand.put(testConfigurationOptions, command);
    }

    /**
     * Calling this again replaces the five built-in entries with new instances, undoing any
     * addComando replacement made for those keys.
     */
    public final void carregarCommandList() {

        mapaCommand.put(TestConfigurationOptions.DO_RTT, new RttTesterCommand());
        mapaCommand.put(TestConfigurationOptions.DO_UDP, new UdpTesterCommand());
        mapaCommand.put(TestConfigurationOptions.DO_TCP, new TcpTesterCommand());
        mapaCommand.put(TestConfigurationOptions.DO_JITTER, new JitterTesterCommand());
        mapaCommand.put(TestConfigurationOptions.OPTIONAL_TESTS_RESULT_SENDER, new SendOptionalTestsResults());
    }
}
