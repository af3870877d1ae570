package br.ralvaro.simet.system.api.command;

/**
 * Worker interface.
 */
public interface Command {

    /**
     * Executes the command.
     *
     * @param args the arguments of the command, may be ignored
     * @return the result of the execution of the command, as an {@link Object}.
     */
    Object execute(Object... args);
}
