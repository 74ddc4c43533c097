package com.lannelor.mobilewalletapp.core.manager;

import com.lannelor.mobilewalletapp.service.SeService;
import com.lannelor.mobilewalletapp.service.SeServiceException;

import java.io.IOException;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.Session;

/** Keeps the one session open on the SIM reader of the registered SeService. */
public class SeManager {

    private static final SeManager instance = new SeManager();

    private Session session;

    public static SeManager getInstance() {
        return instance;
    }

    public synchronized Session getSession() throws SeServiceException {
        if (session == null || session.isClosed()) {
            SeService service = SeService.getInstance();
            if (service == null || service.getService() == null || !service.getService().isConnected()) {
                throw new SeServiceException("SE service is not connected");
            }
            Reader[] readers = service.getService().getReaders();
            if (readers.length == 0) {
                throw new SeServiceException("no secure element reader");
            }
            try {
                session = readers[0].openSession();
            } catch (IOException e) {
                throw new SeServiceException("cannot open a session on " + readers[0].getName(), e);
            }
        }
        return session;
    }
}
