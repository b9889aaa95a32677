/*
 * Adapts a host-supplied APDU channel to the scuba CardService contract. open() only checks that a
 * callback exists and marks the session started. transmit() hands each command's bytes to the
 * callback and wraps the reply. close() only marks the session stopped and does not tell the host.
 */
package com.veltefen.idocr.api;

import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

/**
 * Card service whose APDUs are exchanged through the host's VelteFenReadCardCallBack, for cards
 * the host reaches itself (an outside reader or a remote connection).
 */
public class SocketCardService extends CardService {

    private final VelteFenReadCardCallBack callBack;

    public SocketCardService(VelteFenReadCardCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void open() throws CardServiceException {
        if (callBack == null) {
            throw new CardServiceException("no read card callback");
        }
        state = SESSION_STARTED_STATE;
    }

    @Override
    public boolean isOpen() {
        // Any state other than stopped counts as open.
        return state != SESSION_STOPPED_STATE;
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU commandAPDU) throws CardServiceException {
        byte[] response = callBack.transmit(commandAPDU.getBytes());
        // A response APDU ends with two status-word bytes, so a null or shorter reply fails the
        // exchange instead of building a malformed ResponseAPDU.
        if (response == null || response.length < 2) {
            throw new CardServiceException("no response from card");
        }
        return new ResponseAPDU(response);
    }

    /**
     * The callback gives no ATR.
     */
    @Override
    public byte[] getATR() {
        return null;
    }

    @Override
    public void close() {
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        // Always false, so a failed exchange is never reported as a lost connection.
        return false;
    }
}
