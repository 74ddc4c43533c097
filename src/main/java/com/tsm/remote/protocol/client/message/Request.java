package com.tsm.remote.protocol.client.message;

import java.util.Vector;

/**
 * A request of the TSM client: the first one of a session (INITIATE), the results of a batch
 * (COMMANDS), or the results with the SE identifier (COMMANDS_WITH_ICCID).
 */
public class Request {

    public static final Request INITIATE = new Request(1);
    public static final Request COMMANDS = new Request(2);
    public static final Request COMMANDS_WITH_ICCID = new Request(3);

    private final int type;
    private Session session;
    private String iccid;
    private String commandsIccid;
    private Vector parameters = new Vector();
    private Vector commands = new Vector();

    private Request(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getCommandsIccid() {
        return commandsIccid;
    }

    public void setCommandsIccid(String commandsIccid) {
        this.commandsIccid = commandsIccid;
    }

    /** @return the parameters, as ActionParam */
    public Vector getParameters() {
        return parameters;
    }

    public void setParameters(Vector parameters) {
        this.parameters = parameters;
    }

    /** @return the responses of the commands run, as byte[] */
    public Vector getCommands() {
        return commands;
    }

    public void setCommands(Vector commands) {
        this.commands = commands;
    }
}
