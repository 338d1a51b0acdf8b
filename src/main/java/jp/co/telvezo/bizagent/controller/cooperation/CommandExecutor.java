package jp.co.telvezo.bizagent.controller.cooperation;

/**
 * A compound of commands which can be executed by this client
 */
public interface CommandExecutor {
    /**
     * Executes the command
     * @param type the type
     * @param valueOnJson the source including data which is required to execute the command
     * @return the result of executing the command
     */
    boolean execute(String type, String valueOnJson);
}
